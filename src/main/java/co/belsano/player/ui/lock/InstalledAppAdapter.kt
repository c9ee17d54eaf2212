/*
 * Shows a list of InstalledAppViewModelItem as RecyclerView rows. Submitted lists are diffed with
 * InstalledAppDiff, each row is inflated from the item layout, and every holder gets the same
 * lifecycle owner and click listener.
 */
package co.belsano.player.ui.lock

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import co.belsano.databinding.ItemInstalledAppBinding

class InstalledAppAdapter(private val lifecycleOwner: LifecycleOwner, private val installedAppListener: InstalledAppEventListener) :
    ListAdapter<InstalledAppViewModelItem, InstalledAppViewHolder>(InstalledAppDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstalledAppViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // RecyclerView attaches row views itself and rejects ones already attached, so the parent
        // only supplies layout params here.
        val binding = ItemInstalledAppBinding.inflate(layoutInflater, parent, false)
        return InstalledAppViewHolder(binding, lifecycleOwner, installedAppListener)
    }

    override fun onBindViewHolder(appHolder: InstalledAppViewHolder, position: Int) = appHolder.bind(getItem(position))
}
