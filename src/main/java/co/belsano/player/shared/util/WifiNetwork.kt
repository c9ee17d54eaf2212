/*
 * One scanned network's SSID, connection flag, signal level and security capabilities.
 */
package co.belsano.player.shared.util

data class WifiNetwork(
        val ssid: String,
        val isConnected: Boolean,
        val level: Int,
        val capabilities: String
)
