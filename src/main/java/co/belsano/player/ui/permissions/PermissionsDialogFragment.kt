/*
 * Shows a full-screen dialog that lists the app's permissions, lets the user request each one, and
 * closes itself once all are granted or the user accepts continuing without them. Tapping a row
 * calls onPermissionRequested. That either opens a system screen and sets refreshPermissions so
 * onResume re-reads state, or issues a runtime request whose result arrives in
 * onRequestPermissionsResult. Both paths end in updatePermissions, which refreshes the adapter,
 * stores overlay state and, after a granted storage request, builds folders and signals the view
 * model. The view model's storage output then reconfigures logging.
 */
package co.belsano.player.ui.permissions

import android.Manifest
import android.app.AlertDialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.belsano.R
import co.belsano.player.appslock.UsageStatsUtil
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.legacy.core.utilities.FileManager
import co.belsano.player.legacy.core.utilities.LoggerManager
import co.belsano.player.legacy.core.utilities.PlatformUtilities
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.ui.legacy.controls.adapters.PermissionsAdapter
import co.belsano.player.ui.legacy.utils.PermissionsUtilities
import co.belsano.player.ui.screenlock.DeviceAdmin
import dagger.android.support.DaggerDialogFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.apache.log4j.Logger
import javax.inject.Inject

class PermissionsDialogFragment : DaggerDialogFragment(), PermissionsAdapter.OnPermissionRequested {

    private val logger = Logger.getLogger(PermissionsDialogFragment::class.java)
    private lateinit var permissionsViewModel: PermissionsViewModel
    private val disposable = CompositeDisposable()

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var permissionsAdapter: PermissionsAdapter
    private lateinit var buttonContinue: Button

    private var refreshPermissions: Boolean = false
    private var currentRequestCode = -1

    override fun onAttach(context: Context) {
        // The style has to be in place before the dialog is built, which happens after attach.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view model must exist before bindViewModel subscribes to its output.
        permissionsViewModel = ViewModelProvider(this, viewModelFactory).get(PermissionsViewModel::class.java)
        bindViewModel()
        val isStripeScreen = PlatformUtilities.isStripeScreen(context)
        // Stripe screens get their own layout, and their continue button skips the warning dialog.
        val view = if (isStripeScreen) {
            inflater.inflate(R.layout.fragment_dialog_permissions_stripe, container, false)
        } else {
            inflater.inflate(R.layout.fragment_dialog_permissions, container, false)
        }

        permissionsAdapter = PermissionsAdapter(PermissionsUtilities.getPermissionDescriptorList(context), context, this)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = permissionsAdapter

        buttonContinue = view.findViewById(R.id.button_continue)
        // Both branches store that the prompt was answered, which later keeps the continue button
        // hidden in updateButtonContinueVisibility.
        buttonContinue.setOnClickListener {
            if (isStripeScreen) {
                val belsanoPreferences = BelsanoPreferences(activity)
                belsanoPreferences.storageGrantPermissionsPrompt(true)
                dismissAllowingStateLoss()
            } else {
                showWarningDialog()
            }
        }

        updateButtonContinueVisibility()

        return view
    }

    override fun onDestroy() {
        // Clearing drops the storage subscription so no emission reaches a destroyed fragment.
        disposable.clear()
        super.onDestroy()
    }

    private fun bindViewModel() {
        // Each emission reconfigures the logger. An error is only logged, and it also ends this
        // subscription, so later storage signals are not observed.
        permissionsViewModel.writeExternalStorageOutput
                .subscribe({
                    LoggerManager.configure(context)
                }, { e ->
                    logger.error("🔐 Error trying to initialize directory", e)
                })
                .addTo(disposable)
    }

    private fun showWarningDialog() {
        val dialog = AlertDialog.Builder(activity)
                .setMessage(R.string.warning_permissions)
                .setPositiveButton(R.string.accept) { di, _ ->
                    val belsanoPreferences = BelsanoPreferences(activity)
                    belsanoPreferences.storageGrantPermissionsPrompt(true)
                    di.dismiss()
                    dismissAllowingStateLoss()
                }
                .setNegativeButton(R.string.cancel) { di, _ ->
                    di.dismiss()
                }
                .create()
        dialog.show()
    }

    override fun onResume() {
        if (refreshPermissions) {
            // The flag is reset first so each return from a settings screen triggers a single
            // refresh.
            refreshPermissions = false
            updatePermissions()
        }
        super.onResume()
    }

