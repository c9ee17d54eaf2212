/*
 * Holds one scanned network's display data for a list row.
 */
package co.belsano.player.ui.main.wifi

data class AvailableWifiViewModelItem(
    val ssid: String,
    val status: Boolean,
    val level: Int,
    val capabilities: String,
    val passwordEnabled: Boolean
)
