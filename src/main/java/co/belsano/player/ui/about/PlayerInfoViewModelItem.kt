/*
 * Immutable player details for display; screen height and width are held as strings, while beat
 * time is an Int.
 */
package co.belsano.player.ui.about

data class PlayerInfoViewModelItem(
	val deviceName: String,
	val channelId: String,
	val channelName: String,
	val screenHeight: String,
	val screenWidth: String,
	val domain: String,
	val webServer: String,
	val beatTime: Int,
	val isRooted: Boolean,
	val appVersion: String
)
