/*
 * Binds one AvailableWifiViewModelItem to its row layout, giving the binding the lifecycle owner
 * and the click listener. It then executes pending bindings at once so the row shows the new item
 * immediately.
 */
package co.belsano.player.ui.main.wifi

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import co.belsano.databinding.ItemAvailableNetworkBinding

class AvailableWifiViewHolder(
    private val binding: ItemAvailableNetworkBinding,
    private val lifecycleOwner: LifecycleOwner,
    private val wifWifiAvailableEventListener: WifiAvailableEventListener
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: AvailableWifiViewModelItem) {
        binding.availableWifi = item
        binding.lifecycleOwner = lifecycleOwner
        binding.listener = wifWifiAvailableEventListener
        binding.executePendingBindings()
    }
}
