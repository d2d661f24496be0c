/*
 * Extends AdCallback with a hook that receives an ad's AdInfo.
 */
package ads.core2

import com.velvovik.sdk.AdCallback

interface AdInfoCallback : AdCallback {
    fun onAdInfo(ad: AdInfo)
}
