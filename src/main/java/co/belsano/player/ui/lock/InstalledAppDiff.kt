package co.belsano.player.ui.lock

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows are the same app when the package name (subtitle) matches; they are redrawn when any field,
 * such as the lock flag, differs.
 */
object InstalledAppDiff : DiffUtil.ItemCallback<InstalledAppViewModelItem>() {
    override fun areItemsTheSame(oldItem: InstalledAppViewModelItem, newItem: InstalledAppViewModelItem): Boolean =
        oldItem.subtitle == newItem.subtitle

    override fun areContentsTheSame(oldItem: InstalledAppViewModelItem, newItem: InstalledAppViewModelItem): Boolean =
        oldItem == newItem
}
