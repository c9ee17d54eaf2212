/*
 * Contract for scanning nearby Wi-Fi networks and joining one, each result delivered as an
 * Observable.
 */
package co.belsano.player.shared.util

import android.net.wifi.WifiConfiguration
import io.reactivex.Observable

interface WifiRepository
{
    fun getAvailableWifiNetworks(): Observable<List<WifiNetwork>>
    fun connectToNetwork(wifiConfiguration: WifiConfiguration): Observable<Boolean>
}
