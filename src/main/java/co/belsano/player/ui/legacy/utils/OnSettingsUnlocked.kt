/*
 * Callback reporting a settings unlock result and whether to auto-dismiss.
 */
package co.belsano.player.ui.legacy.utils

interface OnSettingsUnlocked {

    fun onSettingsUnlocked(unlocked: Boolean, autoDismiss: Boolean)
}
