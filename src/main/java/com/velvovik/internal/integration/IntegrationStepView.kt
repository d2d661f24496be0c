package com.velvovik.internal.integration

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import ads.integration.AdapterInfo.Companion.ERROR
import versions.VersionInfo

/**
 * One check row of the integration page: the label and the value found, green when present, red when
 * missing (null) or failed (a value starting with ERROR).
 */
class IntegrationStepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    fun showCheck(label: String, value: String?) {
        text = "$label: ${value ?: "missing"}"
        setTextColor(if (value == null || value.startsWith(ERROR)) Color.RED else Color.rgb(0, 128, 0))
    }

    fun showVersion(info: VersionInfo) = showCheck(info.name, info.version)
}
