package ads.core2

import com.velvovik.sdk.CASBannerView

/**
 * Events of one banner view. Every method has an empty default, so an app overrides only what it
 * needs.
 */
interface AdListener {
    fun onAdViewLoaded(view: CASBannerView) {}

    fun onAdViewFailed(view: CASBannerView, error: AdError) {}

    fun onAdViewClicked(view: CASBannerView) {}

    /** The banner's ad was counted as shown. */
    fun onAdViewPresented(view: CASBannerView, info: AdInfo) {}
}
