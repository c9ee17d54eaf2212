/*
 * Immutable value bundling a firmware version code, its description and its release date as text.
 */
package co.belsano.player.ui.about

data class AppFirmwareViewModelItem(
	val versionCode: Int,
	val description: String,
	val latestReleaseDate: String
)
