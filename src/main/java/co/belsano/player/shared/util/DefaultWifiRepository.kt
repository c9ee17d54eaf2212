/*
 * Lists nearby Wi-Fi networks and joins one through the Android WifiManager, switching Wi-Fi on
 * first. Both methods do their work at call time and wrap the result in Observable.just, so
 * subscribers get one value that is already computed. Joining falls back to a saved network with
 * the same SSID, and scan results are reduced to one entry per SSID.
 */
package co.belsano.player.shared.util

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import io.reactivex.Observable
import javax.inject.Inject

class DefaultWifiRepository @Inject constructor(val context: Context) : WifiRepository {

    private val wifiManager: WifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    override fun connectToNetwork(wifiConfiguration: WifiConfiguration): Observable<Boolean> {
        wifiManager.isWifiEnabled = true
        // addNetwork returns -1 on failure, so the id of a saved configuration with the same SSID
        // is used instead.
        var netId: Int = wifiManager.addNetwork(wifiConfiguration)
        if (netId == -1) {
            netId = getExistingNetworkId(wifiConfiguration.SSID)
        }
        // Disconnecting first, then enabling with attemptConnect true, moves the device off its
        // current network; the emitted Boolean only says whether reconnect was accepted, not
        // whether the link came up.
        with(wifiManager) {
            disconnect()
            enableNetwork(netId, true)
            return Observable.just(reconnect())
        }
    }

    override fun getAvailableWifiNetworks(): Observable<List<WifiNetwork>> {
        wifiManager.isWifiEnabled = true

        // The connection info reports the SSID wrapped in double quotes.
        val wifiNetworks = wifiManager.scanResults.map { wifi ->
            WifiNetwork(
                    ssid = wifi.SSID,
                    isConnected = wifiManager.connectionInfo.ssid == "\"${wifi.SSID}\"",
                    level = WifiManager.calculateSignalLevel(wifi.level, 5),
                    capabilities = wifi.capabilities
            )
        }

        // Keep only the first network seen for each SSID.
        val filteredList = mutableListOf<WifiNetwork>()
        wifiNetworks.forEach { scanResult ->
            if (filteredList.isEmpty()) {
                filteredList.add(scanResult)
            } else {
                var isRepeat = false
                filteredList.forEach { filterItem ->
                    if (scanResult.ssid == filterItem.ssid) {
                        isRepeat = true
                    }
                }
                if (!isRepeat) {
                    filteredList.add(scanResult)
                }
            }
        }
        return Observable.just(filteredList)
    }

    /**
     * Compares SSIDs as exact strings against saved configurations; returns -1 when none match or
     * the list is null.
     */
    private fun getExistingNetworkId(SSID: String): Int {
        wifiManager.configuredNetworks?.let {
            it.forEach {
                if (it.SSID == SSID) {
                    return it.networkId
                }
            }
        }
        return -1
    }
}
