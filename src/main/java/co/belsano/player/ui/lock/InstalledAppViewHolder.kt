/*
 * Holds one installed-app row and fills it by giving the binding the item, the lifecycle owner and
 * the listener.
 */
package co.belsano.player.ui.lock

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import co.belsano.databinding.ItemInstalledAppBinding

class InstalledAppViewHolder(private val binding: ItemInstalledAppBinding, private val lifecycleOwner: LifecycleOwner, private val installedAppListener: InstalledAppEventListener) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: InstalledAppViewModelItem) {
        binding.installedApp = item
        binding.lifecycleOwner = lifecycleOwner
        binding.listener = installedAppListener
        // Applies the bindings now, so a recycled row does not show its previous item during
        // layout.
        binding.executePendingBindings()
    }
}
