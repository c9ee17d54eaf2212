package co.belsano.player.s3

import android.view.View
import android.view.ViewGroup
import belsano.standin.ManagementServer
import belsano.standin.S3StandIn
import co.belsano.player.PlayerHost
import co.belsano.player.legacy.services.WatcherService
import co.belsano.player.ui.legacy.main.ItemFragment
import co.belsano.player.ui.main.legacy.PlayerActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/**
 * What the S3 tests share: the management-server stand-in (CDN off) and the S3 stand-in on 127.0.0.1:443, which the
 * test JVM reaches as the SDK's default host through its own settings (surefire argLine: jdk.net.hosts.file and the
 * trust store, see S3StandIn's header); a player registered through its own QR registration and the stand-in's approve.
 */
class S3Host : AutoCloseable {
    val server: ManagementServer = PlayerHost.standIn().apply { setCdnEnabled(false) }
    val s3: S3StandIn = S3StandIn.start(443, System.getProperty("javax.net.ssl.trustStore"), "standin".toCharArray())
    lateinit var activity: PlayerActivity
    lateinit var deviceKey: String
    @Volatile private var crash: Throwable? = null

    /** Starts the launcher activity and approves its registration; [approved] runs with the new device key. */
    fun registeredPlayer(approved: (String) -> Unit = {}): PlayerActivity {
        // The app's crash handler would end the test JVM: a crash on another thread fails the test instead.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace(); crash = e }
        // A device has free storage; Robolectric's StatFs reports none unless told.
        ShadowStatFs.registerStats(File("/"), 1_000_000, 500_000, 500_000)
        PlayerHost.serveBinding(WatcherService::class.java)
        activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        check(drive { server.received("AutoRegistration").isNotEmpty() }) { "no AutoRegistration" }
        deviceKey = server.approve(null)
        approved(deviceKey)
        check(drive { server.received("Beat").isNotEmpty() }) { "no Beat after approval" }
        return activity
    }

    fun itemFragment(): ItemFragment? =
        activity.supportFragmentManager.findFragmentByTag("child_fragment_item") as ItemFragment?

    fun views(v: View?): List<View> =
        listOfNotNull(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Runs the main looper (its clock advancing by [step] each round) until [done] or the real-time timeout. */
    fun drive(timeoutMs: Long = 20_000, step: Duration = Duration.ofMillis(200), done: () -> Boolean) =
        PlayerHost.drive(timeoutMs, step) { crash?.let { throw AssertionError("crashed on another thread", it) }; done() }

    override fun close() {
        s3.stop()
        server.stop()
    }
}
