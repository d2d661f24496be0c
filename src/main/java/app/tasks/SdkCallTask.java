/*
 * Defers one of seven SDK-level actions, each taking up to three untyped arguments chosen by mode.
 * Modes 0, 3, 4 and 5 only cast and forward to a static method. Mode 1 sends an RTB bid request
 * and turns any throwable into a failure callback. Mode 2 handles an InMobi preload result, either
 * storing the bid and its expiry or reporting an error. Any other mode takes a Context and URL for
 * a tv.superawesome a_2 object and either calls its b directly or first replaces its g with a new
 * i8.b_2.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import ads.bidding.BidResponse;
import ads.inmobi.PreloadBidRequest;
import ads.inmobi.InMobiUtilsKt;
import auction.BidRequestBuilder;

import app.adapter.RtbBidRequest;

import b9.q_2;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.AdCallback;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.operation.load.LoadOperationState;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.unity3d.services.core.properties.SdkProperties;

public final class SdkCallTask implements Runnable {

    public final int mode;
    public final Object target;
    public final Object first;
    public final Object second;

    public SdkCallTask(Object target, Object first, Object second, int mode) {
        this.mode = mode;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                com.chartboost.sdk.impl.b_2.a((AdCallback) target, (Ad) first, (String) second);
                break;
            case 1:
                RtbBidRequest bidRequest = (RtbBidRequest) target;
                BidRequestBuilder request = (BidRequestBuilder) first;
                String cpm = (String) second;

                Intrinsics.checkNotNullParameter(bidRequest, "this$0");
                Intrinsics.checkNotNullParameter(request, "$request");

                // Catching Throwable means errors as well as exceptions end in onRequestFailed
                // instead of escaping run().
                try {
                    bidRequest.sendBidRequest(request, cpm);
                } catch (Throwable throwable) {
                    String msg = throwable.getLocalizedMessage();
                    // getLocalizedMessage can return null, for example for an exception built
                    // without a message, so a fixed text keeps onRequestFailed from receiving
                    // null.
                    if (msg == null) {
                        msg = "Request failed";
                    }
                    bidRequest.onRequestFailed(msg);
                }
                break;
            case 2:
                PreloadBidRequest request2 = (PreloadBidRequest) target;
                AdMetaInfo metaInfo = (AdMetaInfo) first;
                InMobiAdRequestStatus status = (InMobiAdRequestStatus) second;

                Intrinsics.checkNotNullParameter(request2, "this$0");
                // status is checked even on success because the failure branch needs it; metaInfo
                // alone may be null.
                Intrinsics.checkNotNullParameter(status, "$status");
                // A null metaInfo means failure, and status is turned into the ad error passed to
                // onBidError.
                if (metaInfo != null) {
                    // The source name falls back to "InMobi" when the bid info has no adSourceName
                    // key.
                    String name = metaInfo.getBidInfo().optString("adSourceName", "InMobi");
                    Intrinsics.checkNotNullExpressionValue(name, "jsonBid.optString(\"adSou…eName\", AdNetwork.INMOBI)");

                    request2.bidResponse = new BidResponse(metaInfo.getBid());
                    // the bid stays valid for five minutes
                    request2.expiresAt = System.currentTimeMillis() + 5 * 60 * 1000L;

                    // bidResponse and expiresAt are both set before onLoaded, so the handler sees
                    // the fresh bid; a response at time t ms gets expiresAt t + 300000.
                    request2.onLoaded();
                } else {
                    request2.onBidError(InMobiUtilsKt.toAdError(status));
                }
                break;

            case 3:
                // Modes 3 to 5 each pass a Unity Ads error enum and a message string to a static
                // method of the owning class.
                LoadOperationState.b((LoadOperationState) target, (UnityAds.UnityAdsLoadError) first, (String) second);
                break;
            case 4:
                ShowOperationState.d((ShowOperationState) target, (UnityAds.UnityAdsShowError) first, (String) second);
                break;
            case 5:
                SdkProperties.a((IUnityAdsInitializationListener) target, (UnityAds.UnityAdsInitializationError) first, (String) second);
                break;
            // Any mode above 5, or any negative mode, ends here.
            default:
                tv.superawesome.sdk.publisher.a_2 videoClick = (tv.superawesome.sdk.publisher.a_2) target;
                Context context = (Context) first;
                String url = (String) second;
                Intrinsics.checkNotNullParameter(videoClick, "this$0");

                // This check throws if context is null, so neither branch below receives a null
                // context.
                Intrinsics.checkNotNullExpressionValue(context, "context");
                // When c is true, b() is called on any pending e and on the previous g before the
                // new i8.b_2 is stored in g. Otherwise the call goes straight to b(context,
                // url).
                if (videoClick.c) {
                    // The q_2 listener is built from the same context and url that the direct path
                    // would pass to b.
                    q_2 listener = new q_2(context, url, videoClick);
                    tv.superawesome.sdk.publisher.a_2.a_3 pending = videoClick.e;
                    if (pending != null) {
                        pending.b();
                    }

                    i8.b_2 previous = videoClick.g;
                    if (previous != null) {
                        previous.b();
                    }

                    i8.b_2 current = new i8.b_2();
                    videoClick.g = current;
                    current.d = listener;
                    // The new object is stored in g and given its listener before a(context) runs,
                    // so a later run of this branch finds it in g and calls b() on it.
                    current.a(context);
                } else {
                    videoClick.b(context, url);
                }
                break;
        }

    }
}
