/*
 * Builds and runs the mediation for one ad format. The constructor turns remote config and floor
 * prices into two parts: a bidding controller, and a waterfall of priced units sorted by floor.
 * loadAds starts a BidTask on the background executor beside the waterfall load. refreshWaterfall
 * then weighs the best bid against the best waterfall ad, sends win or loss notices, and ends in
 * onLoaded or onLoadFailed. state, bestPrice, retryCount and retryTask are shared by these paths.
 * manager must be set before loading does anything, and failures reschedule loads with a delay
 * that grows with retryCount.
 */
package mediation

import android.content.Context
import android.util.Log

import androidx.activity.AdapterRegistry

import com.vungle.warren.utility.SdkHelpers

import ads.bidding.AdController
import ads.bidding.AuctionEntry
import ads.core.ManagerImpl
import ads.core2.AdFormat
import ads.core2.AdSize
import ads.core2.SdkHolder
import app.ads3.SdkCore
import app.lastpage.LastPageActivityAd
import auction.BidRoundController
import auction.BidTask
import auction.CrossMediationUnit
import cas.jobs.RemoteConfig
import delegates.PropertyHolder
import executor.BackgroundExecutor
import executor.ScheduledTask
import executor.WeakTask
import logging.Logger
import mediation.base.AdBase
import mediation.base.AdInstance

import java.lang.ref.WeakReference
import java.util.Locale

/**
 * size only prefixes log lines and is passed to adapters when bidders are made; createCopy passes
 * getAdSize() instead of this value.
 */
