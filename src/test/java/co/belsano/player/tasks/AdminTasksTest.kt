package co.belsano.player.tasks

import android.Manifest
import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.legacy.core.utilities.TakeScreenshot
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.shared.persistence.PlayerRoomDatabase
import co.belsano.player.ui.screenlock.DeviceAdmin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(HostRunner::class)
class AdminTasksTest {

    @Test
    fun tasksFromTheBeatRunAndReportTheirResults() = Host().use { h ->
        shadowOf(h.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        h.registered()
        // RequestMedia lists this folder, so one file here gives it a known answer.
        val media = File(AppStatePreferenceRepository.getInstance(h.app).storageRootPath, "Belsano/MediaList")
        assertTrue(File(media, "5.png").apply { parentFile!!.mkdirs() }.createNewFile())
        val s = h.server
        // queueTask returns the id under which the task's state is later looked up.
        val list = s.queueTask(null, "RequestMedia", null)
        assertTrue(h.drive { h.taskState(list) != null })
        // With the single file 5.png in the folder, the listing is exactly its name.
        assertEquals("5.png", h.taskResult(list)!!["ResultMessage"])
        val ids = listOf("FindDevice" to "{\"Duration\":3}", "GoTo" to "{\"itemId\":2}", "CleanAllMedia" to null, "CleanLog" to null,
            "RestartNotifications" to null, "CleanUnusedMedia" to "{\"multimediaIds\":\"0,5\"}", "CleanMedia" to "{\"multimediaIds\":\"0,5.png\"}",
            "CleanAll" to null, "CleanData" to null, "ForceDownload" to "{\"itemId\":\"1\",\"channelId\":\"1\"}")
            .associate { it.first to s.queueTask(null, it.first, it.second) }
        assertTrue(h.drive { ids.values.all { h.taskState(it) != null } })
        // The operation is passed as the assertion message, so a failure names the task.
        ids.forEach { (op, id) -> assertEquals(op, 1L, h.taskState(id)) }
        // The clean tasks are expected to leave the media folder empty.
        assertTrue(media.list()!!.isEmpty())
        assertTrue(s.received("ItemMedia").isNotEmpty())
    }

    @Test
    fun resultStatesAreDoneErrorAndUnsupported() = Host().use { h ->
        h.registered()
        // With no folder, every media task must still report 1 and an empty ResultMessage.
        File(AppStatePreferenceRepository.getInstance(h.app).storageRootPath, "Belsano/MediaList").deleteRecursively()
        // with no media folder there is nothing to list or delete, which is no error
        val noMedia = listOf("RequestMedia" to null, "CleanUnusedMedia" to "{\"multimediaIds\":\"0,5\"}",
            "CleanMedia" to "{\"multimediaIds\":\"0,5\"}").map { h.server.queueTask(null, it.first, it.second) }
        val unknown = h.server.queueTask(null, "Reformat", null)
        val broken = h.server.queueTask(null, "ForceDownload", "{\"itemId\":\"1\"}")   // no channelId
        val silent = h.server.queueTask(null, "GoTo", "{\"itemId\":0}")                  // no item: no answer
        val done = h.server.queueTask(null, "FindDevice", "{\"Duration\":2}")
        // silent is left out because it is expected never to get a state.
        assertTrue(h.drive { (noMedia + listOf(unknown, broken, done)).all { h.taskState(it) != null } })
        // the find-device dialog still closes itself after the player has gone to the background
        h.player.pause().saveInstanceState(Bundle()).stop()
        // The condition never holds, so drive runs its whole span, longer than the FindDevice
        // Duration of 2.
        h.drive(3) { false }
        noMedia.forEach { assertEquals(1L, h.taskState(it)) }
        assertEquals("", h.taskResult(noMedia[0])!!["ResultMessage"])
        assertEquals(3L, h.taskState(unknown))
        assertEquals(2L, h.taskState(broken))
        assertEquals(1L, h.taskState(done))
        assertEquals(null, h.taskState(silent))
    }

    @Test
    fun screenOffAndOnLockAndUnlockThroughTheViewModelAndDeviceAdmin() = Host().use { h ->
        h.registered()
        // Without an active device admin, DevicePolicyManager would not let the app lock the
        // screen.
        shadowOf(h.app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(ComponentName(h.app, DeviceAdmin::class.java))
        val keyguard = h.app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val off = h.server.queueTask(null, "ScreenOff", null)
        // ScreenOff is expected to lock the keyguard and also record isScreenOffFromAdminTask.
        assertTrue(h.drive { keyguard.isKeyguardLocked && h.taskState(off) != null })
        assertEquals(1L, h.taskState(off))
        assertTrue(AppStatePreferenceRepository.getInstance(h.app).isScreenOffFromAdminTask)
        val on = h.server.queueTask(null, "ScreenOn", null)
        val window = h.player.get().window
        // ScreenOn is expected to set FLAG_KEEP_SCREEN_ON on the player's window.
        assertTrue(h.drive { window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 && h.taskState(on) != null })
        assertEquals(1L, h.taskState(on))
        // When the tasks are done, their rows in task_params_table are expected to be gone.
        assertTrue(h.drive { PlayerRoomDatabase.getInstance(h.app).openHelper.readableDatabase
            .query("SELECT COUNT(*) FROM task_params_table").use { it.moveToFirst(); it.getInt(0) == 0 } })
    }

    @Test
    fun screenShotCapturesThePlayersView() = Host().use { h ->
        h.registered()
        // Deleting the old screenshot means that a length above zero can only come from the new
        // one.
        val file = File(TakeScreenshot.getScreenshotFilePath()).apply { delete() }
        val id = h.server.queueTask(null, "ScreenShot", "{\"Scale\":40,\"Quality\":60}")
        assertTrue(h.drive { file.length() > 0 })
    }

    @Test
    fun restartAppRelaunchesThePlayerAndReportsAfterTheNextAuthentication() = Host().use { h ->
        h.registered()
        val id = h.server.queueTask(null, "RestartApp", null)
        // The player stores the task id before it restarts, and reports nothing yet.
        assertTrue(h.drive { BelsanoPreferences(h.app).sendRestartAppCompleteMessage == id })
        assertEquals(null, h.taskState(id))
        h.restart()
        // Only after restart does the stored id lead to a reported state.
        assertTrue(h.drive { h.taskState(id) != null })
        assertEquals(1L, h.taskState(id))
    }
}
