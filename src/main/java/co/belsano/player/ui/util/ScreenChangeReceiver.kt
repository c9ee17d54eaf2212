/*
 * Keeps the device screen state in line with the app's flags by reacting to screen-on, screen-off
 * and charger plug or unplug broadcasts. All state lives in the two preference repositories, so
 * each broadcast reads flags that earlier broadcasts or other code set. A screen-off is undone at
 * once when keep-awake is on, unless the admin task turned the screen off. A power change during
 * an admin-task screen-off arms a flag that makes the next screen-on lock the device again. A
 * normal screen-on clears the flags.
 */
package co.belsano.player.ui.util

import android.Manifest
import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.shared.data.preferences.AppStateRepository
import co.belsano.player.shared.data.preferences.DeviceSettingsPreferenceRepository
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository
import co.belsano.player.ui.screenlock.DeviceAdmin
import java.util.concurrent.TimeUnit
import org.apache.log4j.Logger

class ScreenChangeReceiver : BroadcastReceiver() {

    private val logger = Logger.getLogger(ScreenChangeReceiver::class.java)

    override fun onReceive(context: Context?, intent: Intent?) {
        if(context == null || context == null) return

        // The receiver holds no state besides the logger, so these repositories are what carry
        // flags from one broadcast to the next.
        val deviceSettingsRepository: DeviceSettingsRepository = DeviceSettingsPreferenceRepository.getInstance(context)
        val appStateRepository: AppStateRepository =  AppStatePreferenceRepository.getInstance(context)

        when (intent?.action) {
            Intent.ACTION_SCREEN_OFF -> {

                // keep screen
                if (deviceSettingsRepository.keepScreenAwake && !appStateRepository.isScreenOffFromAdminTask ) {
                    // A screen-off that the admin task caused is let through even with keep-awake
                    // on; any other screen-off is reversed right away.
                    unlockScreen(context)
                    // Reset to false by the next normal screen-on.
                    appStateRepository.phoneHasBeenUnlocked = true
                    logger.info("📱 Screen turn off and turn on again due Keep Screen Awake flag")
                } else {
                    appStateRepository.isScreenOn = false
                    logger.info("📱 Screen turn off")
                }
            }
            Intent.ACTION_POWER_DISCONNECTED,
            Intent.ACTION_POWER_CONNECTED -> {
                // One-shot flag: the screen-on that follows this plug change is turned off again
                // in the SCREEN_ON branch rather than counted as a real wake.
                if(appStateRepository.isScreenOffFromAdminTask){
                    appStateRepository.shouldAvoidTurnScreenOn = true
                }
                logger.info("📱 Power on/off")
            }
            Intent.ACTION_SCREEN_ON ->{
                //To avoid turn on screen when Power is disconnect or connect
                if(appStateRepository.shouldAvoidTurnScreenOn){
                    // The flag is cleared even when locking fails, so only one screen-on is
                    // suppressed per power change.
                    lockScreen(context)
                    appStateRepository.shouldAvoidTurnScreenOn = false
                    logger.info("📱 Screen turn on and turn off again due power on/off flag")
                }else{
                    // Only a normal screen-on ends the admin-task screen-off state, by resetting
                    // all three flags together.
                    appStateRepository.phoneHasBeenUnlocked =  false
                    appStateRepository.isScreenOffFromAdminTask = false
                    appStateRepository.isScreenOn = true
                    logger.info("📱 Screen turn on")
                }
            }
        }
    }

    /**
     * Locking needs the DeviceAdmin component to be an active device admin; otherwise the screen
     * stays on and only a log line is written.
     */
    private fun lockScreen(context: Context) {
        val policy: DevicePolicyManager =
            context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val activeAdmin: Boolean =
            policy.isAdminActive(ComponentName(context, DeviceAdmin::class.java))
        if (activeAdmin) {
            policy.lockNow()
        } else {
            logger.info("You need to enable Admin Device Features")
        }
    }

    /**
     * Both SCREEN_BRIGHT_WAKE_LOCK and KeyguardLock are deprecated platform APIs, hence the
     * suppression.
     */
    @Suppress("DEPRECATION")
    private fun unlockScreen(context: Context){
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            Manifest.permission.WAKE_LOCK
        )
        // ACQUIRE_CAUSES_WAKEUP turns the screen on, and the timeout releases the lock on its own
        // after 600000 ms, since nothing here calls release.
        wakeLock.acquire(TimeUnit.MINUTES.toMillis(10))

        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val keyguardLock = keyguardManager.newKeyguardLock("keyguard")
        // Removes the lock screen so the woken display shows the app instead of the keyguard.
        keyguardLock.disableKeyguard()
    }
}
