/*
 * Checks IntegrationPageActivity, which lists each adapter registered for a manager with its
 * adapter version, an SDK check and a configuration check. TestAdapter adds rows for an SDK whose
 * classes are missing and for one older than required. A second test changes the static SDK
 * version fields of AdMob and Vungle and reads back the error row. Static state that these tests
 * change is restored afterwards so later tests run online with the expected versions.
 */
package ui.mediation

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import ads.core.InitConfig
import ads.core.ManagerImpl
import androidx.activity.AdapterRegistry
import androidx.recyclerview.widget.RecyclerView
import app.ads3.ActivityTracker
import app.ads3.SdkCore
import com.google.android.gms.ads.MobileAds
import com.velvazo.skazka.littlekids.R
import com.velvovik.internal.integration.IntegrationPageActivity
import com.vungle.warren.Vungle
import mediation.base.NetworkAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.Events
import testing.idle
import testing.startNetwork

/**
 * The tall screen lets the RecyclerView lay out every row, which matters because the rows are read
 * from its child views.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class IntegrationPageTest {

    /** An adapter whose SDK is [sdk]: a version, or null when its classes are missing. */
    class TestAdapter(net: String, private val sdk: String?) : NetworkAdapter(net) {
        override fun initMain() {}
        /**
         * When no version is given this throws the error that missing SDK classes would throw, and
         * the page shows the SDK as "missing".
         */
        override val versionAndVerify get() = sdk ?: throw NoClassDefFoundError("com/example/Sdk")
        /**
         * The page shows this both as the adapter version and as the SDK version required in the
         * error text.
         */
        override val requiredVersion = "2.0"
    }

    // Restored after the test: the manager's monitor would leave later tests offline.
    private val monitor = SdkCore.networkMonitor

    @After
    fun tearDown() {
        SdkCore.networkMonitor = monitor
        AdapterRegistry.adapters = null
        SdkCore.activityCallbacks.resumed = false
        // These go back to the versions that the adapters require, as the second test's expected
        // messages show.
        MobileAds.version = "22.1.0"
        Vungle.VERSION = "6.12.1"
    }

    @Test
    fun pageListsTheRegisteredAdaptersWithTheirChecks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SdkCore.activityCallbacks.resumed = true
        // The manager is built directly with the app's package as placement, so no cached config
        // is written. idle() then runs the SDK thread, which fills the registry read below.
        val manager = ManagerImpl(InitConfig().apply {
            placement = activity.packageName
            contextService = ActivityTracker(activity.application, activity)
        })
        idle()
        val adapters = AdapterRegistry.adapters!!
        // The test adapters are added to the live registry map after start-up, so the page lists
        // them beside the real ones.
        adapters["Missing"] = TestAdapter("Missing", null)
        adapters["Old"] = TestAdapter("Old", "1.0")

        val intent = Intent(activity, IntegrationPageActivity::class.java)
            .putExtra(IntegrationPageActivity.EXTRA_ID, manager.managerId)
        val page = Robolectric.buildActivity(IntegrationPageActivity::class.java, intent).setup().get()
        idle()

        assertEquals("Mediation ${activity.packageName}", page.findViewById<TextView>(R.id.tv_title).text)
        val list = page.findViewById<RecyclerView>(R.id.rv_mediation_adapters)
        val rows = (0 until list.childCount).associate { i ->
            val row = list.getChildAt(i)
            row.findViewById<TextView>(R.id.tv_adapter_name).text.toString() to
                listOf(R.id.view_version, R.id.view_sdk, R.id.view_config).map { row.findViewById<TextView>(it) }
        }
        // The rows appear sorted by adapter name and list exactly the registered adapters.
        assertEquals(adapters.keys.sorted(), rows.keys.toList())
        assertEquals(listOf("Adapter: 2.0", "Ad SDK: missing", "Configuration: OK"), rows["Missing"]!!.map { it.text.toString() })
        // A failed SDK check is drawn in red, whether the SDK is missing or too old.
        assertEquals(Color.RED, rows["Missing"]!![1].currentTextColor)
        assertEquals("Ad SDK: Error: 1.0, 2.0 required", rows["Old"]!![1].text.toString())
        assertEquals(Color.RED, rows["Old"]!![1].currentTextColor)
        // The configuration check passes for "Old" and is drawn in green (0, 128, 0).
        assertEquals(Color.rgb(0, 128, 0), rows["Old"]!![2].currentTextColor)
    }

    @Test
    fun adMobAndVungleRowsShowTheVersionTheirSdkGives() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MobileAds.version = "21.0.0"
        Vungle.VERSION = "6.0.0"
        val intent = Intent(activity, IntegrationPageActivity::class.java)
            .putExtra(IntegrationPageActivity.EXTRA_ID, startNetwork(activity, "AdMob", "{}", Events()).managerId)
        val list = Robolectric.buildActivity(IntegrationPageActivity::class.java, intent).setup().get()
            .findViewById<RecyclerView>(R.id.rv_mediation_adapters)
        idle()
        val sdk = (0 until list.childCount).map(list::getChildAt).associate {
            it.findViewById<TextView>(R.id.tv_adapter_name).text.toString() to it.findViewById<TextView>(R.id.view_sdk).text.toString()
        }
        // Each row compares the version its SDK reports with the adapter's required one and puts
        // both into the error text.
        assertEquals("Ad SDK: Error: 21.0.0, 22.1.0 required", sdk["AdMob"])
        assertEquals("Ad SDK: Error: 6.0.0, 6.12.1 required", sdk["Vungle"])
    }
}
