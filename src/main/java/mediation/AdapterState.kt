/*
 * Resolves a network name to a network adapter instance by reflection and wraps the result in an
 * AdapterState whose empty and failed flags record how that went. The nested factory also maps
 * network names to other names and to short codes through fixed tables. create is the entry point,
 * and it rejects the empty name before loadAdapter reads the first character.
 */
package mediation

import mediation.base.NetworkAdapter
import java.util.Locale

internal class AdapterState(
    val empty: Boolean,
    val failed: Boolean,
    val adapter: NetworkAdapter?
) {

    object AdapterFactory {
        /**
         * Names not in the table pass through unchanged, and one listed name maps to null, so
         * callers must handle a null result.
         */
        fun toSdkName(net: String): String? = when (net) {
            "Vungle" -> "LiftoffMonetize"
            "Yandex" -> "YandexAds"
            "myTarget" -> "MyTarget"
            "MAX" -> null
            "AdMob" -> "GoogleAds"
            "Fyber" -> "DigitalTurbine"
            "Unity" -> "UnityAds"
            "Facebook" -> "AudienceNetwork"
            "FairBid" -> "DigitalTurbine"
            "PSVTarget" -> "CrossPromo"
            else -> net
        }

        /**
         * Names not in the table map to an empty string, not null.
         */
        fun getAbbreviation(net: String) = when (net) {
            "AdMob" -> "AM"
            "AppLovin" -> "AL"
            "Facebook" -> "FB"
            "Unity" -> "U"
            "IronSource" -> "IS"
            "Tapjoy" -> "TJ"
            "AdColony" -> "AC"
            "Chartboost" -> "CB"
            "Vungle" -> "V"
            "HyprMX" -> "HMX"
            "Mintegral" -> "MB"
            "Fyber" -> "F"
            "Pangle" -> "Pa"
            "Yandex" -> "Ya"
            "InMobi" -> "IM"
            "Kidoz" -> "K"
            "SuperAwesome" -> "SuA"
            "PSVTarget" -> "P"
            "myTarget" -> "MT"
            else -> ""
        }

        fun create(net: String): AdapterState {
            // An empty name sets both flags without attempting any reflection.
            if (net.isEmpty()) return AdapterState(empty = true, failed = true, adapter = null)
            try {
                val adapter = loadAdapter(net)
                return AdapterState(empty = false, failed = false, adapter = adapter)
            } catch (e: NoClassDefFoundError) {
                // ignore
            } catch (e: ClassNotFoundException) {
            } catch (t: Throwable) {
                return AdapterState(empty = false, failed = false, adapter = null)
            }
            return AdapterState(empty = false, failed = true, adapter = null)
        }

        private fun loadAdapter(net: String): NetworkAdapter? {
            val adapterClassName = StringBuilder("com.velvovik.adapters.")

            // Only the first character is changed: myTarget becomes MyTarget, so the class name
            // ends in MyTargetAdapter. Names that already start upper case are used as they are.
            val firstChar = net[0]
            val network = if (firstChar.isLowerCase()) firstChar.titlecase(Locale.ENGLISH) + net.substring(1) else net
            adapterClassName.append(network)
            adapterClassName.append("Adapter")
            // The class needs a no-argument constructor; a class that is found but is not a
            // NetworkAdapter yields null, not an exception.
            return Class.forName(adapterClassName.toString()).newInstance() as? NetworkAdapter
        }
    }
}
