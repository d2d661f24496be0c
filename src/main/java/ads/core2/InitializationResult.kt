package ads.core2

/**
 * The initialization result: error is null on success. manager is only a constructor parameter.
 */
class InitializationResult(@JvmField val error: String?, manager: AdNetwork) {

}
