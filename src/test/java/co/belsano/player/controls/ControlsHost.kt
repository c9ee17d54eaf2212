package co.belsano.player.controls

import co.belsano.player.PlayerHost
import co.belsano.player.legacy.services.WatcherService
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import co.belsano.player.legacy.core.content.ContentManager
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.model.legacy.content.Channel
import co.belsano.player.model.legacy.content.Item
import co.belsano.player.model.legacy.content.ItemTemplate
import co.belsano.player.ui.legacy.main.ItemFragment
import co.belsano.player.ui.main.legacy.PlayerActivity
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

/**
 * What the controls' tests share: a small loopback HTTP server for what templates name (feeds, data sources; the
 * Twitter API and the ticket service have their stand-ins in stubs/server), a registered player whose server settings point at loopback, started as Android starts it, and a
 * channel handed to its ContentManager as a beat hands it on. Process-wide singletons are dropped after each test.
 */
class ControlsHost : AutoCloseable {
    val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val base get() = "http://127.0.0.1:${http.address.port}"
    lateinit var activity: PlayerActivity

    init {
        http.start()
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("pref_belsano_protocol", "http")
            .putString("pref_belsano_server", "127.0.0.1")
            .putString("pref_belsano_webport", http.address.port.toString())
            .commit()
        BelsanoPreferences(app).storageDeviceKey("device-key")
        BelsanoPreferences(app).storageDevicePass("device-pass")
    }

    /** Serves [body] at [path] (every method) with [type]. */
    fun serve(path: String, type: String = "text/xml", body: () -> ByteArray) {
        http.createContext(path) { ex ->
            val bytes = body()
            ex.responseHeaders.add("Content-Type", type)
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
    }

    /** Starts the player and hands it a channel of one item per template, as a beat would. */
    fun play(vararg templates: String, duration: Int = 600, synced: Boolean = false, setup: Channel.() -> Unit = {}): PlayerActivity {
        PlayerHost.serveBinding(WatcherService::class.java)
        activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        val channel = Channel().apply { ChannelId = 7; Name = "Lobby"; Width = 1920; Height = 1080; Stretch = "fill"; Volume = 50 }
        templates.forEachIndexed { i, xml ->
            channel.addItem(Item().apply {
                ItemId = i + 1; ChannelId = 7; Duration = duration; Active = true; Play = true; Stretch = "fill"; Order = i; Synchronized = synced
                Template = ItemTemplate().apply { TemplateId = i + 1; Width = 1920; Height = 1080; TemplateXml = xml }
            })
        }
        channel.setup()
        ContentManager.getInstance(activity).onChannelContentUpdated(channel)
        drive { itemFragment()?.view != null }
        return activity
    }

    fun itemFragment(): ItemFragment? =
        activity.supportFragmentManager.findFragmentByTag("child_fragment_item") as ItemFragment?

    inline fun <reified T : View> controls(): List<T> = views(itemFragment()?.view).filterIsInstance<T>()

    fun views(v: View?): List<View> =
        listOfNotNull(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    override fun close() {
        http.stop(0)
        reset()
    }

    companion object {
        fun drive(timeoutMs: Long = 20_000, step: Duration = Duration.ofMillis(200), done: () -> Boolean) =
            PlayerHost.drive(timeoutMs, step, done)

        /** The ticket socket's statics, which a new process starts without (HostRunner drops the singletons). */
        fun reset() {
            for (field in listOf("firstUrl", "secondUrl")) {
                Class.forName("co.belsano.player.legacy.core.network.webSockets.TicketWebSocket").getDeclaredField(field)
                    .apply { isAccessible = true }.set(null, "")
            }
        }
    }
}
