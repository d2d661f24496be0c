package com.velvovik.internal.integration

import android.os.Bundle
import ads.integration.AdapterInfo
import ads.integration.Integration
import androidx.activity.AdapterRegistry
import androidx.fragment.app.FragmentActivity
import com.velvazo.skazka.littlekids.R
import ui.mediation.MediationAdaptersFragment

/**
 * The integration page: lists the adapters the manager registered, with their checks. The intent's
 * EXTRA_ID names the manager (the app's package name when absent).
 */
class IntegrationPageActivity : FragmentActivity() {

    /** The page's model, read by MediationAdaptersFragment. */
    @JvmField
    var integration: Integration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which may already restore the fragment.
        val adapters = AdapterRegistry.adapters?.values.orEmpty().sortedBy { it.net }.mapTo(ArrayList()) { AdapterInfo(it, this) }
        integration = Integration(intent.getStringExtra(EXTRA_ID) ?: packageName, adapters)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cas_ip_activity_integration)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, MediationAdaptersFragment())
                .commit()
        }
    }

    companion object {
        const val EXTRA_ID = "cas_id"
    }
}
