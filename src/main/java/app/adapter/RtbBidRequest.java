/*
 * Runs an AdColony bid: it collects AdColony signals, builds a JSON bid request, sends it, and
 * turns the response into an ad agent. onBeforeRequest starts signal collection through a
 * SignalCallback, which passes the outcome on through a background task. sendBidRequest needs a
 * non-empty signal. It writes the impression, its ext data, a video or banner object, then the app
 * and user sections, in that order. createAgent picks BannerAgent or RewardedVideoAgent from the
 * ad type and hands it the bid markup.
 */
package app.adapter;

import app.ads3.AppInfo;
import app.ads3.SdkCore;
import auction.BidRequestBuilder;
import mediation.base.FormatException;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.l0_2;
import com.adcolony.sdk.s4_2;
import com.adcolony.sdk.x2_2;
import com.velvovik.adapters.AdColonyAdapter;

import ads.bidding.AdController;
import ads.core2.AdSize;

import mediation.base.AdInstance;
import mediation.base.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class RtbBidRequest extends AdController {

   public static final int DEFAULT_VALUE;

   public final String zoneId;

   public final AdColonyAdapter adapter;

   public final AdSize bannerInfo;

   static {
      DEFAULT_VALUE = 0;
   }

   public RtbBidRequest(
           int format,
           NetworkInfo data,
           String zoneId,
           AdColonyAdapter adapter,
           AdSize banner
   ) {
      super(format, data);
      this.zoneId = zoneId;
      this.adapter = adapter;
      this.bannerInfo = banner;
   }

   @Override
   public void onBeforeRequest(BidRequestBuilder builder) {
      AppInfo info = SdkCore.appInfo;
      // The request is dropped with a log entry when neither an IPv4 nor an IPv6 address is known.
      if (info.getIpv4Address() == null && info.getIpv6Address() == null) {
         log("Ip Address can not be empty");
         return;
      }
      SignalCallback callback = new SignalCallback(this, builder);
      // An unconfigured SDK and a false result from AdColony.c both report through
      // callback.onSignalFailed.
      if (!l0_2.c) {
         l0_2.d().n()
                 .d(false, "Ignoring call to AdColony.collectSignals() as AdColony has not yet been configured.", 0,
                 1);
         callback.onSignalFailed();
      } else {
         x2_2 controller = l0_2.d();
         s4_2 state = controller.q();
         if (!AdColony.c(new com.adcolony.sdk.a_2(controller, state, callback))) {
            callback.onSignalFailed();
         }
      }
   }

   @Override
   public void onResponse(JSONObject adm) {
      parseResponse(adm);
      super.onResponse(adm);
   }

   public void sendBidRequest(BidRequestBuilder builder, String signal) throws JSONException {
      // A null or empty signal, such as the null passed on after onSignalFailed, ends the bid with
      // a log entry and no request.
      if (signal == null || signal.length() == 0) {
         log("Collect signals failed");
         return;
      }
      // JSONStringer calls return the same stringer, so body, ext, video and the other locals all
      // point to one writer; nesting comes only from the order of the object/array and
      // endObject/endArray calls.
      JSONStringer body = builder.buildBidRequest(2);

      builder.writeImpression(zoneId, "AdColony", AdColony.h(), body);

      // ext carries the collected signal, the zone id and the adapter's app id.
      JSONStringer ext = body.key("ext");
      JSONStringer extObj = ext.object();
      extObj.key("adc_data").value(signal);
      extObj.key("adc_zone_id").value(zoneId);
      extObj.key("adc_app_id").value(adapter.getAppID());

      ext.endObject();

      JSONStringer field = null;
      // Without a banner size, the impression is full-screen video: instl is 1 for ad type 2 and 0
      // otherwise.
      if (bannerInfo == null) {
         body.key("instl").value(getAdType() == 2 ? 1L : 0L);


         field = body.key("video");
         JSONStringer video = field.object();

         builder.writeScreenDp(video);

         JSONStringer mimes = video.key("mimes");
         JSONStringer mimesArray = mimes.array();
         mimesArray.value("video/mp4");

         mimes.endArray();

         video.key("skip").value(1L);
         // Skipping is allowed: skipmin gets 6 and skipafter gets 5, and durations run from 0 to
         // 60.
         androidx.fragment.app.AdapterHelpers.putAndOpenKey(video, "skipmin", 6L, "skipafter").value(5L);
         androidx.fragment.app.AdapterHelpers.putAndOpenKey(video, "minduration", 0L, "maxduration").value(60L);
         video.key("linearity").value(1L);

      } else {
         field = body.key("banner");
         JSONStringer banner = field.object();

         builder.writeFormat(bannerInfo, banner);
         JSONStringer mimes = banner.key("mimes");
         JSONStringer mimesArray = mimes.array();
         mimesArray.value("text/html");
         mimesArray.value("text/javascript");
         mimesArray.value("image/gif");
         mimesArray.value("image/png");
         mimesArray.value("image/jpeg");

         mimes.endArray();
      }
      // Closes whichever of the video or banner objects was opened above.
      field.endObject();

      builder.endImpression(body);


      JSONStringer app = body.key("app");
      JSONStringer appObj = app.object();
      appObj.key("id").value(adapter.getAppID());
      JSONStringer publisher = appObj.key("publisher");
      JSONStringer publisherObj = publisher.object();
      publisherObj.key("id").value(adapter.getAppPublisherId());
      publisher.endObject();

      builder.writeApp(appObj);

      app.endObject();


      JSONStringer user = body.key("user");
      JSONStringer userObj = user.object();

      builder.writeUser(userObj);

      user.endObject();


      JSONStringer result = body.endObject();
      // The SSP id is appended as a query parameter; for example, SSP id 7 gives the bid URL
      // followed by ?ssp_id=7.
      sendRequest(adapter.getBidUrl() + "?ssp_id=" + adapter.getSspId(),
              result.toString());
   }

   @Override
   public AdInstance createAgent() {
      String adm;
      // Type 1 builds a banner agent, type 2 a rewarded agent without the reward check, and type 4
      // one with it; any other type throws FormatException. A missing bid response or markup
      // becomes an empty string, so these agents always set the adm option.
      switch (getAdType()) {
         case 1:
            adm = bidResponse == null ? null : bidResponse.getAdMarkup();
            return new BannerAgent(zoneId, adm == null ? "" : adm);
         case 2:
            adm = bidResponse == null ? null : bidResponse.getAdMarkup();
            return new RewardedVideoAgent(zoneId, false, adm == null ? "" : adm);
         case 4:
            adm = bidResponse == null ? null : bidResponse.getAdMarkup();
            return new RewardedVideoAgent(zoneId, true, adm == null ? "" : adm);
         default:
            throw new FormatException(0);
      }
   }
}
