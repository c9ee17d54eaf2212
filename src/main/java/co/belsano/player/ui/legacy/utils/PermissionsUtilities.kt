/*
 * Builds a list of the app's runtime and special permissions with their current grant state, and
 * answers questions over that list. getPermissionDescriptorList queries the system, device policy
 * and app preferences on each call, adds entries by SDK level and device state, and sorts them
 * mandatory first. The check methods recompute the list rather than caching it. Screen-capture
 * availability comes from a stored preference flag plus root and SDK checks, and
 * updateDrawOverlaysStatus writes the overlay grant into that same preference repository.
 */
package co.belsano.player.ui.legacy.utils

import android.Manifest
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import co.belsano.R
import co.belsano.player.appslock.UsageStatsUtil
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.legacy.core.utilities.RootOptions
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.ui.screenlock.DeviceAdmin

@Suppress("StaticFieldLeak", "MagicNumber")
object PermissionsUtilities {

    /**
     * Values stored in PermissionDescriptor.id. Each entry uses a distinct one, so callers can
     * tell descriptors apart after sorting.
     */
    const val ADMIN_DEVICE_ID = 0
    const val SYSTEM_ALERT_WINDOW_ID = 1
    const val WRITE_SETTINGS_ID = 2
    const val READ_PHONE_STATE_ID = 3
    const val WRITE_EXTERNAL_ID = 4
    const val ACCESS_FINE_LOCATION = 5
    const val PACKAGE_USAGE_STATS = 6
    const val CAPTURE_SCREEN = 8
    const val CAMERA = 9

    @JvmStatic
    fun isPendingPermission(context: Context): Boolean {
        val permissions = getPermissionDescriptorList(context)
        return permissions.isNotEmpty() && permissions.find { !it.isGranted } != null
    }

    /**
     * Considers only mandatory entries. When none are listed the result is true, as below API 23,
     * where only optional entries can appear.
     */
    fun allMandatoryPermissionGranted(context: Context): Boolean {
        val permissions = getPermissionDescriptorList(context).filter { it.isMandatory }
        return permissions.isEmpty() || permissions.find { !it.isGranted } == null
    }

    @JvmStatic
    fun canStartScreenProjection(context: Context): Boolean {
        val rooted = RootOptions.isRooted
        val validSdkVersion = Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
        val activated = isActiveCaptureScreenActivated(context)
        return !rooted && validSdkVersion && activated
    }

