package co.belsano.player.jobs

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import belsano.standin.ManagementServer
import co.belsano.R
import co.belsano.player.HostRunner
import co.belsano.player.PlayerHost
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.legacy.services.WatcherService
import co.belsano.player.ui.legacy.main.ItemFragment
import co.belsano.player.ui.main.legacy.PlayerActivity
import org.robolectric.Shadows.shadowOf

/**
 * What the jobs' tests add to [PlayerHost]: a device with mounted free storage and its storage permissions granted,
 * registration from the screen, media and templates, what the player shows, and the end of a process (its threads and
 * request queues stop, so the last start's retries reach no later test).
 */
object StandInHost {
    @Volatile private var crash: Throwable? = null

    fun start(): ManagementServer {
        // The app's crash handler ends the process (the test JVM here): a crash on another thread fails the test instead.
        crash = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace(); crash = e }
        val server = PlayerHost.standIn()
        PlayerHost.mountStorage()
        // The storage permissions a person grants on the player's permissions screen.
        shadowOf(PlayerHost.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Android binds the app's own WatcherService for PlayerActivity.
        PlayerHost.serveBinding(WatcherService::class.java)
        return server
    }

    /** [PlayerHost.drive], failing on a crash of another thread. */
    fun drive(timeoutMs: Long = 20_000, done: () -> Boolean) =
        PlayerHost.drive(timeoutMs) { crash?.let { throw AssertionError("crashed on another thread", it) }; done() }

    /** Registers the device from the registration screen: the shown code is approved, as a person would. */
    fun register(server: ManagementServer, activity: PlayerActivity): String {
        val code = activity.supportFragmentManager.findFragmentByTag("fragment_registration")!!
            .requireView().findViewById<TextView>(R.id.registration_code)
        check(drive { code.text.isNotEmpty() }) { "no code shown" }
        val key = server.approve(code.text.toString())
        check(drive { BelsanoPreferences(activity).deviceKey == key && server.received("Beat").isNotEmpty() }) { "not registered" }
        return key
    }

    /** A one-colour PNG, as a media file. */
    fun png(rgb: Int): ByteArray {
        val image = java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 4) for (y in 0 until 4) image.setRGB(x, y, rgb)
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }

    const val WELCOME = """<template name="Welcome" width="1920" height="1080">
  <images><image id="logo" mediaid="101" x="0" y="0" width="400" height="300" zindex="1" stretch="fill"/></images>
  <labels><label id="title" value="Welcome" x="0" y="400" width="800" height="100" fontsize="40" fontcolor="#FFFFFF" zindex="2"/></labels>
  <mediasliders><mediaslider id="slides" x="1000" y="0" width="800" height="600" zindex="3"><medias><media id="m1" type="image" mediaid="102" duration="5"/></medias></mediaslider></mediasliders>
</template>"""

    const val NEWS = """<template name="News" width="1920" height="1080">
  <labels><label id="news" value="News" x="0" y="0" width="800" height="100" fontsize="40" fontcolor="#000000" zindex="1"/></labels>
</template>"""

    /** The item PlayerActivity shows in its item frame, or null. */
    fun shownItem(activity: PlayerActivity) =
        (activity.supportFragmentManager.findFragmentByTag("child_fragment_item") as? ItemFragment)?.takeIf { it.view != null }?.item

    /** Every view under the shown item's fragment. */
    fun controls(activity: PlayerActivity): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) { out.add(v); if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        activity.supportFragmentManager.findFragmentByTag("child_fragment_item")?.view?.let { walk(it) }
        return out
    }

    fun stop(server: ManagementServer) {
        newProcess()
        server.stop()
    }

    /**
     * What a new process starts without: the old process's threads and request queues end, and the app's singletons
     * are gone (its files and preferences stay).
     */
    fun newProcess() {
        val seen = HashSet<Any>()
        fun end(o: Any?, depth: Int) {
            if (o == null || depth > 6 || !seen.add(o)) return
            when (o) {
                is com.android.volley.RequestQueue -> return o.stop()
                is Thread -> return o.interrupt()
            }
            if (!o.javaClass.name.startsWith("co.belsano.")) return
            var c: Class<*>? = o.javaClass
            while (c != null && c.name.startsWith("co.belsano.")) {
                for (f in c.declaredFields) if (!f.type.isPrimitive && !java.lang.reflect.Modifier.isStatic(f.modifiers)) {
                    f.isAccessible = true
                    end(f.get(o), depth + 1)
                }
                c = c.superclass
            }
        }
        for ((name, field) in HostRunner.SINGLETONS) {
            end(Class.forName(name).getDeclaredField(field).apply { isAccessible = true }.get(null), 0)
        }
        PlayerHost.dropSingletons()
    }
}
