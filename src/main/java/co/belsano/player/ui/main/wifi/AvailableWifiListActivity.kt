/*
 * Shows nearby Wi-Fi networks in a list and opens a connect dialog when the view model asks for
 * one. On create it feeds the view model's list stream into the adapter and turns Wi-Fi on if it
 * is off. It requests a list load once coarse location permission is held, and asks for that
 * permission first if it is missing. All subscriptions share one disposable that is cleared on
 * destroy, and back navigation returns to PlayerActivity.
 */
package co.belsano.player.ui.main.wifi

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import co.belsano.R
import co.belsano.databinding.ActivityWifiAvailableListBinding
import co.belsano.player.ui.main.legacy.PlayerActivity

import dagger.android.support.DaggerAppCompatActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import javax.inject.Inject

class AvailableWifiListActivity : DaggerAppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var availableWifiListViewModel: AvailableWifiListViewModel
    private lateinit var availableWifiAdapter: AvailableWifiAdapter
    private lateinit var wifiManager: WifiManager
    /**
     * Holds both view-model subscriptions so that onDestroy can drop them together.
     */
    private val disposable = CompositeDisposable()

    companion object {
        // Request code that onRequestPermissionsResult matches to recognise this permission
        // prompt.
        const val ACCESS_COARSE_LOCATION_PERMISSION = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        availableWifiListViewModel = ViewModelProvider(this, viewModelFactory)
            .get(AvailableWifiListViewModel::class.java)

        val binding: ActivityWifiAvailableListBinding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_wifi_available_list
        )
        binding.lifecycleOwner = this

        // The view model itself is passed as the row listener, so this cast fails at runtime if it
        // does not implement WifiAvailableEventListener.
        availableWifiAdapter = AvailableWifiAdapter(
            this,
            availableWifiListViewModel as WifiAvailableEventListener
        )
        binding.recyclerView.adapter = availableWifiAdapter

        // Subscribes before any load request below, so the first list emission already has an
        // observer.
        bindViewModel()

        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // Setting isWifiEnabled switches the radio on when it is off.
        if (!wifiManager.isWifiEnabled) {
            wifiManager.isWifiEnabled = true
        }

        // Without coarse location the load waits until the permission callback reports a grant.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                ACCESS_COARSE_LOCATION_PERMISSION
            )
        } else {
            availableWifiListViewModel.loadWifiListInput.onNext(Unit)
        }

        // On Android P and later the layout draws under a translucent status bar and into
        // short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == ACCESS_COARSE_LOCATION_PERMISSION) {
            // Only a granted first result triggers the load; a denial or an empty result, as from
            // a cancelled prompt, leaves the list empty.
            if (grantResults.isNotEmpty() && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED
            ) {
                wifiManager.scanResults
                availableWifiListViewModel.loadWifiListInput.onNext(Unit)
            }
        }
    }

    override fun onBackPressed() {
        // CLEAR_TOP reuses an existing PlayerActivity in the task and removes the activities above
        // it, and finish then closes this screen.
        val i = Intent(this, PlayerActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(i)
        finish()
    }

    override fun onDestroy() {
        disposable.clear()
        super.onDestroy()
    }

    private fun bindViewModel() {
        availableWifiListViewModel.wifiAvailableListOutput
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                availableWifiAdapter.submitList(list)
            }.addTo(disposable)

        availableWifiListViewModel.connectToNetworkOutput
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Each emission shows a new dialog under the same tag.
                displayFragment()
            }.addTo(disposable)
    }

    private fun displayFragment() {
        ConnectWifiDialogFragment()
            .show(
                supportFragmentManager,
                "connect_wifi_dialog_fragment"
            )
    }
}
