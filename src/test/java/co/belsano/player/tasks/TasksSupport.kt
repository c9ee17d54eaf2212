package co.belsano.player.tasks

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import belsano.standin.ManagementServer
import co.belsano.player.legacy.services.WatcherService
import co.belsano.player.ui.main.legacy.PlayerActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/**
 * What the tasks' tests share: the stand-in with the app's own server settings pointed at it (as a person would set
 * them in Settings), the WatcherService the player binds (Robolectric hands out a service's binder only when told),
 * a bounded drive of the main looper while Volley and the SQS client work on their own threads, and a registered
 * player (its own QR registration, approved at the stand-in).
 */
internal class Host : AutoCloseable {
    val server: ManagementServer = ManagementServer.start(0)
    val app = RuntimeEnvironment.getApplication()
    val watcher: ServiceController<WatcherService> = Robolectric.buildService(WatcherService::class.java).create()
    lateinit var player: ActivityController<PlayerActivity>

    init {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_belsano_protocol", "http")
            .putString("pref_belsano_server", "127.0.0.1").putString("pref_belsano_webport", server.port.toString()).commit()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, WatcherService::class.java),
            watcher.get().onBind(Intent(app, WatcherService::class.java)))
    }

    /** Runs the main looper (its clock advancing by [step] each round) until [done] holds or real time runs out. */
    fun drive(seconds: Int = 20, step: Duration = Duration.ofMillis(200), done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(10)
        }
        return done()
    }

    fun registered(): Host {
        player = Robolectric.buildActivity(PlayerActivity::class.java).setup()
        check(drive { server.received("AutoRegistration").isNotEmpty() }) { "no AutoRegistration" }
        server.approve(null)
        check(drive { server.received("Beat").isNotEmpty() }) { "no Beat after approval" }
        return this
    }

    fun device(): String = server.deviceKeys().single()

    /** The state the device reported for a task at Devices/UpdateTask ("queued"/"delivered" while none). */
    @Suppress("UNCHECKED_CAST")
    fun taskState(taskId: String): Any? = server.received("UpdateTask").lastOrNull { (it.body() as Map<String, Any?>)["TaskId"] == taskId }
        ?.let { (it.body() as Map<String, Any?>)["TaskState"] }

    @Suppress("UNCHECKED_CAST")
    fun taskResult(taskId: String): Map<String, Any?>? =
        server.received("UpdateTask").lastOrNull { (it.body() as Map<String, Any?>)["TaskId"] == taskId }?.body() as Map<String, Any?>?

    /** The player started again as a new process would: without the legacy core's singletons, with its stored settings. */
    fun restart() {
        player.pause().stop().destroy()
        dropSingletons()
        player = Robolectric.buildActivity(PlayerActivity::class.java).setup()
    }

    override fun close() {
        server.stop()
        dropSingletons()
    }

    /** The legacy core keeps process-wide singletons; a new process starts without them. */
    private fun dropSingletons() {
        for ((cls, field) in listOf(
            "co.belsano.player.legacy.core.content.ContentManager" to "contentManagerInstance",
            "co.belsano.player.legacy.core.network.NetworkManager" to "networkManager",
            "co.belsano.player.legacy.core.media.MediaManager" to "mediaManagerInstance",
            "co.belsano.player.shared.persistence.PlayerRoomDatabase" to "INSTANCE",
            "co.belsano.player.shared.data.storage.DefaultFileRepository" to "INSTANCE",
            "co.belsano.player.shared.data.storage.DefaultStorageStatusRepository" to "INSTANCE",
            "co.belsano.player.shared.data.preferences.AppStatePreferenceRepository" to "instance",
            "co.belsano.player.shared.data.preferences.DeviceSettingsPreferenceRepository" to "instance",
        )) {
            val f = Class.forName(cls).getDeclaredField(field)
            f.isAccessible = true
            f.set(null, null)
        }
        // WorkManager's initialiser runs at every app start of the test process (HostRunner installs the providers).
        for (field in listOf("sDefaultInstance", "sDelegatedInstance"))
            androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
}
