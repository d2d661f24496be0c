package com.velvovik.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import ads.core.NativeViewContainer;

/**
 * The template a native ad is bound to: the app or the SDK sets its asset views, and a network
 * renders the ad through them.
 */
public class CASNativeView extends NativeViewContainer {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View mediaView;
    private View adChoicesView;
    private View advertiserView;
    private View storeView;
    private View priceView;
    private View starRatingView;

    public CASNativeView(Context context) {
        this(context, null, 0);
    }

    public CASNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CASNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts the template inside a network's own root layout.
     */
    public void moveInto(FrameLayout root) {
        reparentTo(root);
    }

    /**
     * The asset views that open the ad when clicked; a new list on every call.
     */
    public ArrayList<View> getClickableViews() {
        ArrayList<View> views = new ArrayList<>();
        for (View view : new View[]{headlineView, bodyView, callToActionView, iconView,
                advertiserView, storeView, priceView, starRatingView}) {
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View view) {
        mediaView = view;
    }

    public View getAdChoicesView() {
        return adChoicesView;
    }

    public void setAdChoicesView(View view) {
        adChoicesView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }
}
