/*
 * Declares a single call for a video view to free its player resources.
 */
package co.belsano.player.ui.legacy.controls

internal interface AXVideoController {
    fun releaseResources()
}
