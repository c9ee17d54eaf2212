/*
 * Immutable value pairing a firmware progress number with whether the progress bar shows.
 */
package co.belsano.player.ui.about

data class AppFirmwareProgressViewModelItem(
	val progress: Int,
	val isProgressBarVisible: Boolean
)