    /**
     * Returns an empty list for a null context or below API 21. Below API 23 only the usage-stats
     * and capture-screen entries can be added. Each call reads the current grant state, so results
     * are fresh but involve several system lookups.
     */
    fun getPermissionDescriptorList(context: Context?): ArrayList<PermissionDescriptor> {
        val descriptorList = arrayListOf<PermissionDescriptor>()

        context?.let {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                //Device Admin Settings
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val permissionGranted = isAdminActive(it)
                    val description = context.getString(R.string.admin_device_permission)
                    descriptorList.add(
                        PermissionDescriptor(ADMIN_DEVICE_ID, false, permissionGranted, description)
                    )

                    //Push appear on top permission
                    val granted = Settings.canDrawOverlays(it)
                    val overlayPermissionDescription = context.getString(R.string.system_overlay_permission)
                    val overlayPermission = PermissionDescriptor(SYSTEM_ALERT_WINDOW_ID, true, granted, overlayPermissionDescription)
                    descriptorList.add(overlayPermission)


                    //Write global setting
                    val canWriteGranted = Settings.System.canWrite(it)
                    val writeSettingsDescription = context.getString(R.string.write_settings_permission)
                    val writeSettings = PermissionDescriptor(WRITE_SETTINGS_ID, true, canWriteGranted, writeSettingsDescription)
                    descriptorList.add(writeSettings)

                    //Read Phone state permission
                    val readPhoneStateGranted = isPermissionGranted(it, Manifest.permission.READ_PHONE_STATE)
                    val readPhoneStatePermissionDescription = context.getString(R.string.read_phone_state_permission)
                    val readPhoneState = PermissionDescriptor(READ_PHONE_STATE_ID, false, readPhoneStateGranted, readPhoneStatePermissionDescription)
                    descriptorList.add(readPhoneState)

                    //Write external storage permission
                    val permissionWriteExternalIsGranted = isPermissionGranted(it, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    val writeExternalStoragePermissionDescription = context.getString(R.string.write_external_permission)
                    val writeExternalStoragePermission = PermissionDescriptor(WRITE_EXTERNAL_ID, true, permissionWriteExternalIsGranted, writeExternalStoragePermissionDescription)
                    descriptorList.add(writeExternalStoragePermission)

                    // Location permission:
                    val hasLocationFeature = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION)
                    // Location is only listed on hardware reporting the location feature and while
                    // no device key is stored. Once registered, the entry drops out of the list.
                    if (hasLocationFeature && !isRegistered(it)) {
                        val permissionAccessFineLocationIsGranted = isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        val locationPermissionDescription = context.getString(R.string.location_permission)
                        val locationPermission = PermissionDescriptor(ACCESS_FINE_LOCATION, false, permissionAccessFineLocationIsGranted, locationPermissionDescription)
                        descriptorList.add(locationPermission)
                    }

                    // Camera permission
                    val cameraPermissionIsGranted = isPermissionGranted(context, Manifest.permission.CAMERA)
                    val cameraPermissionDescription = context.getString(R.string.camera_permission)
                    val cameraPermission = PermissionDescriptor(CAMERA, false, cameraPermissionIsGranted, cameraPermissionDescription)
                    descriptorList.add(cameraPermission)

                }

                // Usage access is listed on API 21 and above and is never mandatory.
                val granted = UsageStatsUtil.isGrantedUsageStats(context)
                val usageStatsPermissionDescription = context.getString(R.string.usage_stats_permission)
                val usageStatsPermission = PermissionDescriptor(PACKAGE_USAGE_STATS, false, granted, usageStatsPermissionDescription)
                descriptorList.add(usageStatsPermission)

                // Capture Screen: don't add permission if device rooted
                if (!RootOptions.isRooted && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    val captureScreenEnabled = isActiveCaptureScreenActivated(it)
                    val captureScreenPermissionDescription = context.getString(R.string.capture_screen_permission)
                    val captureScreenPermission = PermissionDescriptor(CAPTURE_SCREEN, false, captureScreenEnabled, captureScreenPermissionDescription)
                    descriptorList.add(captureScreenPermission)
                }
            }
        }

		// Sort permission:
		// Mandatory -> true, false
		// Description -> A - Z
        return ArrayList(descriptorList.sortedWith(compareBy<PermissionDescriptor>{!it.isMandatory}.thenBy { it.description }))
    }

    /**
     * Checks whether the DeviceAdmin receiver is an active device administrator.
     */
    private fun isAdminActive(context: Context): Boolean {
        val manager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val componentName = ComponentName(context, DeviceAdmin::class.java)
        return manager.isAdminActive(componentName)
    }

    /**
     * Counts as registered when the stored device key is non-null and non-empty. Each read
     * constructs a new preferences object.
     */
    private fun isRegistered(context: Context) : Boolean {
        return (BelsanoPreferences(context)?.deviceKey?.isNotEmpty() == true
                && BelsanoPreferences(context)?.deviceKey?.isNotEmpty() == true)
    }

    /**
     * Context.checkSelfPermission exists only from API 23, and every call here happens inside the
     * API 23 branch.
     */
    private fun isPermissionGranted(context: Context, permission: String): Boolean {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reads a stored flag instead of querying the system, so it reflects only what the app last
     * recorded.
     */
    private fun isActiveCaptureScreenActivated(context: Context) : Boolean {
        return AppStatePreferenceRepository.getInstance(context).isCaptureScreenActivated
    }

    /**
     * Stores false below API 23, because the version test short-circuits the overlay query there.
     * Otherwise it stores the live canDrawOverlays result.
     */
    fun updateDrawOverlaysStatus(context: Context) {
        val granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)
        AppStatePreferenceRepository.getInstance(context).isDrawOverlaysGranted = granted
    }
}
