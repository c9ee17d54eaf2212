/*
 * Row state: app name, package name and lock state, as LockViewModel fills it.
 */
package co.belsano.player.ui.lock

data class InstalledAppViewModelItem(val title: String,
                                     val subtitle: String,
                                     val checked: Boolean)
