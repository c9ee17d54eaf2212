/*
 * Runs the periodic StatusAppWorker that the app enqueued at start and checks what doWork starts
 * for each combination of auto-launch, background, screen and overlay state. runEnqueuedWork finds
 * the unique work, checks that it is enqueued with no charging constraint, and builds the worker
 * through WorkManager's own factory. It then drains the service starts recorded so far, so
 * startedServices afterwards lists only the services this run asked for. Activity starts are read
 * with nextStartedActivity, which consumes them, so each null check sees only the starts made
 * since the previous read.
 */
package co.belsano.player.services

import android.content.Intent
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import co.belsano.player.HostRunner
import co.belsano.player.legacy.services.WatcherService
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.ui.main.legacy.PlayerActivity
import co.belsano.player.worker.StatusAppWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(HostRunner::class)
class StatusAppWorkerTest {


    private val app = Host.app
    private val appState = AppStatePreferenceRepository.getInstance(app)

    /** The hourly work Belsano.onCreate enqueued, run by WorkManager's own worker factory. */
    private fun runEnqueuedWork(): ListenableWorker.Result {
        val workManager = WorkManagerImpl.getInstance(app)
        // single() fails if the unique name holds no work or more than one.
        val info = WorkManager.getInstance(app).getWorkInfosForUniqueWork("STATUS_APP_WORK_NAME").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        var requiresCharging = false
        // The Room read runs on a separate thread that is joined, keeping the query off the main
        // thread.
        thread { requiresCharging = workManager.workDatabase.workSpecDao().getWorkSpec(info.id.toString())!!.constraints.requiresCharging() }.join()
        assertFalse(requiresCharging)
        // Parameters are built by hand the way WorkManager would pass them: empty input, run
        // attempt count 1, and WorkManager's own executors and updaters.
        val parameters = WorkerParameters(info.id, Data.EMPTY, info.tags, WorkerParameters.RuntimeExtras(), 1,
            workManager.configuration.executor, workManager.workTaskExecutor, workManager.configuration.workerFactory,
            WorkProgressUpdater(workManager.workDatabase, workManager.workTaskExecutor), WorkForegroundUpdater(workManager.processor, workManager.workTaskExecutor))
        val worker = workManager.configuration.workerFactory
            .createWorkerWithDefaultFallback(app, StatusAppWorker::class.java.name, parameters) as StatusAppWorker
        // Empties Robolectric's record of started services, including the starts made when the app
        // started.
        while (shadowOf(app).nextStartedService != null) { }
        return worker.doWork()
    }

    /**
     * Reads started services until none remain and keeps their class names as a set, so order and
     * repeats do not matter.
     */
    private fun startedServices() = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }.toSet()

    @Test
    fun restartsTheServicesAndOpensThePlayerWhenInTheBackgroundWithAutoLaunch() {
        Host.settings(autoLaunch = true)
        appState.isInBackground = true
        appState.isScreenOn = true
        appState.isDrawOverlaysGranted = true

        assertEquals(ListenableWorker.Result.success(), runEnqueuedWork())

        // With auto-launch on, the app in the background, the screen on and overlays granted, all
        // five services are started.
        assertEquals(setOf(BelsanoForegroundService::class.java.name, AudioForegroundService::class.java.name,
            WatcherService::class.java.name, MotionBackgroundService::class.java.name, TouchBackgroundService::class.java.name),
            startedServices())
        val player = shadowOf(app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component?.className)
        // The player intent must carry FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue(player.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun thePlayerOpensOnlyInTheBackgroundWithAutoLaunchAndTheTouchServiceOnlyOnAScreenWithOverlays() {
        // Screen off: no touch service is started, and with auto-launch off no player opens even
        // in the background.
        appState.isScreenOn = false
        appState.isDrawOverlaysGranted = true
        Host.settings(autoLaunch = false)
        appState.isInBackground = true
        runEnqueuedWork()
        assertTrue(TouchBackgroundService::class.java.name !in startedServices())
        assertNull(shadowOf(app).nextStartedActivity)

        Host.settings(autoLaunch = true)
        // Auto-launch on but the app in the foreground: still no player.
        appState.isInBackground = false
        runEnqueuedWork()
        assertNull(shadowOf(app).nextStartedActivity)

        appState.isScreenOn = true
        // Screen on but overlays not granted: still no touch service.
        appState.isDrawOverlaysGranted = false
        runEnqueuedWork()
        assertTrue(TouchBackgroundService::class.java.name !in startedServices())
        appState.isDrawOverlaysGranted = true
        runEnqueuedWork()
        assertTrue(TouchBackgroundService::class.java.name in startedServices())
    }
}