    fun updatePermissions() {
        val context = context
        // Below Lollipop nothing is re-read, but the button visibility is still recomputed.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val permissionList = PermissionsUtilities.getPermissionDescriptorList(context)

            // Id 4: write external storage
            val writeExternalStorage = permissionList.firstOrNull { permission ->
                permission.id == 4 &&
                        permission.isGranted
            }

            writeExternalStorage?.let {
                // Folders are created only when the latest result came from the storage request
                // (code 4). The code is then reset so later refreshes don't repeat this. If
                // storage was refused, the code keeps its value until the next result arrives.
                if (currentRequestCode == 4) {
                    FileManager.createFolderStructure(context)
                    permissionsViewModel.writeExternalStorageInput.onNext(Unit)
                    currentRequestCode = -1
                }
            }

            // Id 1: draw over other apps
            val overlayPermission = permissionList.firstOrNull { permission ->
                permission.id == 1
            }

            overlayPermission?.let {
                val appStatePreferenceRepository = AppStatePreferenceRepository.getInstance(context)
                // The overlay state is written on every refresh, whether it is granted or not.
                appStatePreferenceRepository.isDrawOverlaysGranted = overlayPermission.isGranted
            }

            // all() is true for an empty list, so an empty descriptor list also dismisses the
            // dialog.
            if (permissionList.all { it.isGranted }) {
                dismissAllowingStateLoss()
            } else {
                permissionsAdapter.updatePermissionList(permissionList)
            }
        }
        updateButtonContinueVisibility()
    }

    private fun updateButtonContinueVisibility() {
        activity?.let {
            // The button shows only if all mandatory permissions are granted, an optional one is
            // still pending, and the prompt was not yet answered. For example, mandatory granted,
            // one pending and prompt false gives VISIBLE. Any other combination gives INVISIBLE.
            val allPermissions = PermissionsUtilities.allMandatoryPermissionGranted(it)
            val visibility = if (allPermissions) {
                if (PermissionsUtilities.isPendingPermission(it)) {
                    val belsanoPreferences = BelsanoPreferences(it)
                    if (belsanoPreferences.getGrantPermissionsPrompt()) View.INVISIBLE else View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            } else {
                View.INVISIBLE
            }
            buttonContinue.visibility = visibility
        }
    }

    override fun onPermissionRequested(permissionId: Int) {
        val context = context
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Ids 6 and 8 need only Lollipop, and the rest need M. Paths that open another screen
            // set refreshPermissions because no permission result comes back. Runtime requests
            // don't set it, since their result already calls updatePermissions.
            when (permissionId) {
                6 -> {
                    startActivity(UsageStatsUtil.intentSetting(context))
                    refreshPermissions = true
                }

                8 -> {
                    // Capture screen has no system screen. The dialog's button sets the flag and
                    // refreshes directly, and refreshPermissions adds another refresh on the next
                    // resume.
                    showCaptureScreen()
                    refreshPermissions = true
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                when (permissionId) {
                    0 -> {
                        val compName = ComponentName(context, DeviceAdmin::class.java)
                        val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName)
                        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.admin_device_permission))
                        startActivity(intent)
                        refreshPermissions = true
                    }

                    1 -> {
                        val uri = Uri.parse("package:" + context.packageName)
                        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
                        startActivity(intent)
                        refreshPermissions = true
                    }

                    2 -> {
                        val uri = Uri.parse("package:" + context.packageName)
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri)
                        startActivity(intent)
                        refreshPermissions = true
                    }

                    3 -> {
                        // Each request code equals the permission id, so the result handler can
                        // pass it on through currentRequestCode.
                        requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 3)
                    }

                    4 -> {
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 4)
                    }

                    5 -> {
                        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 5)
                    }

                    9 -> {
                        requestPermissions(arrayOf(Manifest.permission.CAMERA), 9)
                    }
                }
            }
        }
    }

    private fun showCaptureScreen() {
        activity?.let {
            val dialog = AlertDialog.Builder(it)
                    .setMessage(R.string.capture_screen_permission_message)
                    .setPositiveButton(R.string.btn_continue) { di, _ ->
                        val appStatePreferenceRepository = AppStatePreferenceRepository.getInstance(it.applicationContext)
                        appStatePreferenceRepository.isCaptureScreenActivated = true
                        updatePermissions()
                        di.dismiss()
                    }
                    .create()
            dialog.show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The grant results are ignored, because updatePermissions re-reads the granted state from
        // the descriptor list.
        currentRequestCode = requestCode
        updatePermissions()
    }
}
