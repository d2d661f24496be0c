/*
 * Page showing the mediation adapters of the integration held by its host activity. The view is
 * inflated first; once it exists, the host's title is set and the RecyclerView is filled with
 * those adapters, top to bottom.
 */
package ui.mediation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvazo.skazka.littlekids.R
import com.velvovik.internal.integration.IntegrationPageActivity

class MediationAdaptersFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View =
            inflater.inflate(R.layout.cas_ip_fragment_mediation_adapter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In any other host, or before the host has an integration, the list stays empty and the
        // title unchanged.
        val activity = activity as? IntegrationPageActivity ?: return
        val integration = activity.integration ?: return

        val title = "Mediation ${integration.title}"
        // The title view lives in the activity's layout, not in the fragment's.
        activity.findViewById<TextView>(R.id.tv_title).text = title

        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_mediation_adapters)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = MediationAdapterListAdapter(integration.adapters)
        }
    }
}
