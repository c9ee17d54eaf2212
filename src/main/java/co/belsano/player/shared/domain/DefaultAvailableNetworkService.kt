/*
 * Passes Wi-Fi work straight through to the named WifiRepository, so the network list and
 * connection results come back from it unchanged.
 */
package co.belsano.player.shared.domain

import android.net.wifi.WifiConfiguration

import co.belsano.player.shared.util.WifiNetwork
import co.belsano.player.shared.util.WifiRepository

import io.reactivex.Observable

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Singleton
open class DefaultAvailableNetworkService @Inject constructor(
    @Named("wifiRepository") private val wifiRepository: WifiRepository
): AvailableNetworkService {

    /**
     * The repository call runs once, at construction, and every reader gets that same Observable.
     */
    override val availableNetworks: Observable<List<WifiNetwork>> = wifiRepository.getAvailableWifiNetworks()

    override fun connectToNetwork(wifiConfiguration: WifiConfiguration): Observable<Boolean>
        = wifiRepository.connectToNetwork(wifiConfiguration)

}
