/*
 * Binds a list of mediation adapter descriptions to RecyclerView rows, one row per AdapterInfo.
 * onCreateViewHolder inflates the row layout, and the holder looks up its views once.
 * onBindViewHolder then writes the item's name and shows its adapter version, ad SDK version and
 * configuration as three check steps.
 */
package ui.mediation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvazo.skazka.littlekids.R
import com.velvovik.internal.integration.IntegrationStepView
import ads.integration.AdapterInfo

class MediationAdapterListAdapter(values: ArrayList<AdapterInfo>) :
        RecyclerView.Adapter<MediationAdapterListAdapter.AdapterViewHolder>() {
    /**
     * References the caller's list, not a copy, so the row count tracks the list's current size.
     */
    val items: List<AdapterInfo> = values

    override fun getItemCount() = items.size

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.tv_adapter_name)
        val versionStep: IntegrationStepView = view.findViewById(R.id.view_version)
        val sdkStep: IntegrationStepView = view.findViewById(R.id.view_sdk)
        val configStep: IntegrationStepView = view.findViewById(R.id.view_config)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        val item = items.get(position)
        holder.nameText.text = item.name
        holder.versionStep.showCheck("Adapter", item.version)
        holder.sdkStep.showCheck("Ad SDK", item.sdkVersion)
        holder.configStep.showCheck("Configuration", item.configuration)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cas_ip_item_mediation_adapter, parent, false)
        return AdapterViewHolder(view)
    }
}
