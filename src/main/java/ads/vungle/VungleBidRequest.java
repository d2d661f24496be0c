package ads.vungle;

import ads.bidding.AdController;
import app.ads3.SdkCore;
import auction.BidRequestBuilder;

import com.vungle.warren.Vungle;

import mediation.base.AdInstance;
import mediation.base.NetworkInfo;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * A Vungle bid: the SDK's bid token goes as the user's buyeruid in an OpenRTB request to the bidder at the
 * "vungle_bid_url" setting; the won bid's markup loads in this folder's agents.
 */
public final class VungleBidRequest extends AdController {

    public final String placementId;

    public VungleBidRequest(int format, NetworkInfo data, String placementId) {
        super(format, data);
        this.placementId = placementId;
    }

    @Override
    public void onBeforeRequest(BidRequestBuilder builder) {
        String url = SdkCore.getMetadata("vungle_bid_url");
        String token = Vungle.getAvailableBidTokens(builder.getContext());
        if (url == null || token == null) {
            onRequestFailed("No bid url or token");
            return;
        }
        try {
            JSONStringer body = builder.buildBidRequest(2);
            builder.writeImpression(placementId, "Vungle", getSdkVersion(), body);
            body.key("instl").value(getAdType() == 1 ? 0L : 1L);
            builder.endArray2(body);
            JSONStringer user = body.key("user").object();
            user.key("buyeruid").value(token);
            builder.writeUser(user);
            user.endObject();
            sendRequest(url, body.endObject().toString());
        } catch (JSONException e) {
            onRequestFailed(e.toString());
        }
    }

    @Override
    public String getSdkVersion() {
        return "6.12.1";
    }

    @Override
    public AdInstance createAgent() {
        String adm = bidResponse.getAdMarkup();
        if (getAdType() == 1) {
            return new VungleBannerAd(placementId, adm);
        }
        return new VungleInterstitialAd(placementId, adm);
    }
}
