/*
 * Declares the one callback that reports a tapped installed-app row.
 */
package co.belsano.player.ui.lock

interface InstalledAppActions {
    fun onClick(installedAppViewModelItem: InstalledAppViewModelItem)
}
