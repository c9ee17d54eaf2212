/*
 * Lists available Wi-Fi networks as a stream, and connects to one from a WifiConfiguration,
 * reporting the outcome as a Boolean stream.
 */
package co.belsano.player.shared.domain

import android.net.wifi.WifiConfiguration

import co.belsano.player.shared.util.WifiNetwork

import io.reactivex.Observable

interface AvailableNetworkService {
    val availableNetworks: Observable<List<WifiNetwork>>

    fun connectToNetwork(wifiConfiguration: WifiConfiguration): Observable<Boolean>
}
