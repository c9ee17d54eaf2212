package co.belsano.player.start

import android.Manifest
import android.app.Activity
import android.app.ActivityThread
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.preference.PreferenceManager
import belsano.standin.ManagementServer
import co.belsano.player.HostRunner
import co.belsano.player.PlayerHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowSettings
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command: runs the program in its host, Robolectric, as Android starts it (the manifest's
 * application co.belsano.player.Belsano, then its launcher activity), pointed through the app's own server settings
 * at the management stand-in, for -Dbelsano.seconds (default 30) of real time. It prints the screen (visible views
 * and their texts) when it changes and saves a PNG of the window. Run only on demand:
 *   mvn -q test -Dmaven.test.redirectTestOutputToFile=false -Dtest=co.belsano.player.start.RunPlayer -Dbelsano.seconds=60 -Dbelsano.port=8080
 * Without -Dbelsano.port it starts the stand-in itself on a free loopback port.
 */
@RunWith(HostRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [HostDownloadManager::class])
class RunPlayer {

    @Test
    fun run() {
        val seconds = System.getProperty("belsano.seconds", "30").toLong()
        val standIn = if (System.getProperty("belsano.port").isNullOrBlank()) ManagementServer.start(0) else null
        val port = standIn?.port?.toString() ?: System.getProperty("belsano.port")
        val png = File(System.getProperty("belsano.png", "target/belsano-screen.png")).absoluteFile
        println("[host] management server: http://127.0.0.1:$port" + if (standIn != null) " (stand-in started here)" else "")

        // Installed as with `adb install -g`: the manifest's runtime permissions granted before the program starts.
        val system = (RuntimeEnvironment.getActivityThread() as ActivityThread).systemContext
        shadowOf(ContextWrapper(system)).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
        PlayerHost.mountStorage()
        // Special access a person grants in the system's settings before the start (-Dbelsano.granted=overlay,usage) and
        // other apps with a launcher entry installed beside the player (-Dbelsano.apps=com.example.kiosk,...).
        val granted = System.getProperty("belsano.granted", "").split(',')
        if ("overlay" in granted) ShadowSettings.setCanDrawOverlays(true)
        // The display: a landscape signage screen unless -Dbelsano.screen gives other Android resource qualifiers.
        RuntimeEnvironment.setQualifiers(System.getProperty("belsano.screen", "w1280dp-h720dp-land-mdpi"))
        val app = RuntimeEnvironment.getApplication()
        // The server settings, as a person enters them in Settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_belsano_protocol", "http")
            .putString("pref_belsano_server", "127.0.0.1").putString("pref_belsano_webport", port).commit()

        if ("usage" in granted) PlayerHost.grantUsageAccess()
        System.getProperty("belsano.apps", "").split(',').filter { it.isNotBlank() }.forEach { PlayerHost.installLauncherApp(it) }
        val input = File(System.getProperty("belsano.input", "target/belsano-input.txt")).absoluteFile.also { it.delete() }
        println("[host] input: write commands to $input (tap <id or text>, longpress, scroll, back, open <package>)")

        val host = Host(app)
        host.runStartedServices()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var controller = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        println("[host] started ${controller.get().javaClass.name}")

        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        var last = ""
        var nextPrint = 0L
        while (System.nanoTime() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            host.runStartedServices()
            if (input.exists()) input.readLines().also { input.delete() }.forEach { println("[host] $it: " + person(controller, it)) }
            shadowOf(controller.get()).nextStartedActivity?.let { intent ->
                // Android pauses and stops the activity that the new one covers (unless a person's "open" already
                // did), and destroys it once it has finished.
                val covered = controller
                val shown = (covered.get() as LifecycleOwner).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                if (shown) covered.pause()
                controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
                if (shown) covered.stop()
                if (covered.get().isFinishing) covered.destroy()
                println("[host] started ${controller.get().javaClass.name}")
            }
            if (System.nanoTime() >= nextPrint) {
                nextPrint = System.nanoTime() + Duration.ofSeconds(2).toNanos()
                val screen = screen()
                if (screen != last) {
                    println("---- screen at ${seconds - (end - System.nanoTime()) / 1_000_000_000}s ----\n$screen")
                    last = screen
                }
            }
        }
        savePng(controller.get(), png)
        standIn?.stop()
    }

    /**
     * What a person does, and Android's part in it: a tap on a shown view (its id or text; the system also tells the
     * windows that watch outside touches), a long press on the screen, a scroll down of the shown lists, the back key,
     * or another app opened on top (usage stats report it in the foreground, and the player's activity stops).
     */
    private fun person(controller: ActivityController<out Activity>, command: String): String {
        val activity = controller.get()
        val (verb, arg) = command.trim().split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            "tap" -> {
                val view = shownViews().firstOrNull { v -> idName(v) == "#$arg" || (v as? TextView)?.text?.toString() == arg }
                    ?: return "no such view"
                for (root in WindowManagerGlobal.getInstance().windowViews) {
                    val params = root.layoutParams as? WindowManager.LayoutParams ?: continue
                    if (root !== view.rootView && params.flags and WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH != 0) {
                        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
                    }
                }
                generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
            }
            "longpress" -> {
                val time = android.os.SystemClock.uptimeMillis()
                activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 100f, 100f, 0))
            }
            "scroll" -> shownViews().filter { it.canScrollVertically(1) }.forEach { it.scrollBy(0, it.height / 2) }
            "back" -> activity.onBackPressed()
            "open" -> {
                shadowOf(activity.getSystemService(UsageStatsManager::class.java)).addEvent(arg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND)
                controller.pause().stop()
            }
            else -> return "unknown command"
        }
        return "done"
    }

    private fun idName(view: View) =
        if (view.id > 0) try { "#" + view.resources.getResourceEntryName(view.id) } catch (e: Resources.NotFoundException) { "" } else ""

    private fun shownViews(): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) { if (!v.isShown) return; out.add(v); if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        WindowManagerGlobal.getInstance().windowViews.forEach { walk(it) }
        return out
    }

    /** Every window's visible views, one a line, indented by depth, with their texts and images. */
    private fun screen(): String {
        val out = StringBuilder()
        fun describe(view: View, depth: Int) {
            if (!view.isShown) return
            val id = idName(view)
            val what = when (view) {
                is TextView -> if (view.text.isNullOrEmpty()) "" else " \"${view.text}\""
                is ImageView -> (view.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.let { " bitmap ${it.width}x${it.height}" } ?: ""
                else -> ""
            }
            out.append("  ".repeat(depth)).append(view.javaClass.simpleName).append(id).append(what).append('\n')
            if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), depth + 1)
        }
        WindowManagerGlobal.getInstance().windowViews.forEach { describe(it, 0) }
        return out.toString()
    }

    /** The activity's window, drawn by Robolectric's native graphics. */
    private fun savePng(activity: Activity, file: File) {
        try {
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("[host] window saved to $file (${bitmap.width}x${bitmap.height})")
        } catch (e: Throwable) {
            println("[host] no PNG: Robolectric's native graphics failed on this machine: $e")
        }
    }
}
