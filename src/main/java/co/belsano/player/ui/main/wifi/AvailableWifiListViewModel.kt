/*
 * Turns scan results from AvailableNetworkService into list rows and drives a connection attempt
 * to a tapped network. A tap arrives through onClick, which stores the chosen row in
 * connectToNetworkOutput and turns the connecting state on. The view then pushes a password into
 * passwordInput and fires startConnectionAttemptInput, which builds a WifiConfiguration from those
 * stored values and hands it to the service. A failed attempt pushes false to the validation and
 * connecting outputs, while a successful link is reported as true by a receiver watching Wi-Fi
 * network state.
 */
package co.belsano.player.ui.main.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import androidx.lifecycle.ViewModel
import co.belsano.player.shared.domain.AvailableNetworkService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class AvailableWifiListViewModel @Inject constructor(
    availableNetworkService: AvailableNetworkService,
    val context: Context
) : ViewModel(), WifiAvailableEventListener {

    /**
     * Each emission triggers one fetch of available networks. A PublishSubject does not replay, so
     * emissions made before wifiAvailableListOutput has a subscriber are lost.
     */
    val loadWifiListInput = PublishSubject.create<Unit>()

    val wifiAvailableListOutput: Observable<List<AvailableWifiViewModelItem>>

    val startConnectionAttemptInput = PublishSubject.create<Unit>()
    /**
     * Keeps only the latest password, which the connection step reads at the moment of an attempt
     * rather than as a stream.
     */
    val passwordInput = BehaviorSubject.create<String>()


    private val startConnectionAttemptOutput: Observable<Boolean>
    val validateNetworkConnectInput = PublishSubject.create<Boolean>()
    private val connectingInput = PublishSubject.create<Boolean>()


    /**
     * Holds the row last passed to onClick. The connection step reads its current value, so a row
     * must be clicked before an attempt does anything.
     */
    val connectToNetworkOutput = BehaviorSubject.create<AvailableWifiViewModelItem>()
    val validateNetworkConnectOutput: Observable<Boolean>
    val connectingOutput: Observable<Boolean>


    /**
     * For example, "[WPA2-PSK-CCMP][ESS]" contains "WPA" and gives true, while "[ESS]" gives
     * false. The infix or is not short-circuit, so both checks always run.
     */
    private fun checkIfTheWifiPasswordIsRequired(capabilities: String): Boolean {
        return capabilities.contains("WEP") or
                capabilities.contains("WPA")
    }


    /**
     * Only failure is handled here: false ends the connecting state and reports the validation as
     * failed. True is ignored, and success reaches validateNetworkConnectInput only from the
     * network-state receiver below.
     */
    private fun validateNetworkConnection(reconnectState: Boolean) {
        if (!reconnectState) {
            validateNetworkConnectInput.onNext(false)
            connectingInput.onNext(false)
        }
    }

    private val disposable: CompositeDisposable = CompositeDisposable()

    init {
        /**
         * Transform the response
         */
        wifiAvailableListOutput = loadWifiListInput
            .flatMap { availableNetworkService.availableNetworks }
            .map { networkResponse ->
                networkResponse.map {
                    // passwordEnabled is derived from the capabilities text, which lets a row tell
                    // secured networks apart from open ones.
                    AvailableWifiViewModelItem(
                        ssid = it.ssid,
                        status = it.isConnected,
                        level = it.level,
                        capabilities = it.capabilities,
                        passwordEnabled = checkIfTheWifiPasswordIsRequired(it.capabilities)
                    )
                }
            }

        /**
         * Build a WifiConfiguration for the selected network and try to connect to it
         */
        startConnectionAttemptOutput = startConnectionAttemptInput
            .flatMap {
                // Reads stored state instead of the trigger's payload. Without a selected row or a
                // password the attempt emits nothing, for open networks as well, and the service
                // is never called.
                val connectToModel = connectToNetworkOutput.value
                if (connectToModel != null) {
                    val ssid = connectToModel.ssid
                    val password = passwordInput.value
                    if (password != null) {
                        connectToNetworkOutput.value?.let {
                            val capabilities = it.capabilities
                            val wifiConfig = WifiConfiguration()
                            // WifiConfiguration expects a readable SSID wrapped in double quotes.
                            // The passphrase and WEP key below are quoted the same way to mark
                            // them as text.
                            wifiConfig.SSID = "\"$ssid\""
                            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
                            // WPA is tested before WEP, so a capabilities string naming both is
                            // configured as WPA-PSK.
                            if (capabilities.contains("WPA")) {
                                wifiConfig.allowedProtocols
                                    .set(WifiConfiguration.Protocol.RSN)
                                wifiConfig.allowedKeyManagement
                                    .set(WifiConfiguration.KeyMgmt.WPA_PSK)
                                wifiConfig.allowedGroupCiphers
                                    .set(WifiConfiguration.GroupCipher.CCMP)
                                wifiConfig.allowedGroupCiphers
                                    .set(WifiConfiguration.GroupCipher.TKIP)
                                wifiConfig.status = WifiConfiguration.Status.ENABLED
                                wifiConfig.allowedKeyManagement
                                    .set(WifiConfiguration.KeyMgmt.WPA_PSK)
                                wifiConfig.preSharedKey = "\"$password\""
                            } else if (capabilities.contains("WEP")) {
                                wifiConfig.allowedKeyManagement
                                    .set(WifiConfiguration.KeyMgmt.NONE)
                                wifiConfig.allowedGroupCiphers
                                    .set(WifiConfiguration.GroupCipher.WEP40)
                                wifiConfig.allowedGroupCiphers
                                    .set(WifiConfiguration.GroupCipher.WEP104)
                                wifiConfig.allowedAuthAlgorithms
                                    .set(WifiConfiguration.AuthAlgorithm.OPEN)
                                wifiConfig.wepKeys[0] = "\"$password\""
                                wifiConfig.wepTxKeyIndex = 0
                            } else {
                                wifiConfig.allowedKeyManagement
                                    .set(WifiConfiguration.KeyMgmt.NONE)

                                wifiConfig.allowedAuthAlgorithms
                                    .clear()
                                wifiConfig.allowedGroupCiphers
                                    .set(WifiConfiguration.GroupCipher.TKIP)

                            }
                            Observable.just(wifiConfig)
                        } ?: kotlin.run {
                            Observable.empty<WifiConfiguration>()
                        }
                    } else {
                        Observable.empty()
                    }
                } else {
                    Observable.empty()
                }
            }
            .flatMap { availableNetworkService.connectToNetwork(it) }

        validateNetworkConnectOutput = validateNetworkConnectInput

        connectingOutput = connectingInput

        // This is the only subscriber to the attempt stream, so attempts run only while it is held
        // in the disposable. Results are moved to the main thread before they reach the subjects
        // the view observes.
        startConnectionAttemptOutput
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                validateNetworkConnection(state)
            }.addTo(disposable)

        val availableWifiStateChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {

                val action = intent.action
                when (action) {
                    WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                        val networkInfo = intent.getParcelableExtra<NetworkInfo>(
                            WifiManager.EXTRA_NETWORK_INFO
                        )!!
                        // Only a connected state is forwarded, as true. Disconnects and
                        // intermediate states are dropped.
                        if (networkInfo.isConnected) {
                            validateNetworkConnectInput.onNext(networkInfo.isConnected)
                        }
                    }
                }


            }
        }

        val intentFilter = IntentFilter().apply {
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }

        // Register availableWifiStateChangeReceiver to receive messages.
        context.registerReceiver(
            availableWifiStateChangeReceiver, intentFilter
        )
        // Unregistration shares the CompositeDisposable, so clearing it in onCleared ends the
        // attempt subscription and removes the receiver together.
        Disposables.fromAction { context.unregisterReceiver(availableWifiStateChangeReceiver) }
            .addTo(disposable)

    }

    /**
     * Stores the row for the next attempt and turns the connecting state on before any password is
     * entered.
     */
    override fun onClick(availableWifiViewModelItem: AvailableWifiViewModelItem) {
        connectToNetworkOutput.onNext(availableWifiViewModelItem)
        connectingInput.onNext(true)
    }

    override fun onCleared() {
        disposable.clear()
        super.onCleared()
    }
}
