package mediation

import mediation.MediationUnit

/**
 * Waterfall slot whose price is its fixed floor.
 */
class PricedUnit(parent: NetworkInfo, val floorPrice: Double) : MediationUnit(parent) {

    init {
        status = 1
    }

    override fun cpm(): Double {
        return floorPrice
    }

    override fun statusMessage(): String? {
        return null
    }
}
