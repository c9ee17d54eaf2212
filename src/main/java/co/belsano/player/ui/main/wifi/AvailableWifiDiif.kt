package co.belsano.player.ui.main.wifi

import androidx.recyclerview.widget.DiffUtil

/**
 * Networks are the same row when the SSID matches, since the list holds one entry per SSID; they
 * are redrawn when state, level or capabilities change.
 */
object AvailableWifiDiif : DiffUtil.ItemCallback<AvailableWifiViewModelItem>() {
    override fun areItemsTheSame(oldItem: AvailableWifiViewModelItem, newItem: AvailableWifiViewModelItem): Boolean =
        oldItem.ssid == newItem.ssid

    override fun areContentsTheSame(oldItem: AvailableWifiViewModelItem, newItem: AvailableWifiViewModelItem): Boolean =
        oldItem == newItem
}
