/*
 * Drives a full-screen ad for one placement through load and show, as a video or an interstitial
 * depending on videoAd. onPrepare sets up event routing and either reports an already-stored
 * AdRecord as loaded or starts a load, putting a placeholder Object in the placement's map entry
 * so a repeat call does not request again. onShowInternal sets ready, takes the stored AdRecord
 * and launches the matching activity, removing the entry on launch. onAdEvent turns load events
 * into postLoad or postLoadFailure, and show events into impression, click, reward, close or error
 * notifications while ready is set.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import callbacks.CloseCallback;
import callbacks.ErrorCallback;
import callbacks.ShowCallback;
import callbacks.VideoCallbacks;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import loading.LoadContext;

import managed.ManagedConfig;

import mediation.base.AdException;
import mediation.base.AdInstance;

import model.AdCreative;
import model.AdFormat;
import model.AdMedia;
import model.AdRecord;

import request.AdRequest;

import sdk.AdEvent;
import sdk.AdEventListener;
import sdk.AdLoadCallback;
import sdk.SdkInfo;
import sdk.VideoAdManager;
import sdk.VideoConfig;
import sdk.VideoLoadCallback;

import startup.AdsInitializer;

import tv.superawesome.sdk.publisher.SAInterstitialAd;
import tv.superawesome.sdk.publisher.SAVideoActivity;
import tv.superawesome.sdk.publisher.managed.SAManagedAdActivity;

import util.DeviceInfo;

public final class PlacementAd extends AdInstance implements AdEventListener {

    public final int placementId;
    /**
     * Chooses which store and listener each method uses: the VideoAdManager side when true, the
     * SAInterstitialAd side when false.
     */
    public final boolean videoAd;
    /**
     * Copied into VideoAdManager.skippable at show time, and decides in onAdEvent whether adEnded
     * sets the rewarded flag.
     */
    public final boolean skippable;

    /**
     * Set at the start of onShowInternal and cleared by adClosed or adFailedToShow; load events
     * ignore it.
     */
    public boolean ready;
    /**
     * Starts as the placement id in decimal and is replaced by the loaded creative's id in
     * postLoad when one is found.
     */
    public String adId;

    public PlacementAd(int id, boolean videoAd, boolean skippable) throws AdException {
        this.placementId = id;
        this.videoAd = videoAd;
        this.skippable = skippable;

        // The fields are assigned before the check, but a zero id throws, so no instance is
        // returned with placement id 0.
        if (id == 0) {
            throw new AdException("id");
        }

        adId = String.valueOf(id);
    }

    @Override
    public final String getSdkVersion() {
        return SdkInfo.sdkVersionNumber;
    }

    @Override
    public final boolean isCacheable() {
        return false;
    }

    @Override
    public final String getCreativeId() {
        return adId;
    }

    @Override
    public final void postLoad() {
        super.postLoad();
        // Any failure in the lookup is swallowed after the super call, leaving adId at its
        // previous value.
        try {
            // An entry that is missing or still the placeholder Object gives no creative, and adId
            // falls back to the placement id; e.g. placement 42 whose stored record has creative
            // id 7 ends with adId "7".
            AdCreative creative = null;
            AdRecord record;
            if (videoAd) {
                final HashMap<Integer, Object> loaded = VideoAdManager.loadedAds;
                Object value;
                if (loaded.containsKey(placementId) && (value = loaded.get(placementId)) instanceof AdRecord) {
                    record = (AdRecord) value;
                } else {
                    record = null;
                }
                if (record != null) {
                    creative = record.creative;
                }
            } else {
                final HashMap<Integer, Object> loaded = SAInterstitialAd.e;
                Object value;
                if (loaded.containsKey(placementId) && (value = loaded.get(placementId)) instanceof AdRecord) {
                    record = (AdRecord) value;
                } else {
                    record = null;
                }
                if (record != null) {
                    creative = record.creative;
                }
            }
            adId = String.valueOf(creative != null ? creative.id : placementId);
        } catch (Throwable e) {
        }
    }

    @Override
    public final void onPrepare() {
        if (videoAd) {
            // Video events then reach the instance registered for their placement id; preparing
            // another instance with the same id replaces this one.
            EventDispatcher.placements.put(placementId, this);
            VideoAdManager.eventListener = EventDispatcher.INSTANCE;

            // A record already stored for this placement counts as loaded at once, with no new
            // request.
            if (VideoAdManager.loadedAds.get(placementId) instanceof AdRecord) {
                postLoad();
            } else {
                final Activity act = getActivity();
                final Map map = Collections.emptyMap();
                try {
                    AdsInitializer.initialize(act.getApplication());
                } catch (Exception e) {
                    Log.d("SuperAwesome", "Error initing AwesomeAds in SAVideoActivity " + e.getMessage());
                }
                final HashMap<Integer, Object> loaded = VideoAdManager.loadedAds;
                // The placeholder makes the instanceof AdRecord checks elsewhere fail while it is
                // in place, and stops a second call from sending another request.
                if (!loaded.containsKey(placementId)) {
                    loaded.put(placementId, new Object());
                    final LoadContext loadContext = new LoadContext(act);
                    final AdRequest request = VideoAdManager.createRequest(act);
                    request.load(new VideoLoadCallback(request, loadContext, placementId, map));
                } else {
                    // An existing entry that is not an AdRecord, such as another call's
                    // placeholder, is reported as adAlreadyLoaded; through the dispatcher that
                    // reaches onAdEvent and becomes postLoad.
                    final AdEventListener listener = VideoAdManager.eventListener;
                    if (listener != null) {
                        listener.onAdEvent(placementId, AdEvent.adAlreadyLoaded);
                    } else {
                        Log.w("AwesomeAds", "Video Ad listener not implemented. Event would have been adAlreadyLoaded");
                    }
                }
            }
            return;
        }

        // The already-loaded and failed-to-show branches below read their listener from here, so
        // they reach the most recently prepared interstitial PlacementAd, and onAdEvent does not
        // check the placement id.
        SAInterstitialAd.f = this;

        if (SAInterstitialAd.e.get(placementId) instanceof AdRecord) {
            postLoad();
            return;
        }

        final Activity act = getActivity();
        final Map map = Collections.emptyMap();
        try {
            AdsInitializer.initialize(act.getApplication());
        } catch (Exception e) {
            Log.d("SuperAwesome", "Error initing AwesomeAds in SAInterstitialAd " + e.getMessage());
        }
        final HashMap<Integer, Object> loaded = SAInterstitialAd.e;
        if (!loaded.containsKey(placementId)) {
            loaded.put(placementId, new Object());
            final LoadContext loadContext = new LoadContext(act);
            final AdRequest request = new AdRequest(act);
            SAInterstitialAd.d = request;
            request.session = SAInterstitialAd.g_2;
            request.setEnvironment(SAInterstitialAd.i);
            request.position = 3;
            request.skip = 1;
            request.startDelay = 2;
            request.fullscreen = 2;
            request.playback = 3;
            // If the screen size cannot be read, width and height stay as the new AdRequest had
            // them and the load still starts.
            try {
                final DeviceInfo.ScreenSize screen = DeviceInfo.getScreenSize(act);
                request.width = screen.width;
                request.height = screen.height;
            } catch (Exception e) {
            }
            request.load(new AdLoadCallback(loadContext, placementId, map, 1));
        } else {
            final AdEventListener listener = SAInterstitialAd.f;
            if (listener != null) {
                listener.onAdEvent(placementId, AdEvent.adAlreadyLoaded);
            } else {
                Log.w("AwesomeAds", "Interstitial Ad listener not implemented. Event would have been adAlreadyLoaded");
            }
        }
    }

    @Override
    public final void requestAd() {
        postPrepare();
    }

    @Override
    public final void onShowInternal() {
        // Set before any lookup so show-phase events raised during this call are accepted; when no
        // record is stored, onShowError runs with ready still true.
        ready = true;

        if (videoAd) {
            final HashMap<Integer, Object> loaded = VideoAdManager.loadedAds;
            if (loaded.get(placementId) instanceof AdRecord) {
                // These shared fields feed the activity config, so the last shown video decides
                // them; muted is reset to false on every video show.
                VideoAdManager.skippable = skippable;
                VideoAdManager.muted = false;

                final Activity act = getActivity();
                final Object value = loaded.get(placementId);
                if (value instanceof AdRecord) {
                    final AdRecord record = (AdRecord) value;
                    final AdRequest request = VideoAdManager.createRequest(act);
                    final VideoCallbacks callbacks = VideoAdManager.callbacks;
                    callbacks.showCallback = new ShowCallback(record, request);
                    callbacks.errorCallback = new ErrorCallback(record);
                    callbacks.closeCallback = new CloseCallback();
                    final AdCreative creative = record.creative;
                    if (creative.format == AdFormat.video) {
                        // A managed record leaves the map before its activity starts, so it can be
                        // shown once; the intent carries the record, its HTML and a config built
                        // from the shared settings.
                        if (record.managed) {
                            loaded.remove(Integer.valueOf(placementId));
                            final String html = record.creative.details.html;
                            final Intent intent = new Intent(act, SAManagedAdActivity.class);
                            intent.putExtra("PLACEMENT_ID", placementId);
                            intent.putExtra("AD", record);
                            intent.putExtra("HTML", html);
                            intent.putExtra("CONFIG", new ManagedConfig(record.creative.showPadlock,
                                    VideoAdManager.skippable, VideoAdManager.bumperPage, VideoAdManager.closeWarning));
                            act.startActivity(intent);
                        } else {
                            final AdMedia media = creative.details.media;
                            // A non-managed video needs a downloaded local file; if building a
                            // file URI from its path throws, failToShow runs and the entry stays
                            // in the map.
                            if (media.path != null && media.downloaded) {
                                try {
                                    Uri.fromFile(new File(record.creative.details.media.path));
                                } catch (Throwable e) {
                                    VideoAdManager.failToShow(placementId);
                                    return;
                                }
                                final Intent intent = new Intent(act, SAVideoActivity.class);
                                final VideoConfig config = new VideoConfig(record.testMode, record.creative.showPadlock,
                                        VideoAdManager.parentalGate, VideoAdManager.bumperPage, VideoAdManager.muted,
                                        VideoAdManager.closeWarning, VideoAdManager.skippable, VideoAdManager.orientation);
                                intent.putExtra("ad", record);
                                intent.putExtra("config", config);
                                loaded.remove(Integer.valueOf(placementId));
                                act.startActivity(intent);
                            } else {
                                // A media file that is missing or not downloaded fails the show
                                // and drops the entry, so the placement must load again; a
                                // non-video creative below fails but keeps its entry.
                                VideoAdManager.failToShow(placementId);
                                loaded.remove(Integer.valueOf(placementId));
                            }
                        }
                    } else {
                        VideoAdManager.failToShow(placementId);
                    }
                } else {
                    VideoAdManager.failToShow(placementId);
                }
            } else {
                onShowError("Ad not ready");
            }
        } else {
            final HashMap<Integer, Object> loaded = SAInterstitialAd.e;
            if (loaded.get(placementId) instanceof AdRecord) {
                final Context ctx = getActivity();
                final Object value = loaded.get(placementId);
                if (value instanceof AdRecord) {
                    final AdRecord record = (AdRecord) value;
                    // Interstitials accept any non-video format: the record travels as a JSON
                    // string with closeButton 0, and the entry is removed before launch. A
                    // video-format record instead raises adFailedToShow and stays in the map.
                    if (record.creative.format != AdFormat.video) {
                        final Intent intent = new Intent(ctx, SAInterstitialAd.class);
                        intent.putExtra("ad", record.toJson().toString());
                        intent.putExtra("closeButton", 0);
                        loaded.remove(Integer.valueOf(placementId));
                        ctx.startActivity(intent);
                    } else {
                        final AdEventListener listener = SAInterstitialAd.f;
                        if (listener != null) {
                            listener.onAdEvent(placementId, AdEvent.adFailedToShow);
                        } else {
                            Log.w("AwesomeAds", "Interstitial Ad listener not implemented. Event would have been adFailedToShow");
                        }
                    }
                } else {
                    // When the stored listener is this instance with ready set, adFailedToShow
                    // clears ready and calls onShowError with "Internal".
                    final AdEventListener listener = SAInterstitialAd.f;
                    if (listener != null) {
                        listener.onAdEvent(placementId, AdEvent.adFailedToShow);
                    } else {
                        Log.w("AwesomeAds", "Interstitial Ad listener not implemented. Event would have been adFailedToShow");
                    }
                }
            } else {
                onShowError("Ad not ready");
            }
        }
    }

    @Override
    public final void onAdEvent(int placementId, AdEvent event) {
        // Load events act whatever ready holds, so a late adLoaded or adAlreadyLoaded still calls
        // postLoad.
        switch (event) {
            case adAlreadyLoaded:
            case adLoaded:
                postLoad();
                break;
            // The two failures differ only in the code and message passed to postLoadFailure;
            // adEmpty reports "No Fill".
            case adFailedToLoad:
                postLoadFailure(0, "Load failed", -1);
                break;
            case adEmpty:
                postLoadFailure(3, "No Fill", -1);
                break;
            case adEnded:
                // The show-phase events act only while ready. adClosed and adFailedToShow clear
                // ready, so each ends a show at most once.
                if (ready) {
                    // adEnded leaves ready set and flags a reward only when skippable is true;
                    // with skippable false it has no effect.
                    if (skippable) setRewardedFlag();
                }
                break;
            case adClosed:
                if (ready) {
                    ready = false;
                    scheduleClosedNotify();
                }
                break;
            case adClicked:
                if (ready) {
                    notifyAdClicked();
                }
                break;
            case adShown:
                if (ready) {
                    notifyImpression();
                }
                break;
            case adFailedToShow:
                if (ready) {
                    ready = false;
                    onShowError("Internal");
                }
                break;
        }
    }

}
