package com.velvovik.sdk

import android.content.Context
import android.util.AttributeSet
import com.velvovik.internal.impl.BannerViewImpl

/**
 * The banner view an app puts in its layout.
 */
class CASBannerView : BannerViewImpl {
    constructor(context: Context) : super(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
}
