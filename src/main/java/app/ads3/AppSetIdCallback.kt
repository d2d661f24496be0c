/*
 * Stores the App Set ID from a lookup result, or null, in AppInfo.
 */
package app.ads3

import com.google.android.gms.appset.AppSetIdInfo

internal class AppSetIdCallback(private val appInfo: AppInfo) : (AppSetIdInfo?) -> Unit {

    override fun invoke(info: AppSetIdInfo?) {
        appInfo.appSetId = info?.id
    }
}
