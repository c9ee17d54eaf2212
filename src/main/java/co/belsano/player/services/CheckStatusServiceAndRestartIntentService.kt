/*
 * Checks, each time it handles an intent, whether three long-running services are running and
 * starts each one that is not found: BelsanoForegroundService and AudioForegroundService through
 * their own start helpers, WatcherService with a plain startService call.
 */
package co.belsano.player.services

import android.app.ActivityManager
import android.content.Context
import android.content.Intent

import co.belsano.player.legacy.services.WatcherService

import dagger.android.DaggerIntentService

class CheckStatusServiceAndRestartIntentService : DaggerIntentService(CheckStatusServiceAndRestartIntentService::class.java.name) {

    override fun onHandleIntent(intent: Intent?) {
        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .also { activityManager ->

                if (!isServiceRunning(activityManager, BelsanoForegroundService::class.java.name)) {
                    BelsanoForegroundService.startBelsanoForegroundService(this@CheckStatusServiceAndRestartIntentService)
                }

                if (!isServiceRunning(activityManager, AudioForegroundService::class.java.name)) {
                    AudioForegroundService.startAudioForegroundService(this@CheckStatusServiceAndRestartIntentService)
                }

                if (!isServiceRunning(activityManager, WatcherService::class.java.name)) {
                    startService(Intent(this@CheckStatusServiceAndRestartIntentService, WatcherService::class.java))
                }
            }
    }

    /**
     * Compares the class name of every running service that ActivityManager reports, with
     * Integer.MAX_VALUE as the limit so the list is not cut short.
     */
    private fun isServiceRunning(activityManager: ActivityManager, classService: String) =
        activityManager.getRunningServices(Integer.MAX_VALUE).any {
            classService == it.service.className
        }
}
