/*
 * Single-method callback that receives one success flag in onResult.
 */
package co.belsano.player.ui.main

interface ImageSaveResult {
    fun onResult(success: Boolean)
}
