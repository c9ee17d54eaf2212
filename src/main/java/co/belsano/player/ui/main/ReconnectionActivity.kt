/*
 * Screen shown while the device may be offline; it sends the user back to PlayerActivity once
 * Wi-Fi or Ethernet is connected, or when skip or back is pressed. Button clicks are pushed into
 * the view model's input subjects, and the activity reacts to its output streams on the main
 * thread by opening system Wi-Fi settings or returning to the player. Right after subscribing, it
 * requests the reconnection text, which fills the layout's reconnectInfo variable. All
 * subscriptions are held in one CompositeDisposable that is cleared in onDestroy.
 */
package co.belsano.player.ui.main

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import co.belsano.R
import co.belsano.databinding.ActivityReconnectionBinding
import co.belsano.player.legacy.core.network.NetworkManager
import co.belsano.player.ui.main.legacy.PlayerActivity
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject

class ReconnectionActivity : DaggerAppCompatActivity() {

    companion object {
        /**
         * Request code used when launching PlayerActivity; onActivityResult has no branch for it.
         */
        const val PASS_DATA_BETWEEN_RECONNECTION_AND_PLAYER_ACTIVITIES_CODE = 1
        /**
         * Request code for the system Wi-Fi settings screen, matched in onActivityResult to
         * recheck connectivity.
         */
        const val ACTION_WIFI_SETTINGS = 2
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Holds the three output subscriptions made in bindViewModel.
     */
    private val disposable = CompositeDisposable()

    private lateinit var reconnectionViewModel: ReconnectionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reconnectionViewModel = ViewModelProvider(this, viewModelFactory)
                .get(ReconnectionViewModel::class.java)
        val binding: ActivityReconnectionBinding =
                DataBindingUtil.setContentView(this, R.layout.activity_reconnection)
        binding.lifecycleOwner = this
        // Calling finish() does not stop onCreate, so binding below still runs even when the
        // player is launched here.
        if (isNetworkConnected()) {
            goBackToPlayerActivity()
        }
        bindViewModel(binding)
    }


    private fun bindViewModel(binding: ActivityReconnectionBinding) {
        binding.skipButton.setOnClickListener {
            reconnectionViewModel.skipEventInput.onNext(Unit)
        }
        binding.connectMeButton.setOnClickListener {
            reconnectionViewModel.connectMeEventInput.onNext(Unit)
        }
        reconnectionViewModel.skipButtonClickedOutput
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    goBackToPlayerActivity()
                }
                .addTo(disposable)

        reconnectionViewModel.connectMeClickedOutput
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    startActivityForResult(
                            Intent(Settings.ACTION_WIFI_SETTINGS),
                            ACTION_WIFI_SETTINGS
                    )
                }
                .addTo(disposable)

        reconnectionViewModel.loadReconnectionInfoOutput
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    binding.reconnectInfo = getString(R.string.reconnect_me_info, it)
                }
                .addTo(disposable)

        // Must be emitted after the subscription above: a PublishSubject does not replay, so an
        // earlier emission would leave the info text empty.
        reconnectionViewModel.loadReconnectionInfoInput.onNext(Unit)
    }

    override fun onDestroy() {
        disposable.clear()
        super.onDestroy()
    }


    override fun onBackPressed() {
        goBackToPlayerActivity()
    }

    private fun goBackToPlayerActivity() {
        val intent = Intent(this, PlayerActivity::class.java)
        // The extra is stored as the string "false", not as a boolean.
        intent.putExtra("skipReconnection", false.toString())
        startActivityForResult(
                intent,
                PASS_DATA_BETWEEN_RECONNECTION_AND_PLAYER_ACTIVITIES_CODE
        )
        // Finishing removes this screen, so leaving the player does not return here.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ACTION_WIFI_SETTINGS -> {
                // Result code and data are ignored; only live connectivity decides, and the user
                // stays on this screen if still offline.
                if (isNetworkConnected()) {
                    goBackToPlayerActivity()
                }
            }
        }
    }

    private fun isNetworkConnected(): Boolean {
        val isWifi = NetworkManager.isWifiConnected(this)
        val isEthernet = NetworkManager.isEthernetConnected(this)
        // The non-short-circuit or runs both checks, and either transport counts as connected.
        return isWifi or isEthernet
    }

}
