package versions

/**
 * One checked version on the integration page: what is checked and the version found (null when missing).
 */
class VersionInfo(val name: String, val version: String?)
