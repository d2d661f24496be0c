package mediation

import android.content.Context
import android.util.Log

import androidx.activity.m_2

import com.velvovik.sdk.AdLoadCallback
import com.vungle.warren.utility.e_2

import ads.AdSize
import ads.AdType
import ads.AdsConfig
import ads.AdsUpdateListener
import auction.BiddingHandler
import auction.BiddingTask
import auction.CrossMediationBidder
import bids.AuctionResult
import bids.BiddingUnit
import config.RemoteData
import delegates.WeakDelegate
import logging.Logger
import manager.AdsManager
import mediation.AdAgent
import mediation.InternalEventsHandler
import mediation.MediationUnit
import services.CoreImpl
import services.ServiceLocator
import tasks.WeakTask
import util.CancellableTask
import util.TaskManager

import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Builds a bidding handler and a price-ordered waterfall for one ad type from the remote network
 * list and per-network floors.
 */
open class AdWaterfall(
    val type: AdType,
    remoteData: RemoteData,
    floors: FloatArray,
    sizeParam: AdSize?
) {

    var weakContext: Context? by WeakDelegate(null, 9)
    var eventsHandler: InternalEventsHandler? by WeakDelegate(null, 9)
    var retryCount = 0
    var state = 0
    var request: AdsManager? = null
    var bestPrice = 0.0
    var retryTask: CancellableTask? = null

    @JvmField
    val bidding: BiddingHandler
    @JvmField
    val UPIDHandler: WaterfallHandler

    init {
        val typeName = type.name

        // Used only to prefix log messages, e.g. the type name followed by the size.
        val adKey = if (sizeParam == null) {
            typeName
        } else {
            typeName + sizeParam
        }

        val networksList = ArrayList<Pair<NetworkInfo, Float>>()
        if (remoteData.waterfallEnabled) {
            val adUnits = remoteData.networks
            var i = 0

            // Floors pair with the remote networks by position; a negative floor skips the network
            for (floor in floors) {
                // Floors beyond the network count are ignored; a floor of 0 still keeps its
                // network.
                if (i < adUnits.size && floor > -0.1f) {
                    networksList.add(Pair(adUnits[i], floor))
                }
                i++
            }
        }

        // Sorts by floor, highest first, so the waterfall tries the most valuable networks first.
        if (networksList.size > 1) {
            val comparator = Comparator<Pair<NetworkInfo, Float>> { first, second ->
                java.lang.Float.compare(second.second, first.second)
            }
            networksList.sortWith(comparator)
        }

        val biddingNetworks = ArrayList<BiddingUnit>()

        for (unitPair in networksList) {
            val sdkType = unitPair.first
            val networkManager = m_2.Y(sdkType.networkName())
            // Networks in state 5 get neither a bidder nor a waterfall slot.
            if (networkManager == null || networkManager.state == 5) {
                continue
            }

            try {
                val adType = type.typeId()
                val wrapper = networkManager.initBidding(adType, sdkType, sizeParam)
                if (wrapper != null) {
                    biddingNetworks.add(wrapper)
                }
            } catch (e: Throwable) {
                Log.e(
                    "Mediation.SDK",
                    "$adKey [${sdkType.networkName()}] $e"
                )
            }
        }

        var bestRank = 0
        var hasEndless = false
        val unitsList = ArrayList<MediationUnit>()

        for (unitPair in networksList) {
            val sdkType = unitPair.first
            val networkManager = m_2.Y(sdkType.networkName())
            if (networkManager == null || networkManager.state == 5) {
                continue
            }

            val sdkName = sdkType.networkName()

            // Bidders report these networks under other names, so the names are mapped before
            // comparing.
            val normalizedSDK = when {
                sdkName == "AppLovin" -> "MAX"
                sdkName == "Fyber" -> "FairBid"
                else -> sdkName
            }

            // Check if network is already in biddingNetworks
            var alreadyExists = false
            for (existingNetwork in biddingNetworks) {
                if (existingNetwork.network() == normalizedSDK) {
                    alreadyExists = true
                    break
                }
            }

            // A network served by a bidder is left out of the waterfall, so it is never requested
            // twice.
            if (alreadyExists) {
                continue
            }

            // Networks still in state 1 are checked before their first use.
            if (networkManager.state == 1) {
                networkManager.validateBeforeInit()
            }

            val currentSdkRank = sdkType.level()
            if (currentSdkRank > bestRank) {
                bestRank = currentSdkRank
            }

            if (!hasEndless && sdkType.networkName() == "PSVTarget") {
                hasEndless = true
            }

            unitsList.add(PricedUnit(sdkType, unitPair.second.toDouble()))
        }

        // The extra endless unit goes last, at price 0, after every priced unit.
        if (hasEndless && remoteData.endlessMode != 0) {
            unitsList.add(PricedUnit(NetworkInfo("PSVTarget", "Endless"), 0.0))
        }

        var finalRank = bestRank
        // Rewarded waterfalls and those under six units, counting the endless one, use rank 0.
        if (type == AdType.Rewarded || unitsList.size < 6) {
            finalRank = 0
        }

        val nonCrossMediationBidding = ArrayList<BiddingUnit>()

        for (bidder in biddingNetworks) {
            if (bidder is CrossMediationBidder) {
                // Cross mediation bidders are never kept; a warning is logged when no bidder supports the network
                var crossMediationFailed = true
                if (biddingNetworks.isNotEmpty()) {
                    for (biddingNetwork in biddingNetworks) {
                        if (biddingNetwork.supportsNetwork(bidder.data, bidder.crossNetwork.lowercase(Locale.ROOT))) {
                            crossMediationFailed = false
                            break
                        }
                    }
                }

                if (crossMediationFailed) {
                    val message = "$adKey [${bidder.network()}] Cross mediation enable failed: ${bidder.crossNetwork}"
                    Log.println(Log.WARN, "Mediation.SDK", message)
                }
            } else {
                nonCrossMediationBidding.add(bidder)
            }
        }

        bidding = BiddingHandler(type, nonCrossMediationBidding.toTypedArray(), this)
        UPIDHandler = WaterfallHandler(type, unitsList.toTypedArray(), finalRank, this)

        // Handlers are attached only after both arrays exist, so every unit reports to its owner.
        for (network in bidding.bidders) {
            network.attachHandler(bidding)
        }

        for (networkUnit in UPIDHandler.units) {
            networkUnit.attachHandler(UPIDHandler)
        }

        ServiceLocator.core
    }

    fun takeReadyAd(shouldExpire: Boolean): AdAgent? {
        // Holds -1 when nothing is ready, so any ready bid outranks an empty waterfall.
        val bestAd = UPIDHandler.bestReadyAgent()
        val bestPrice = bestAd?.price ?: -1.0

        val isMediaAvailable = ServiceLocator.connectivity.isConnected()
        var bestBiddingNetwork: BiddingUnit? = null
        for (bidder in bidding.bidders) {
            if (bidder.isBidReady()) {
                // On equal cpm the later bidder wins the comparison.
                val isBiggerThanCurrent =
                    bestBiddingNetwork == null || !(bestBiddingNetwork.cpm() > bidder.cpm())
                if (isBiggerThanCurrent) {
                    val ad = bidder.agent
                    if (ad != null && ad.isAdReady()) {
                        // Without a connection a bid is used only if its ad allows offline
                        // showing.
                        if (isMediaAvailable || ad.isOfflineAllowed()) {
                            bestBiddingNetwork = bidder
                        } else {
                            ad.warning("Ready but show are not allowed without network connection")
                        }
                    }
                }
            }
        }

        // If bidding is better than waterfall, use bidding
        if (bestBiddingNetwork != null && bestPrice < bestBiddingNetwork.cpm()) {
            val readyAd = bestBiddingNetwork.agent
            if (readyAd != null) {
                val handler = bidding
                val agent = bestBiddingNetwork.agent
                if (agent != null) {
                    bestBiddingNetwork.detachAgent(agent, handler)
                }
                // The response is cleared so the same bid cannot be shown twice.
                bestBiddingNetwork.response = null
                bestBiddingNetwork.responseId = ""
                bestBiddingNetwork.agent = null
                return readyAd
            }
        }

        // Best ad from waterfall (or null)
        if (bestAd != null) {
            // A waterfall agent is freed only on request; a taken bid is always detached.
            if (shouldExpire) {
                val handler = UPIDHandler
                val index = handler.units.indexOf(bestAd)
                if (index < 0) {
                    handler.trace("Try Free detached agent from waterfall", bestAd)
                } else {
                    handler.freeAgentAt(index)
                }
            }
            return bestAd
        }

        return null
    }

    /**
     * The request is handed over before cancelAll clears it on this instance.
     */
    open fun createCopy(remoteData: RemoteData, floors: FloatArray): AdWaterfall {
        val adWaterfall = AdWaterfall(type, remoteData, floors, getFloorOverride())
        adWaterfall.request = request
        // A copy loads if this one was waiting for initialization or loading mode is not 5.
        if (state == 4 || AdsConfig.settings.loadingMode != 5) {
            adWaterfall.loadAds()
        }
        cancelAll()
        return adWaterfall
    }

    fun raiseBestPrice(price: Double) {
        // Only ever raises, so a lower later price never overwrites a better one.
        if (bestPrice < price) {
            bestPrice = price
            typeName
            ServiceLocator.core
        }
    }

    open fun onLoadFailed(error: Int) {
        val request = request ?: return
        val handler = request.cachedAd

        // A cached ad on the request turns the failure into a loaded notification.
        if (handler != null) {
            notifyLoaded()
        } else if (state == 0) {
            state = 2
            val adError = e_2.e0(error)
            var node = request.loadEvents.head
            while (node != null) {
                // Next is read before the callback, so a listener that unlinks itself does not
                // break the walk.
                val next = node.next
                try {
                    (node.value as AdLoadCallback).onAdFailedToLoad(type, adError)
                } catch (e: Throwable) {
                    Log.e("Mediation", "From event", e)
                }
                node = next
            }
        }

        val settings = AdsConfig.settings
        // Retries run only when loading mode is not 5 and there is something to load.
        if (settings.loadingMode != 5
            && (UPIDHandler.units.isNotEmpty() || bidding.bidders.isNotEmpty())
        ) {
            retryTask?.cancel()
            retryCount += 1
            // Delay grows linearly with each retry; if c0 returned 10000, retries wait 1000, 2000,
            // 3000.
            val timeMills = e_2.c0(settings) / 10L * retryCount
            typeName
            ServiceLocator.core
            // The scheduled task holds this waterfall only through a weak reference.
            retryTask = TaskManager.schedule(WeakTask(WeakReference(this), 2), timeMills)
        }
    }

    /**
     * Reports progress to update listeners without changing the load state.
     */
    fun onUnitLoaded(unit: MediationUnit, networkType: Int) {
        eventsHandler?.notifyAdLoaded()

        val request = request
        if (request != null) {
            val events = request.updateEvents
            if (events != null) {
                var node = events.head
                while (node != null) {
                    val next = node.next
                    try {
                        (node.value as AdsUpdateListener).onAdsUpdated()
                    } catch (e: Throwable) {
                        Log.e("Mediation", "From event", e)
                    }
                    node = next
                }
            }
        }
    }

    fun notifyLoaded() {
        // States 1 and 3 have already reported, so listeners are not notified twice.
        if (state != 1 && state != 3) {
            state = 1
            val request = request
            if (request != null) {
                val events = request.loadEvents
                if (events != null) {
                    var node = events.head
                    while (node != null) {
                        val next = node.next
                        try {
                            (node.value as AdLoadCallback).onAdLoaded(type)
                        } catch (e: Throwable) {
                            Log.e("Mediation", "From event", e)
                        }
                        node = next
                    }
                }
            }
        }
    }

    fun cancelAll() {
        retryTask?.cancel()
        retryTask = null
        // Clearing the request stops later callbacks from reaching its listeners.
        request = null

        val bidding = bidding
        bidding.auctionJob.cancel()
        val task = bidding.task
        if (task != null) {
            // The running task loses its owner, so a late result is not applied here.
            task.owner = null
            bidding.task = null
        }
        for (unit in bidding.bidders) {
            val agent = unit.agent
            if (agent != null) {
                agent.destroyAd()
                agent.bindAdListener(null)
                agent.attachHandler(null)
                unit.agent = null
            }
            unit.response = null
            unit.responseId = ""
        }

        val handler = UPIDHandler
        handler.loadJob.cancel()
        for (unit in handler.units) {
            if (unit is AdAgent) {
                unit.destroyAd()
                unit.bindAdListener(null)
                unit.attachHandler(null)
            }
        }
        // Moving the position to the end marks every waterfall unit as passed.
        handler.position = handler.units.size
    }

    open val typeName: String
        get() = type.name

    open fun resetRetry() {
        retryTask?.cancel()
        retryTask = null
        // Ends the backoff: the next failure starts again from the first delay.
        retryCount = 0
        notifyLoaded()
    }

    fun loadAds() {
        retryTask?.cancel()
        retryTask = null

        val request = request ?: return

        if (!request.initialized) {
            // Loading waits until the manager is initialized
            state = 4
        } else if (!request.isEnabled(type)) {
            Logger.warn(typeName, "Request was rejected due to a disabled manager.")
            // A disabled manager reports the rejection once until the state changes.
            if (state != 2) {
                state = 2
                val message = e_2.e0(1002)
                var node = request.loadEvents.head
                while (node != null) {
                    val next = node.next
                    try {
                        (node.value as AdLoadCallback).onAdFailedToLoad(type, message)
                    } catch (e: Throwable) {
                        Log.e("Mediation", "From event", e)
                    }
                    node = next
                }
            }
        } else {
            // Price tracking restarts for this round.
            bestPrice = 0.0
            // An auction already in progress is kept; only its current best bid seeds the price.
            if (bidding.task != null || bidding.auctionJob.isActive) {
                val bestBid = bidding.bestBid()
                if (bestBid != null) {
                    val price = bestBid.cpm()
                    raiseBestPrice(price)
                }
            } else if (bidding.bidders.isEmpty()) {
                bidding.resetAuction()
                ServiceLocator.core
                UPIDHandler.load(this)
                return
            } else {
                bidding.resetAuction()
                ServiceLocator.core
                bidding.task = BiddingTask(
                    bidding,
                    weakContext ?: (ServiceLocator.core as CoreImpl).appContext()
                )
            }

            val biddingTask = bidding.task
            // The auction runs alongside the waterfall load rather than before it.
            biddingTask?.let { TaskManager.execute(it) }
            UPIDHandler.load(this)
        }
    }

    open fun loadIfEnabled() {
        if (AdsConfig.settings.loadingMode != 5) {
            loadAds()
        }
    }

    /**
     * Settles the round only after the auction ends and every waterfall unit has been tried.
     */
    fun refreshWaterfall() {
        if (bidding.task == null && !bidding.auctionJob.isActive) {
            if (UPIDHandler.position < UPIDHandler.units.size) {
                typeName
                ServiceLocator.core
                return
            }

            var timeStart = 0.0
            bestPrice = 0.0

            val bestBiddingNetwork = bidding.bestBid()
            val bestWaterfallIndex = UPIDHandler.bestReadyAgent()
            var reloadedPrice: Double
            var networkToReload: String

            if (bestBiddingNetwork != null) {
                val biddingPrice = bestBiddingNetwork.cpm()
                if (bestWaterfallIndex == null) {
                    val loadStartPrice = biddingPrice
                    typeName
                    ServiceLocator.core
                    // The first waterfall price below the bid becomes the price reported to the winner
                    for (networkUnit in UPIDHandler.units) {
                        if (networkUnit is AdAgent) {
                            // Agents in status 3 carry no usable price and are skipped.
                            if (networkUnit.status == 3) {
                                continue
                            }

                            timeStart = networkUnit.price
                            if (timeStart < loadStartPrice) {
                                break
                            }
                        } else {
                            timeStart = networkUnit.cpm()
                            if (timeStart > 0.0 && timeStart < biddingPrice) {
                                break
                            }
                        }

                        timeStart = 0.0
                    }

                    bidding.notifyWin(bestBiddingNetwork, timeStart)
                    return
                } else {
                    reloadedPrice = bestWaterfallIndex.price
                    val difference = biddingPrice - reloadedPrice
                    // A bid wins only when it is positive and above the waterfall; e.g. bid 2.0
                    // over 1.5 reports 1.5 + 0.5 * 0.1 = 1.55.
                    if (biddingPrice > 0.0 && reloadedPrice < biddingPrice) {
                        typeName
                        ServiceLocator.core
                        timeStart = reloadedPrice + difference * 0.1
                        bidding.notifyWin(bestBiddingNetwork, timeStart)
                        return
                    }
                    typeName
                    ServiceLocator.core
                    networkToReload = bestWaterfallIndex.network()
                }
            } else if (bestWaterfallIndex != null) {
                reloadedPrice = bestWaterfallIndex.price
                typeName
                ServiceLocator.core
                networkToReload = bestWaterfallIndex.network()
            } else {
                typeName
                ServiceLocator.core
                // The highest agent error code is reported, or 3 when none was recorded.
                var lastError = 0
                for (networkUnit in UPIDHandler.units) {
                    if (networkUnit is AdAgent) {
                        val code = networkUnit.errorCode
                        if (lastError < code) {
                            lastError = code
                        }
                    }
                }

                if (lastError > 0) {
                    onLoadFailed(lastError)
                } else {
                    onLoadFailed(3)
                }
                return
            }

            // The waterfall ad won: the bid is told it lost with code 103 and the winning price.
            bidding.notifyLoss(
                null,
                AuctionResult(103, reloadedPrice, networkToReload)
            )
            // Resetting the backoff also reports the waterfall ad as loaded.
            resetRetry()
            return
        }

        typeName
        ServiceLocator.core
    }

    open fun getFloorOverride(): AdSize? {
        return null
    }
}
