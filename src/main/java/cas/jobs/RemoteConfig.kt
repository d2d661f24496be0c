package cas.jobs

import android.content.Context
import com.google.gson.Gson
import mediation.NetworkInfo
import java.io.File

/**
 * The mediation config of one manager, read from JSON whose keys are these field names.
 * a, b, c: floors per network for banner, interstitial and rewarded; d: the networks; e: consent
 * message; f: 1 when consent is required; g: privacy default bits; h: AdMob app id; j: AppLovin key;
 * l: banner refresh; m: interstitial interval; o: endless mode; p: events logger mode; q: request
 * timeout; r: IP address; s, t: country ISO 2 and 3; u: user id; v: sampling percent; w: complete.
 */
class RemoteConfig {
    @JvmField var a = FloatArray(0)
    @JvmField var b = FloatArray(0)
    @JvmField var c = FloatArray(0)
    @JvmField var d: List<NetworkInfo> = ArrayList()
    @JvmField var e: String? = null
    @JvmField var f = 0
    @JvmField var g = 0
    @JvmField var h = ""
    @JvmField var j = ""
    @JvmField var l = -1
    @JvmField var m = -1
    @JvmField var o = 0
    @JvmField var p = 4
    @JvmField var q = 0
    @JvmField var r: String? = null
    @JvmField var s: String? = null
    @JvmField var t: String? = null
    @JvmField var u: String? = null
    @JvmField var v = -1
    @JvmField var w = false

    fun toJson(): String = Gson().toJson(this)

    companion object {
        @JvmStatic
        fun cacheFile(context: Context, key: String) = File(context.cacheDir, "$key.json")

        @JvmStatic
        fun fromJson(json: String): RemoteConfig? = try {
            Gson().fromJson(json, RemoteConfig::class.java)
        } catch (e: Throwable) {
            null
        }

        @JvmStatic
        fun fromCache(context: Context, key: String): RemoteConfig? {
            val file = cacheFile(context, key)
            return if (file.exists()) fromJson(file.readText()) else null
        }

        @JvmStatic
        fun fromAssets(context: Context, key: String): RemoteConfig? = try {
            context.assets.open("$key.json").use { fromJson(it.reader().readText()) }
        } catch (e: Throwable) {
            null
        }
    }
}