open class AdWaterfall(
    val type: AdFormat,
    config: RemoteConfig,
    floors: FloatArray,
    size: AdSize?
) {

    var context: Context? by PropertyHolder(null, 9)
    var eventsHandler: InternalEventsHandler? by PropertyHolder(null, 9)
    var retryCount = 0
    /**
     * Set to 1 by notifyLoaded, 2 when failure callbacks are sent, and 4 while the manager is not
     * yet initialized; notifyLoaded leaves 1 and 3 alone.
     */
    var state = 0
    var manager: ManagerImpl? = null
    /**
     * Reset to 0.0 at each load and refresh; raiseBestPrice only ever raises it.
     */
    var bestPrice = 0.0
    var retryTask: ScheduledTask? = null

    @JvmField
    val bidding: BidRoundController
    @JvmField
    val waterfallHandler: WaterfallHandler

    init {
        val typeName = type.name

        // The prefix is the format name with the size appended when one is given, used only in log
        // messages.
        val logPrefix = if (size == null) {
            typeName
        } else {
            typeName + size
        }

        val networksList = ArrayList<Pair<NetworkInfo, Float>>()
        // When config.w is false the list stays empty, so neither bidders nor waterfall units are
        // made.
        if (config.w) {
            val adUnits = config.d
            var i = 0

            // Floors pair with the remote networks by position; a negative floor skips the network
            for (floor in floors) {
                // Example: floors [1.5, -1.0, 0.8] with two ad units keeps (unit0, 1.5). Index 1
                // is skipped because -1.0 is not above -0.1. Index 2 is skipped because there is
                // no third unit. A floor of -0.05 would still be kept.
                if (i < adUnits.size && floor > -0.1f) {
                    networksList.add(Pair(adUnits[i], floor))
                }
                i++
            }
        }

        // Sorts by floor, highest first, so the waterfall tries the dearest floor first.
        if (networksList.size > 1) {
            val comparator = Comparator<Pair<NetworkInfo, Float>> { first, second ->
                java.lang.Float.compare(second.second, first.second)
            }
            networksList.sortWith(comparator)
        }

        val biddingNetworks = ArrayList<AdController>()

        for (unitPair in networksList) {
            val network = unitPair.first
            val adapter = AdapterRegistry.getAdapter(network.networkName())
            if (adapter == null || adapter.state == 5) {
                continue
            }

            try {
                val adType = type.getFlag()
                // A null bidder or a thrown error leaves the network out of bidding only; the
                // second loop can still give it a waterfall unit.
                val bidder = adapter.initBidding(adType, network, size)
                if (bidder != null) {
                    biddingNetworks.add(bidder)
                }
            } catch (e: Throwable) {
                Log.e(
                    "Mediation.SDK",
                    "$logPrefix [${network.networkName()}] $e"
                )
            }
        }

        var bestRank = 0
        var hasEndless = false
        val unitsList = ArrayList<AdBase>()

        for (unitPair in networksList) {
            val network = unitPair.first
            val adapter = AdapterRegistry.getAdapter(network.networkName())
            if (adapter == null || adapter.state == 5) {
                continue
            }

            val sdkName = network.networkName()

            // Bidders report these names, so an AppLovin or Fyber network is matched against
            // bidders named MAX or FairBid.
            val normalizedSDK = when {
                sdkName == "AppLovin" -> "MAX"
                sdkName == "Fyber" -> "FairBid"
                else -> sdkName
            }

            // Check if network is already in biddingNetworks
            var alreadyExists = false
            for (existingNetwork in biddingNetworks) {
                if (existingNetwork.getName() == normalizedSDK) {
                    alreadyExists = true
                    break
                }
            }

            // A network with a bidder gets no waterfall unit, so each network is in at most one of
            // the two lists.
            if (alreadyExists) {
                continue
            }

            if (adapter.state == 1) {
                adapter.validateBeforeInit()
            }

            // bestRank is the highest level among the networks that reach the waterfall.
            val currentSdkRank = network.level()
            if (currentSdkRank > bestRank) {
                bestRank = currentSdkRank
            }

            if (!hasEndless && network.networkName() == "PSVTarget") {
                hasEndless = true
            }

            unitsList.add(PricedUnit(network, unitPair.second.toDouble()))
        }

        // The extra Endless unit is appended last at price 0.0, after the sorted units, and only
        // when a PSVTarget network is already in the waterfall.
        if (hasEndless && config.o != 0) {
            unitsList.add(PricedUnit(NetworkInfo("PSVTarget", "Endless"), 0.0))
        }

        var finalRank = bestRank
        // Example: five units with a best level of 3 give rank 0, as does any Rewarded waterfall;
        // only non-Rewarded waterfalls with six or more units keep bestRank.
        if (type == AdFormat.Rewarded || unitsList.size < 6) {
            finalRank = 0
        }

        val nonCrossMediationBidding = ArrayList<AdController>()

        for (bidder in biddingNetworks) {
            if (bidder is CrossMediationUnit) {
                // Cross mediation bidders are never kept; a warning is logged when no bidder supports the network
                var crossMediationFailed = true
                if (biddingNetworks.isNotEmpty()) {
                    for (biddingNetwork in biddingNetworks) {
                        if (biddingNetwork.acceptNetwork(bidder.netInfo, bidder.mediationName.lowercase(Locale.ROOT))) {
                            crossMediationFailed = false
                            break
                        }
                    }
                }

                if (crossMediationFailed) {
                    val message = "$logPrefix [${bidder.getName()}] Cross mediation enable failed: ${bidder.mediationName}"
                    Log.println(Log.WARN, "Mediation.SDK", message)
                }
            } else {
                nonCrossMediationBidding.add(bidder)
            }
        }

        // Both controllers take this waterfall as owner; units are bound to their hosts only after
        // the controllers exist.
        bidding = BidRoundController(type, nonCrossMediationBidding.toTypedArray(), this)
        waterfallHandler = WaterfallHandler(type, unitsList.toTypedArray(), finalRank, this)

        for (network in bidding.units) {
            network.bindHost(bidding)
        }

        for (networkUnit in waterfallHandler.units) {
            networkUnit.bindHost(waterfallHandler)
        }
    }

    /**
     * Returns the highest-priced ready ad. A cached bid wins only if its CPM is strictly above the
     * waterfall's best. With no waterfall ad the comparison price is -1.0, so any cached bid wins.
     * With no ad at all, non-banner formats fall back to the manager's last-page ad.
     */
    fun takeReadyAd(freeSlot: Boolean): AdInstance? {
        val bestAd = waterfallHandler.bestReadyAgent()
        val bestPrice = bestAd?.getCpm() ?: -1.0

        val isConnected = SdkCore.networkMonitor.isConnected()
        var bestBiddingNetwork: AdController? = null
        for (bidder in bidding.units) {
            if (bidder.canLoad()) {
                val isBiggerThanCurrent =
                    bestBiddingNetwork == null || !(bestBiddingNetwork.getCpm() > bidder.getCpm())
                if (isBiggerThanCurrent) {
                    val ad = bidder.agent
                    if (ad != null && ad.isCached()) {
                        // Offline, only ads marked cacheable may be taken; others log why they
                        // were passed over.
                        if (isConnected || ad.isCacheable) {
                            bestBiddingNetwork = bidder
                        } else {
                            ad.logToHost("Ready but show are not allowed without network connection", true)
                        }
                    }
                }
            }
        }

        // If bidding is better than waterfall, use bidding
        if (bestBiddingNetwork != null && bestPrice < bestBiddingNetwork.getCpm()) {
            // The bidder is detached and its response and request id cleared, so it must bid again
            // before it can offer another ad.
            val readyAd = bestBiddingNetwork.agent
            if (readyAd != null) {
                val handler = bidding
                val agent = bestBiddingNetwork.agent
                if (agent != null) {
                    bestBiddingNetwork.detachAgent(agent, handler)
                }
                bestBiddingNetwork.bidResponse = null
                bestBiddingNetwork.requestId = ""
                bestBiddingNetwork.agent = null
                return readyAd
            }
        }

        // Best ad from waterfall (or null)
        if (bestAd != null) {
            // With freeSlot the waterfall slot is released so it can load again; an agent no
            // longer in the units list is only traced.
            if (freeSlot) {
                val handler = waterfallHandler
                val index = handler.units.indexOf(bestAd)
                if (index < 0) {
                    handler.trace("Try Free detached agent from waterfall", bestAd)
                } else {
                    handler.freeAgentAt(index)
                }
            }
            return bestAd
        }

        // A failure with last-page content was reported as loaded (onLoadFailed), so a fullscreen
        // show gets the house ad; banners get theirs from BannerLoader.
        return if (type != AdFormat.Banner) manager?.lastPageAd?.let { LastPageActivityAd(it, waterfallHandler) } else null
    }

    /**
     * The manager is handed over before cancelAll clears it on this instance.
     */
    open fun createCopy(config: RemoteConfig, floors: FloatArray): AdWaterfall {
        val adWaterfall = AdWaterfall(type, config, floors, getAdSize())
        adWaterfall.manager = manager
        // The copy loads at once if this one was waiting on manager init (state 4), or if the
        // loading mode is not 5.
        if (state == 4 || SdkHolder.settings.loadingMode != 5) {
            adWaterfall.loadAds()
        }
        cancelAll()
        return adWaterfall
    }

    /**
     * Keeps the maximum price seen; a lower or equal price is ignored.
     */
    fun raiseBestPrice(price: Double) {
        if (bestPrice < price) {
            bestPrice = price
        }
    }

    /**
     * Without a manager nothing happens, not even a retry.
     */
    open fun onLoadFailed(error: Int) {
        val manager = manager ?: return
        val lastPageAd = manager.lastPageAd

        // A cached ad on the manager turns the failure into a loaded notification.
        if (lastPageAd != null) {
            notifyLoaded()
        } else if (state == 0) {
            state = 2
            val adError = SdkHelpers.adError(error)
            var node = manager.loadCallbacks.head
            // next is read before each callback, so a listener that removes itself does not break
            // the walk.
            while (node != null) {
                val next = node.next
                try {
                    node.value.onAdFailedToLoad(type, adError)
                } catch (e: Throwable) {
                    Log.e("Mediation", "From event", e)
                }
                node = next
            }
        }

        val settings = SdkHolder.settings
        if (settings.loadingMode != 5
            && (waterfallHandler.units.isNotEmpty() || bidding.units.isNotEmpty())
        ) {
            retryTask?.cancel()
            retryCount += 1
            // Each retry waits a tenth of the base load timeout times the retry count; with a
            // 30000 ms base, the waits are 3000 ms, then 6000 ms, and so on.
            val timeMills = SdkHelpers.baseLoadTimeout(settings) / 10L * retryCount
            // The task holds this waterfall through a WeakReference, so a pending retry does not
            // keep it reachable.
            retryTask = BackgroundExecutor.schedule(WeakTask(WeakReference(this), 2), timeMills)
        }
    }

    /**
     * Forwards every unit change to eventsHandler, then to each ad event listener; a listener that
     * throws is logged, and the rest still run.
     */
    fun onUnitChanged(unit: AdBase, source: Int) {
        eventsHandler?.onUnitChanged()

        val manager = manager
        if (manager != null) {
            val events = manager.adEventListeners
            if (events != null) {
                var node = events.head
                while (node != null) {
                    val next = node.next
                    try {
                        node.value.onAdsUpdated()
                    } catch (e: Throwable) {
                        Log.e("Mediation", "From event", e)
                    }
                    node = next
                }
            }
        }
    }

    fun notifyLoaded() {
        // Makes repeated load notices a no-op once the state is 1 or 3.
        if (state != 1 && state != 3) {
            state = 1
            val manager = manager
            if (manager != null) {
                val events = manager.loadCallbacks
                if (events != null) {
                    var node = events.head
                    while (node != null) {
                        val next = node.next
                        try {
                            node.value.onAdLoaded(type)
                        } catch (e: Throwable) {
                            Log.e("Mediation", "From event", e)
                        }
                        node = next
                    }
                }
            }
        }
    }

    /**
     * Cancels timers and the retry, and detaches every bidder agent and waterfall instance from
     * this waterfall.
     */
    fun cancelAll() {
        retryTask?.cancel()
        retryTask = null
        // Clearing the manager stops later callbacks from reaching its listeners.
        manager = null

        bidding.loadTimeout.cancel()
        val task = bidding.bidTask
        if (task != null) {
            // Clearing owner detaches a running task from the controller before it is dropped.
            task.owner = null
            bidding.bidTask = null
        }
        for (unit in bidding.units) {
            val agent = unit.agent
            if (agent != null) {
                agent.disposeSafely()
                agent.setLoadListener(null)
                agent.bindHost(null)
                unit.agent = null
            }
            unit.bidResponse = null
            unit.requestId = ""
        }

        val handler = waterfallHandler
        handler.loadTimeout.cancel()
        for (unit in handler.units) {
            if (unit is AdInstance) {
                unit.disposeSafely()
                unit.setLoadListener(null)
                unit.bindHost(null)
            }
        }
        // Moving position to the end marks the waterfall as exhausted, so nothing further is tried
        // from it.
        handler.position = handler.units.size
    }

    open val typeName: String
        get() = type.name

    /**
     * A success resets the retry backoff, so the next failure waits only one step again.
     */
    open fun onLoaded() {
        retryTask?.cancel()
        retryTask = null
        retryCount = 0
        notifyLoaded()
    }

    fun loadAds() {
        retryTask?.cancel()
        retryTask = null

        val manager = manager ?: return

        if (!manager.initialized) {
            // Loading waits until the manager is initialized
            state = 4
        } else if (!manager.isAdTypeEnabled(type)) {
            Logger.warn(typeName, "Request was rejected due to a disabled manager.")
            // A rejection notifies listeners once; repeated rejections in state 2 stay silent.
            if (state != 2) {
                state = 2
                val message = SdkHelpers.adError(1002)
                var node = manager.loadCallbacks.head
                while (node != null) {
                    val next = node.next
                    try {
                        node.value.onAdFailedToLoad(type, message)
                    } catch (e: Throwable) {
                        Log.e("Mediation", "From event", e)
                    }
                    node = next
                }
            }
        } else {
            bestPrice = 0.0
            // While an auction is still running, no new one starts; the best current bid only
            // seeds bestPrice.
            if (bidding.bidTask != null || bidding.loadTimeout.isActive()) {
                val bestBid = bidding.findBestUnit()
                if (bestBid != null) {
                    val price = bestBid.getCpm()
                    raiseBestPrice(price)
                }
            } else if (bidding.units.isEmpty()) {
                bidding.resetAuction()
                waterfallHandler.load(this)
                return
            } else {
                bidding.resetAuction()
                // A new auction needs a context; without a set one, the application context is
                // used.
                bidding.bidTask = BidTask(
                    bidding,
                    context ?: SdkCore.contextService.getApplication()
                )
            }

            val biddingTask = bidding.bidTask
            biddingTask?.let { BackgroundExecutor.execute(it) }
            waterfallHandler.load(this)
        }
    }

    open fun loadIfEnabled() {
        if (SdkHolder.settings.loadingMode != 5) {
            loadAds()
        }
    }

    /**
     * Acts only when no auction is running and the waterfall has tried every unit. It settles
     * between the best bid and the best waterfall ad, or reports failure when neither is ready.
     */
    fun refreshWaterfall() {
        if (bidding.bidTask == null && !bidding.loadTimeout.isActive()) {
            if (waterfallHandler.position < waterfallHandler.units.size) {
                return
            }

            var winPrice = 0.0
            bestPrice = 0.0

            val bestBiddingNetwork = bidding.findBestUnit()
            val bestWaterfallAd = waterfallHandler.bestReadyAgent()
            var waterfallPrice: Double
            var waterfallNetwork: String

            if (bestBiddingNetwork != null) {
                val biddingPrice = bestBiddingNetwork.getCpm()
                if (bestWaterfallAd == null) {
                    val loadStartPrice = biddingPrice
                    // The first waterfall price below the bid becomes the price reported to the winner
                    for (networkUnit in waterfallHandler.units) {
                        // Instances in load state 3 are skipped. Plain priced units must have a
                        // positive price. When no unit qualifies, winPrice falls back to 0.0.
                        if (networkUnit is AdInstance) {
                            if (networkUnit.loadState == 3) {
                                continue
                            }

                            winPrice = networkUnit.getCpm()
                            if (winPrice < loadStartPrice) {
                                break
                            }
                        } else {
                            winPrice = networkUnit.getCpm()
                            if (winPrice > 0.0 && winPrice < biddingPrice) {
                                break
                            }
                        }

                        // Example: with a 3.0 bid and waterfall floors 4.0 then 2.5, the loop
                        // stops at 2.5, which is sent with the win notice.
                        winPrice = 0.0
                    }

                    bidding.sendWinNotice(bestBiddingNetwork, winPrice)
                    return
                } else {
                    waterfallPrice = bestWaterfallAd.getCpm()
                    val difference = biddingPrice - waterfallPrice
                    if (biddingPrice > 0.0 && waterfallPrice < biddingPrice) {
                        // The reported price is the waterfall price plus a tenth of the gap: a 3.0
                        // bid against a 2.0 ad gives 2.1.
                        winPrice = waterfallPrice + difference * 0.1
                        bidding.sendWinNotice(bestBiddingNetwork, winPrice)
                        return
                    }
                    // A bid at or below the waterfall price loses, and the waterfall ad's price
                    // and name go into the loss notice.
                    waterfallNetwork = bestWaterfallAd.getName()
                }
            } else if (bestWaterfallAd != null) {
                waterfallPrice = bestWaterfallAd.getCpm()
                waterfallNetwork = bestWaterfallAd.getName()
            } else {
                // The failure reports the largest error code among the instances, or 3 when none
                // has one.
                var lastError = 0
                for (networkUnit in waterfallHandler.units) {
                    if (networkUnit is AdInstance) {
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

            bidding.sendLossNotices(
                null,
                AuctionEntry(103, waterfallPrice, waterfallNetwork)
            )
            onLoaded()
            return
        }
    }

    /**
     * Subclasses override this so createCopy keeps the size; the base returns null.
     */
    open fun getAdSize(): AdSize? {
        return null
    }
}
