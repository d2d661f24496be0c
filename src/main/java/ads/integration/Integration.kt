package ads.integration

/**
 * The integration page's model: the manager's id and one entry per registered adapter.
 */
class Integration(val title: String, val adapters: ArrayList<AdapterInfo>)
