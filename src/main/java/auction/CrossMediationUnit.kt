/*
 * Stands for a unit served through another mediation: it never reports itself loadable, logs its
 * mediation name before a request, and throws when asked for an agent.
 */
package auction

import ads.bidding.AdController

import mediation.base.FormatException

import mediation.base.AdInstance
import mediation.base.NetworkInfo

class CrossMediationUnit(network: NetworkInfo, val mediationName: String) : AdController(0, network) {

    override fun canLoad() = false

    override fun onBeforeRequest(builder: BidRequestBuilder) {
        log("Cross mediation: $mediationName")
    }

    override fun createAgent(): AdInstance {
        throw FormatException(0)
    }
}
