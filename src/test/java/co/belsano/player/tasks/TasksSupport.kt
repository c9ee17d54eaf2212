package co.belsano.player.tasks

import belsano.standin.ManagementServer
import co.belsano.player.PlayerHost
import co.belsano.player.legacy.services.WatcherService
import co.belsano.player.ui.main.legacy.PlayerActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * What the tasks' tests share: the stand-in with the app's own server settings pointed at it (as a person would set
 * them in Settings), the WatcherService the player binds (Robolectric hands out a service's binder only when told),
 * a bounded drive of the main looper while Volley and the SQS client work on their own threads, and a registered
 * player (its own QR registration, approved at the stand-in).
 */
internal class Host : AutoCloseable {
    val server: ManagementServer = PlayerHost.standIn()
    val app = RuntimeEnvironment.getApplication()
    val watcher: WatcherService = PlayerHost.serveBinding(WatcherService::class.java)
    lateinit var player: ActivityController<PlayerActivity>

    fun drive(seconds: Int = 20, step: Duration = Duration.ofMillis(200), done: () -> Boolean) =
        PlayerHost.drive(seconds * 1000L, step, done)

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
        PlayerHost.dropSingletons()
        player = Robolectric.buildActivity(PlayerActivity::class.java).setup()
    }

    override fun close() = server.stop()
}
