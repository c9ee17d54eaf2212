/*
 * Uncaught-exception handler that schedules an alarm to relaunch the app five seconds later and
 * then ends the process. Activity lifecycle callbacks track the most recently started activity,
 * and its intent decides what gets relaunched. A first crash relaunches that activity's own
 * intent, tagged with a restart flag and the exception. If the same exception repeats after such a
 * restart, PlayerActivity is relaunched from a fresh intent instead, so the same failing screen is
 * not reopened in a loop.
 */
package co.belsano.player

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.util.Log
import co.belsano.player.services.CheckStatusServiceAndRestartIntentService
import co.belsano.player.ui.main.legacy.PlayerActivity

class BelsanoExceptionHandler(private val systemHandler: Thread.UncaughtExceptionHandler?,
                      private val crashlyticsHandler: Thread.UncaughtExceptionHandler,
                      application: Belsano)
    : Thread.UncaughtExceptionHandler {

    companion object {
        private const val RESTARTED = "appExceptionHandler_restarted"
        private const val LAST_EXCEPTION = "appExceptionHandler_lastException"
    }

    var context: Context = application.applicationContext

    private var lastStartedActivity: Activity? = null

    init {

        application.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {

                // Counts started minus stopped activities; once it drops to zero the app has no
                // visible activity and the reference is cleared. Example: A starts (1), B starts
                // (2), A stops (1), so B stays as lastStartedActivity.
                var startCount = 0

                override fun onActivityStarted(activity: Activity) {
                    startCount++
                    lastStartedActivity = activity
                }

                override fun onActivityStopped(activity: Activity) {
                    startCount--
                    if (startCount <= 0) {
                        lastStartedActivity = null
                    }
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityResumed(activity: Activity ) {}
                override fun onActivityPaused(activity: Activity ) {}
                override fun onActivityDestroyed(activity: Activity ) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}
            }
        )
    }

    override fun uncaughtException(thread: Thread?, e: Throwable) {
        Log.e("BelsanoExceptionHandler", "\uD83D\uDCA5 Uncaugh exception", e)
        // The service alarm is set on every crash, whichever branch below runs.
        schedulerRestartIntentService()

        lastStartedActivity?.let { lastActivity ->

            val appRestarted = lastActivity.intent.getBooleanExtra(RESTARTED, false)
            // Null when the activity was not launched by a previous restart, which makes
            // isSameException return false.
            val lastActivityException = lastActivity.intent.getSerializableExtra(LAST_EXCEPTION) as Throwable?

            if (appRestarted && isSameException(e, lastActivityException)) {
                Log.d("BelsanoExceptionHandler", "The system exception handler will handle the caught exception.")
                killThisProcess {
                    schedulerRestartIntent(Intent(context, PlayerActivity::class.java))
                    lastActivity.finishAffinity()
                    Process.killProcess(Process.myPid())
                    systemHandler?.uncaughtException(thread, e)
                }

            } else {
                killThisProcess {
                    val intent = lastActivity.intent
                    // The extras are written onto the crashing activity's own intent, so a second
                    // crash in the relaunched activity can read them back above.
                    intent.putExtra(RESTARTED, true)
                    intent.putExtra(LAST_EXCEPTION, e)
                    schedulerRestartIntent(intent)
                    lastActivity.finishAffinity()
                    Process.killProcess(Process.myPid())
                    crashlyticsHandler.uncaughtException(thread, e)
                }
            }

        } ?: killThisProcess {
            schedulerRestartIntent(Intent(context, PlayerActivity::class.java))
            crashlyticsHandler.uncaughtException(thread, e)
            systemHandler?.uncaughtException(thread, e)
        }

    }

    private fun isSameException(originalException: Throwable, lastException: Throwable?): Boolean {
        if (lastException == null) {
            return false
        }

        // Equal only when class, top stack frame and message all match; two NullPointerExceptions
        // with null messages thrown at the same frame count as the same.
        return originalException.javaClass == lastException.javaClass
                && originalException.stackTrace[0] == lastException.stackTrace.getOrNull(0)
                && originalException.message == lastException.message
    }

    /**
     * Runs the given steps, then exits with status 10; the throw only runs if exit returns.
     */
    private fun killThisProcess(action: () -> Unit = {}){
        action()
        System.exit(10)
        throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
    }

    private fun schedulerRestartIntent(intent: Intent){
        intent.addFlags(0)
        val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        // RTC uses wall-clock time and does not wake a sleeping device, so the relaunch fires 5000
        // ms later or at the next wake-up; FLAG_ONE_SHOT makes the PendingIntent usable once.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 5000, pendingIntent)
    }
    private fun schedulerRestartIntentService(){
        val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Request code 1 and getService keep this PendingIntent apart from the activity one built
        // with request code 0.
        val pIntent = PendingIntent.getService(context, 1,
            Intent(context, CheckStatusServiceAndRestartIntentService::class.java),
            PendingIntent.FLAG_ONE_SHOT)
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 5000, pIntent)
    }
}
