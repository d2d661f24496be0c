package cas.jobs

import android.content.Context
import android.content.pm.PackageInfo
import java.security.MessageDigest

object PackageHelper {

    @JvmStatic
    fun getPackageInfo(flags: Int, context: Context): PackageInfo =
        context.packageManager.getPackageInfo(context.packageName, flags)

    /**
     * The MD5 hex digest of the id, or the fallback when there is no id.
     */
    @JvmStatic
    fun normalizeId(id: String?, fallback: String?): String {
        if (id.isNullOrEmpty()) return fallback ?: ""
        val digest = MessageDigest.getInstance("MD5").digest(id.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
