/*
 * Displays player and device details in a dialog and lets the user check for, download and then
 * view a newer app version. onCreateView subscribes to the view model's two output streams, fills
 * a one-off info item from preferences and platform queries, and then pushes a request into the
 * version-check input. Results arrive on the main thread and rewrite the binding's button status,
 * description and download progress. The single button routes clicks by its current label. All
 * subscriptions live in one CompositeDisposable that is cleared in onDestroy.
 */
package co.belsano.player.ui.about

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import co.belsano.R
import co.belsano.databinding.FragmentDialogAboutBinding
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.legacy.core.utilities.PlatformUtilities
import co.belsano.player.legacy.core.utilities.RootOptions

import dagger.android.support.DaggerDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import javax.inject.Inject

import org.apache.log4j.Logger

class AboutDialogFragment : DaggerDialogFragment() {

    private val logger = Logger.getLogger(AboutDialogFragment::class.java)

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var aboutViewModel: AboutViewModel
    private lateinit var binding: FragmentDialogAboutBinding
    private lateinit var preferences: BelsanoPreferences
    /**
     * Holds both view-model subscriptions so that onDestroy can drop them together.
     */
    private var disposable = CompositeDisposable()

    override fun onAttach(context: Context) {
        // The dialog style must be set before the dialog is built, so it is applied here, ahead of
        // the superclass attach.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.SettingsTheme)
        super.onAttach(context)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        // Scoping to this fragment lets the same view model, and its subjects, survive
        // configuration changes.
        aboutViewModel = ViewModelProvider(this, viewModelFactory).get(AboutViewModel::class.java)

        binding = FragmentDialogAboutBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        preferences = BelsanoPreferences(activity)

        val realScreenSize = PlatformUtilities.getDisplayRealSize(activity)
        // Subscribing must come before getLatestFirmwareInfo fires the input, because a
        // PublishSubject does not replay, so an earlier emission would be lost.
        bindViewModel()

        // These values are read once per view creation, so later preference changes show only when
        // the view is rebuilt.
        binding.about = PlayerInfoViewModelItem(
                preferences.deviceName,
                preferences.lastChannelId.toString(),
                preferences.lastChannelName,
                realScreenSize.x.toString(),
                realScreenSize.y.toString(),
                preferences.amazonMediaRelativePath,
                preferences.restUrl,
                preferences.beat,
                RootOptions.isRooted,
                PlatformUtilities.getVersion(activity)
        )

        binding.imageNetwork.setImageDrawable(
                ContextCompat.getDrawable(binding.imageNetwork.context, getIconNetworkId()))

        binding.btnClose.setOnClickListener { dialog?.dismiss() }
        // The action is chosen by the label that bindViewModel last set. Any other label, such as
        // the searching, downloading or up-to-date text, makes the click do nothing.
        binding.btnLatestVersion.setOnClickListener {
            val status = binding.btnLatestVersion.text
            when (status) {
                getString(R.string.download_latest_version) -> downloadLatestVersion()
                getString(R.string.show_downloads) -> showDownload()
            }
        }

        getLatestFirmwareInfo()

        return binding.root
    }

    /**
     * Forwards the dismiss to a parent fragment that implements the listener, so the parent can
     * react when this dialog closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        val parent = parentFragment
        if (parent is DialogInterface.OnDismissListener) {
            parent.onDismiss(dialog)
        }
        super.onDismiss(dialog)
    }

    override fun onDestroy() {
        disposable.clear()
        super.onDestroy()
    }

    private fun bindViewModel() {
        aboutViewModel.getFirmwareUrlOutput.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // A differing code of any kind, newer or older, offers the download.
                            // For example, installed 41 against server 42 shows the download
                            // label, while 42 against 42 shows the up-to-date label.
                            val status = if (PlatformUtilities.getVersionCode(context) != it.versionCode)
                                getString(R.string.download_latest_version) else getString(R.string.you_have_latest_version)
                            binding.buttonStatus = ButtonStatusViewModelItem(true, status)
                            val versionDesc = getString(R.string.latest_version_description_format)
                            // The format string gets the server description first and the
                            // formatted release date second.
                            binding.description = String.format(versionDesc, it.description, it.latestReleaseDate)
                        },
                        {
                            logger.error("Can't get latest version information", it)
                            showError(getString(R.string.server_not_available_wrong_settings))
                        }
                ).addTo(disposable)

        aboutViewModel.downloadLatestApkOutput.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // For example, progress 57 shows the downloading label with the flag
                            // false, and 100 switches to the show-downloads label, which the click
                            // handler then routes to the system downloads screen.
                            if (it.progress < 100) {
                                val status = getString(R.string.downloading)
                                binding.buttonStatus = ButtonStatusViewModelItem(false, status)
                            } else {
                                val status = getString(R.string.show_downloads)
                                binding.buttonStatus = ButtonStatusViewModelItem(true, status)
                            }
                            binding.download = it
                        },
                        {
                            // Restores the download label so that a later click can try again.
                            binding.buttonStatus = ButtonStatusViewModelItem(true, getString(R.string.download_latest_version))
                            logger.error("Can't download latest apk", it)
                            showError(getString(R.string.server_not_available_wrong_settings))
                        }
                ).addTo(disposable)
    }

    private fun getLatestFirmwareInfo() {
        // Shows the searching label with the flag false until the version stream answers.
        val checkForUpdates = getString(R.string.search_latest_version)
        binding.buttonStatus = ButtonStatusViewModelItem(false, checkForUpdates)
        aboutViewModel.getFirmwareUrlInput.onNext(Unit)
    }

    private fun downloadLatestVersion() {
        aboutViewModel.downloadLatestApkInput.onNext(Unit)
    }

    private fun showDownload() {
        val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
        intent.flags = 0
        startActivity(intent)
    }

    private fun showError(message: String) {
        // Errors are shown only when the notifications preference is on; otherwise they are only
        // logged.
        if (preferences.showNotifications) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    private fun getIconNetworkId(): Int {
        // Any result other than the three known strings, including no connection, falls back to
        // the not-connected icon.
        return when (PlatformUtilities.getInternetInfo(activity)) {
            "WIFI" -> R.drawable.icon_connection_wifi
            "DATA" -> R.drawable.icon_connection_mobile_data
            "ETHERNET" -> R.drawable.icon_connection_ethernet
            else -> R.drawable.icon_connection_not_connected
        }
    }
}
