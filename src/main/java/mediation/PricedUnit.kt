/*
 * Waterfall placeholder whose price is its fixed floor, starting in load state 1.
 */
package mediation

import mediation.base.AdBase

class PricedUnit(parent: NetworkInfo, val floorPrice: Double) : AdBase(parent) {

    init {
        loadState = 1
    }

    override fun getCpm(): Double {
        return floorPrice
    }

    fun statusMessage(): String? {
        return null
    }
}
