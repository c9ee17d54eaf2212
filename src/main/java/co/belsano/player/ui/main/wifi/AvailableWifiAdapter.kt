/*
 * RecyclerView list adapter for available networks: it inflates one data-bound row per item and
 * gives each row the lifecycle owner and the event listener.
 */
package co.belsano.player.ui.main.wifi

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ListAdapter

import co.belsano.databinding.ItemAvailableNetworkBinding

class AvailableWifiAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val wifWifiAvailableEventListener: WifiAvailableEventListener
) : ListAdapter<AvailableWifiViewModelItem, AvailableWifiViewHolder>(
    AvailableWifiDiif
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvailableWifiViewHolder {
        // Inflated without attaching, because the RecyclerView adds the row itself.
        val binding = ItemAvailableNetworkBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AvailableWifiViewHolder(
            binding,
            lifecycleOwner,
            wifWifiAvailableEventListener
        )
    }

    override fun onBindViewHolder(wifiViewHolder: AvailableWifiViewHolder, position: Int) {
        val item = getItem(position)
        wifiViewHolder.bind(item)
    }
}
