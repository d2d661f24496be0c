/*
 * Bidding controller that loads one IronSource ad through a per-format agent and prices it from
 * the AdInfo the agent returns. onBeforeRequest resets the network name, builds an agent for
 * format 1, 2 or 4, binds it to the host and starts loading with this controller as its listener.
 * When that agent is ready, onAgentReady maps the AdInfo network to a display name, derives a
 * price, attaches the matching candidate NetworkInfo and stores a five-minute BidResponse before
 * calling onLoaded. acceptNetwork fills the candidate list from networks offered under the "is"
 * placement.
 */
package ads.ironsource;

import ads.bidding.AdController;
import ads.bidding.BidResponse;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import mediation.AdHost;
import mediation.base.AdInstance;
import mediation.base.FormatException;
import mediation.base.NetworkInfo;

import auction.BidRequestBuilder;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public final class IronSourceAdController extends AdController {

    /**
     * Networks accepted under the "is" placement, kept in insertion order. onAgentReady searches
     * them by getVersion against networkName, and the first equal entry wins.
     */
    public final ArrayList<NetworkInfo> candidates = new ArrayList<>(8);
    /**
     * Reset to "IronSource" before each request and replaced by the resolved display name when an
     * ad loads.
     */
    public String networkName = "IronSource";

    public IronSourceAdController(int format, NetworkInfo adModel) {
        super(format, adModel);
    }

    @Override
    public final boolean canLoad() {
        // Besides the base conditions, a current agent must exist and report itself as cached.
        return super.canLoad() && (getAgent() != null && getAgent().isCached());
    }

    @Override
    public final void onAgentReady(AdInstance agent) {
        // Ignores a ready call from any agent that is not the current one, for example an agent
        // left over from an earlier request.
        if (!Objects.equals(getAgent(), agent)) {
            return;
        }
        // An agent that is not an AdInfoHolder, or whose AdInfo is null, fails the request and
        // stops here.
        AdInfoHolder ad = agent instanceof AdInfoHolder ? (AdInfoHolder) agent : null;
        AdInfo info = ad != null ? ad.getAdInfo() : null;
        if (info == null) {
            onRequestFailed("Loaded but ad info is null");
            return;
        }
        String adNetwork = info.getAdNetwork();
        // Lowercased with Locale.ENGLISH so the matching does not depend on the device locale.
        String network = adNetwork.toLowerCase(Locale.ENGLISH);
        String name;
        // Maps the lowercased network to a display name. Both the hash and the exact text must
        // match. Any other value, for example "xyz", gives "IronSource". Two different keys share
        // one display name.
        switch (network.hashCode()) {
            case -1249910051:
                if (network.equals("adcolony")) {
                    name = "AdColony";
                    break;
                }

                name = "IronSource";
                break;
            case -1183962098:
                if (network.equals("inmobi")) {
                    name = "InMobi";
                    break;
                }

                name = "IronSource";
                break;
            case -995541405:
                if (network.equals("pangle")) {
                    name = "Pangle";
                    break;
                }

                name = "IronSource";
                break;
            case -927389981:
                if (network.equals("ironsource")) {
                    name = "IronSource";
                    break;
                }

                name = "IronSource";
                break;
            case -880962223:
                if (network.equals("tapjoy")) {
                    name = "Tapjoy";
                    break;
                }

                name = "IronSource";
                break;
            case -805296079:
                if (network.equals("vungle")) {
                    name = "Vungle";
                    break;
                }

                name = "IronSource";
                break;
            case -291573477:
                if (network.equals("unityads")) {
                    name = "Unity";
                    break;
                }

                name = "IronSource";
                break;
            case 3347973:
                if (network.equals("meta")) {
                    name = "Facebook";
                    break;
                }

                name = "IronSource";
                break;
            case 92668925:
                if (network.equals("admob")) {
                    name = "AdMob";
                    break;
                }

                name = "IronSource";
                break;
            case 120622653:
                if (network.equals("mytarget")) {
                    name = "myTarget";
                    break;
                }

                name = "IronSource";
                break;
            case 497130182:
                if (network.equals("facebook")) {
                    name = "Facebook";
                    break;
                }

                name = "IronSource";
                break;
            case 1126045977:
                if (network.equals("mintegral")) {
                    name = "Mintegral";
                    break;
                }

                name = "IronSource";
                break;
            default:
                name = "IronSource";
        }

        this.networkName = name;
        Double revenue = info.getRevenue();
        double price;
        // A positive revenue counts as an exact price (priceAccuracy 1) and is scaled by 1000. For
        // example, revenue 0.0025 gives price 2.5.
        if (revenue != null && revenue > 0.0) {
            priceAccuracy = 1;
            price = revenue * 1000.0D;
        } else {
            // A null, zero or negative revenue is reported to the agent together with the
            // encrypted CPM, and accuracy becomes 2.
            agent.reportError("Loaded with unknown price from " + this.networkName + " with encrypted CPM " + info.getEncryptedCPM());
            priceAccuracy = 2;
            // One network, recognised by its display name or by either of two substrings in the
            // raw name, is priced by PriceCalculator.getNetworkCpm. Every other network uses
            // fallbackCpm if it is positive, or else 0.001; for example, fallbackCpm 0 gives
            // 0.001.
            if (!Objects.equals(this.networkName, "Facebook") && !kotlin.text.StringsKt.contains(network, "facebook", true) && !kotlin.text.StringsKt.contains(network, "audience", true)) {
                double fallback = this.fallbackCpm;
                if (fallback > 0.0) {
                    price = fallback;
                } else {
                    price = 0.001D;
                }
            }
            else {
                price = AdController.PriceCalculator.getNetworkCpm(getAdType(), "Facebook");
            }
        }

        // match stays null when no candidate's getVersion equals the resolved name, and attach
        // then receives null.
        NetworkInfo match = null;
        for (NetworkInfo candidate : this.candidates) {
            if (Objects.equals(candidate.getVersion(), this.networkName)) {
                match = candidate;
                break;
            }
        }

        ad.attach(match);
        // Set before onLoaded so that call already sees the new price. The expiry is
        // 300000 ms, which is five minutes.
        bidResponse = new BidResponse(price);
        expiresAt = System.currentTimeMillis() + 300000L;
        onLoaded();
    }

    @Override
    public final boolean acceptNetwork(NetworkInfo network, String interstitialPlacement) {
        // Only the placement "is" is accepted. Null or any other value returns false and adds
        // nothing. The same network offered twice is added twice.
        if (Objects.equals(interstitialPlacement, "is")) {
            candidates.add(network);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onBeforeRequest(BidRequestBuilder builder) {
        networkName = "IronSource";
        int format = getAdType();
        AdInstance newAgent;
        // Format 1 gets a banner agent, 2 an interstitial agent and 4 a rewarded agent. Any other
        // format throws FormatException(0) before anything is bound.
        if (format != 1) {
            if (format != 2) {
                if (format == 4) {
                    newAgent = new IronSourceRewardedAd();
                } else {
                    throw new FormatException(0);
                }
            } else {
                newAgent = new IronSourceInterstitialAd();
            }
        } else {
            newAgent = new IronSourceBannerAd();
        }

        AdHost host = this.getHost();
        // A missing host throws NullPointerException here, before the agent is bound or starts
        // loading.
        Objects.requireNonNull(host);
        bindAgent(newAgent, host);
        // The listener is set before startLoading, so the load's result has a controller to reach.
        newAgent.setLoadListener(this);
        newAgent.startLoading();
    }

    @Override
    public final AdInstance createAgent() {
        // Returns the agent made in onBeforeRequest, and throws NullPointerException if no request
        // has created one.
        AdInstance agent = getAgent();
        Objects.requireNonNull(agent);
        return agent;
    }
}
