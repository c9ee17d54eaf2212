package co.belsano.player.ui.screenlock

import android.app.admin.DeviceAdminReceiver

/**
 * Device administrator component. Once the user activates it, DevicePolicyManager.lockNow can
 * turn the screen off. The manifest declares it with BIND_DEVICE_ADMIN and its policy file.
 */
class DeviceAdmin : DeviceAdminReceiver()
