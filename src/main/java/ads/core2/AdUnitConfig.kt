package ads.core2

/**
 * manager is only a constructor parameter and is not kept as a property.
 */
class AdUnitConfig(@JvmField val adUnitId: String?, manager: AdNetwork) {

}
