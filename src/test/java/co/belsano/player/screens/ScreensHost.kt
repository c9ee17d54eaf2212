package co.belsano.player.screens

import android.content.Intent
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import co.belsano.player.PlayerHost
import co.belsano.player.legacy.services.WatcherService
import belsano.standin.ManagementServer
import co.belsano.player.Belsano
import co.belsano.player.ui.main.legacy.PlayerActivity
import org.robolectric.Robolectric
import java.time.Duration

/**
 * What the screens' tests share: the management-server stand-in on a loopback port with the app's own server
 * settings pointed at it, the player started as Android starts it, a bounded drive of the main looper, and the
 * rest of the host's part from PlayerHost.
 */
object ScreensHost {
    val app: Belsano get() = RuntimeEnvironment.getApplication() as Belsano

    fun prefs(vararg values: Pair<String, Any>) = PreferenceManager.getDefaultSharedPreferences(app).edit().apply {
        for ((k, v) in values) if (v is Boolean) putBoolean(k, v) else putString(k, v.toString())
    }.commit()

    fun start(): ManagementServer = PlayerHost.standIn().also { PlayerHost.serveBinding(WatcherService::class.java) }

    fun player(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): PlayerActivity =
        Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()

    fun drive(timeoutMs: Long = 10_000, step: Duration = Duration.ofMillis(100), done: () -> Boolean) =
        PlayerHost.drive(timeoutMs, step, done)

    fun stop(server: ManagementServer) = server.stop()
}
