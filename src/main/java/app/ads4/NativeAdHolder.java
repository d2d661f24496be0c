/*
 * Wraps one loaded AdMob NativeAd as NativeContent. The constructor copies the text assets, icon,
 * rating and store data, and creates an AdChoices view when the ad has AdChoices info. It takes
 * the main image and aspect ratio from the media content or, when that is absent, from the first
 * image. registerView moves a reference view into a new NativeAdView and registers each asset view
 * it exposes before attaching the ad. After destroy releases the ad, registerView throws and
 * createMediaView falls back to the superclass.
 */
package app.ads4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvovik.sdk.nativead.CASNativeView;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

import kotlin.collections.CollectionsKt;

import mediation.base.NativeContent;

import app.util.AdHelper;

public final class NativeAdHolder extends NativeContent {
    public NativeAd nativeAd;

    public NativeAdHolder(NativeAd nativeAd, Context context) {
        this.nativeAd = nativeAd;
        headline = nativeAd.getHeadline();
        body = nativeAd.getBody();
        callToAction = nativeAd.getCallToAction();

        NativeAd.Image icon = nativeAd.getIcon();
        iconDrawable = icon != null ? icon.getDrawable() : null;
        // When the ad has no icon, both the drawable and the URI stay null.
        iconUri = icon != null ? icon.getUri() : null;

        rating = nativeAd.getStarRating();
        advertiser = nativeAd.getAdvertiser();
        store = nativeAd.getStore();
        price = nativeAd.getPrice();
        // The label is the fixed text "Ad" for every ad, not an asset from the SDK.
        label = "Ad";

        View choicesView = null;
        NativeAd.AdChoicesInfo choicesInfo = nativeAd.getAdChoicesInfo();
        if (choicesInfo != null) {
            // This line logs at error level with the AdChoices text and image count for each ad
            // that has AdChoices info.
            Log.e("CAS", "Admob AdChoices Info: " + choicesInfo.getText() + "| Images: " + choicesInfo.getImages().size());
            choicesView = new AdChoicesView(context);
            float density = context.getResources().getDisplayMetrics().density;
            // The view is 20dp converted to pixels and used for both width and height. For
            // example, a density of 2.0 gives 40 by 40 pixels.
            int size = AdHelper.roundToInt(20 * density);
            choicesView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        }
        // The AdChoices view, or null when there is no info, is stored in iconView.
        iconView = choicesView;

        MediaContent mediaContent = nativeAd.getMediaContent();
        if (mediaContent != null) {
            // When media content is present, imageUri stays unset and the image list is not
            // consulted.
            aspectRatio = mediaContent.getAspectRatio();
            hasVideo = mediaContent.hasVideoContent();
            mainImage = mediaContent.getMainImage();
        } else {
            List<NativeAd.Image> images = nativeAd.getImages();
            // firstOrNull gives null for an empty list, which leaves mainImage and imageUri unset.
            NativeAd.Image image = CollectionsKt.firstOrNull(images);

            if (image != null) {
                mainImage = image.getDrawable();
                imageUri = image.getUri();
            }

            Drawable drawable = mainImage;
            if (drawable != null) {
                // The ratio is width over height in float, so a 1200x628 image gives about 1.91.
                // Because this is float division, a zero height gives infinity or NaN rather than
                // throwing.
                aspectRatio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
            }
        }

        // The media height is 120 only when the media content reported video.
        mediaHeight = hasVideo ? 120 : 0;
    }

    @Override
    public final void registerView(CASNativeView referenceView) {
        NativeAd nativeAd = this.nativeAd;
        if (nativeAd == null) {
            // destroy clears nativeAd, so binding after destruction fails here.
            throw new IllegalStateException("The ad may have already been destroyed");
        }

        // A new NativeAdView is created on each call, and the reference view's content is moved
        // into it before any asset is registered.
        NativeAdView nativeAdView = new NativeAdView(referenceView.getContext());
        referenceView.moveInto(nativeAdView);
        // Only non-null asset views are registered, so missing assets stay unset on the
        // NativeAdView.
        if (referenceView.getHeadlineView() != null) {
            nativeAdView.setHeadlineView(referenceView.getHeadlineView());
        }
        if (referenceView.getBodyView() != null) {
            nativeAdView.setBodyView(referenceView.getBodyView());
        }
        if (referenceView.getCallToActionView() != null) {
            nativeAdView.setCallToActionView(referenceView.getCallToActionView());
        }
        if (referenceView.getIconView() != null) {
            nativeAdView.setIconView(referenceView.getIconView());
        }
        if (referenceView.getAdvertiserView() != null) {
            nativeAdView.setAdvertiserView(referenceView.getAdvertiserView());
        }
        if (referenceView.getStoreView() != null) {
            nativeAdView.setStoreView(referenceView.getStoreView());
        }
        if (referenceView.getPriceView() != null) {
            nativeAdView.setPriceView(referenceView.getPriceView());
        }
        if (referenceView.getStarRatingView() != null) {
            nativeAdView.setStarRatingView(referenceView.getStarRatingView());
        }

        // The AdChoices and media views may be wrapped in a container
        View assetView = referenceView.getAdChoicesView();
        if (assetView != null) {
            if (assetView instanceof AdChoicesView) {
                nativeAdView.setAdChoicesView((AdChoicesView) assetView);
            } else if (assetView instanceof ViewGroup) {
                ViewGroup asGroup = (ViewGroup) assetView;
                if (asGroup.getChildCount() > 0) {
                    assetView = asGroup.getChildAt(0);
                    if (!(assetView instanceof AdChoicesView)) {
                        assetView = null;
                    }
                    // A non-empty group whose first child is not an AdChoicesView passes null
                    // here. An empty group or any other view type registers nothing.
                    nativeAdView.setAdChoicesView((AdChoicesView) assetView);
                }
            }
        }

        assetView = referenceView.getMediaView();
        if (assetView != null) {
            // A MediaView is registered as media and an ImageView as the image. A group is
            // unwrapped to its first child and checked the same way, and anything else is skipped.
            if (!(assetView instanceof MediaView)) {
                if (!(assetView instanceof ImageView)) {
                    if (assetView instanceof ViewGroup) {
                        ViewGroup asGroup = (ViewGroup) assetView;
                        if (asGroup.getChildCount() > 0) {
                            assetView = asGroup.getChildAt(0);
                            if (assetView instanceof MediaView) {
                                nativeAdView.setMediaView((MediaView) assetView);
                            } else if (assetView instanceof ImageView) {
                                nativeAdView.setImageView(assetView);
                            }
                        }
                    }
                } else {
                    nativeAdView.setImageView(assetView);
                }
            } else {
                nativeAdView.setMediaView((MediaView) assetView);
            }
        }

        // The ad is attached last, after every available asset view has been registered.
        nativeAdView.setNativeAd(nativeAd);
    }

    @Override
    public final View createMediaView(Context context) {
        NativeAd nativeAd = this.nativeAd;
        // After destroy, nativeAd is null, so the superclass view is returned.
        MediaContent mediaContent = nativeAd != null ? nativeAd.getMediaContent() : null;
        if (mediaContent == null) {
            return super.createMediaView(context);
        } else {
            MediaView mediaView = new MediaView(context);
            mediaView.setMediaContent(mediaContent);
            return mediaView;
        }
    }

    @Override
    public final void destroy() {
        NativeAd nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Clearing the field makes a repeated destroy do nothing more and makes later registerView
        // calls throw.
        this.nativeAd = null;
    }
}
