/*
 * Restarts the player's services when they are missing and brings the player activity back to the
 * front when it is needed. Each run looks up the running services by class name and starts any
 * that are absent, in a fixed order: foreground, audio, watcher, motion and then touch. After that
 * it launches the player activity if the app is flagged as in background and auto-launch is on.
 * The companion schedules the work as unique hourly periodic work. The app-state and
 * device-settings repositories are fetched once per worker instance and read fresh on each run.
 */
package co.belsano.player.worker

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import co.belsano.player.legacy.services.WatcherService
import co.belsano.player.services.BelsanoForegroundService
import co.belsano.player.services.AudioForegroundService
import co.belsano.player.services.MotionBackgroundService
import co.belsano.player.services.TouchBackgroundService
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.shared.data.preferences.AppStateRepository
import co.belsano.player.shared.data.preferences.DeviceSettingsPreferenceRepository
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository

import java.util.concurrent.TimeUnit

import org.apache.log4j.Logger

class StatusAppWorker(val context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    private val logger = Logger.getLogger(StatusAppWorker::class.java)

    private val appState: AppStateRepository = AppStatePreferenceRepository.getInstance(context)
    private val deviceSettings: DeviceSettingsRepository = DeviceSettingsPreferenceRepository.getInstance(context)

    override fun doWork(): Result {
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            // Each service is checked on its own. If any check or start throws, the later steps
            // are skipped and the run returns failure.
            if (!isServiceRunning(activityManager, BelsanoForegroundService::class.java.name)) {
                logger.error("Error BelsanoForegroundService is not running, trying restart service...")
                BelsanoForegroundService.startBelsanoForegroundService(context)
            }

            if (!isServiceRunning(activityManager, AudioForegroundService::class.java.name)) {
                logger.error("Error AudioForegroundService is not running, trying restart service...")
                AudioForegroundService.startAudioForegroundService(context)
            }

            if (!isServiceRunning(activityManager, WatcherService::class.java.name)) {
                logger.error("Error WatcherService is not running, trying restart service...")
                // Watcher and motion services are started with a plain startService intent, while
                // the two foreground services go through their own start helpers.
                context.startService(Intent(context, WatcherService::class.java))
            }

            if (!isServiceRunning(activityManager, MotionBackgroundService::class.java.name)) {
                logger.error("Error MotionBackgroundService is not running, trying restart service...")
                context.startService(Intent(context, MotionBackgroundService::class.java))
            }

            // When the touch service is down but the screen is off or overlay permission is
            // missing, it stays stopped and nothing is logged.
            if (!isServiceRunning(activityManager, TouchBackgroundService::class.java.name)) {
                if (appState.isScreenOn && appState.isDrawOverlaysGranted) {
                    logger.error("Error TouchBackgroundService is not running, trying restart service...")
                    context.startService(Intent(context, TouchBackgroundService::class.java))
                }
            }

            if (appState.isInBackground && deviceSettings.isAutoLaunchActivated()) {
                logger.warn("Application is in background, trying launch Belsano...")
                // The activity is named by a string component, so a rename of that class is not
                // caught at compile time. NEW_TASK is required because this context is not an
                // activity, and CLEAR_TASK replaces any existing task for it.
                context.startActivity(Intent().apply {
                    component = ComponentName(context.packageName, "co.belsano.player.ui.main.legacy.PlayerActivity")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                })
            }
        } catch (e: Exception) {
            logger.error("Error checking status app", e)
            return Result.failure()
        }
        return Result.success()
    }

    /**
     * Compares fully qualified class names against the running-service list. Integer.MAX_VALUE
     * puts no cap on the list size, and an empty list returns false.
     */
    private fun isServiceRunning(activityManager: ActivityManager, classService: String): Boolean {
        activityManager.getRunningServices(Integer.MAX_VALUE).forEach {
            if (classService == it.service.className) {
                return true
            }
        }
        return false
    }

    companion object {
        private const val STATUS_APP_WORK_NAME = "STATUS_APP_WORK_NAME"
        fun enqueueStatusAppWork(context: Context) {
            val constraints =
                Constraints.Builder().setRequiresCharging(false).build()
            // Repeats every hour. The charging requirement is explicitly off, so the work runs on
            // battery too.
            val periodic = PeriodicWorkRequest.Builder(
                StatusAppWorker::class.java,
                1,
                TimeUnit.HOURS
            ).setConstraints(constraints).addTag(STATUS_APP_WORK_NAME).build()
            // KEEP means calling this again while the work is already enqueued leaves the existing
            // schedule and its timing unchanged.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                STATUS_APP_WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP, // Keeps already enqueued work with the same name
                periodic
            )
        }
    }
}
