package co.belsano.player.start

import android.Manifest
import android.app.Activity
import android.app.ActivityThread
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceManager
import belsano.standin.ManagementServer
import co.belsano.player.HostRunner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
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
        // A device has free storage, mounted; Robolectric's StatFs reports none until told.
        ShadowStatFs.registerStats(File("/"), 1_000_000, 500_000, 500_000)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The display: a landscape signage screen unless -Dbelsano.screen gives other Android resource qualifiers.
        RuntimeEnvironment.setQualifiers(System.getProperty("belsano.screen", "w1280dp-h720dp-land-mdpi"))
        val app = RuntimeEnvironment.getApplication()
        // The server settings, as a person enters them in Settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_belsano_protocol", "http")
            .putString("pref_belsano_server", "127.0.0.1").putString("pref_belsano_webport", port).commit()

        val host = Host(app)
        host.runStartedServices()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        println("[host] started ${activity.javaClass.name}")

        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        var last = ""
        var nextPrint = 0L
        while (System.nanoTime() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            host.runStartedServices()
            shadowOf(activity).nextStartedActivity?.let { intent ->
                activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
                println("[host] started ${activity.javaClass.name}")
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
        savePng(activity, png)
        standIn?.stop()
    }

    /** Every window's visible views, one a line, indented by depth, with their texts and images. */
    private fun screen(): String {
        val out = StringBuilder()
        fun describe(view: View, depth: Int) {
            if (!view.isShown) return
            val id = if (view.id > 0) try { "#" + view.resources.getResourceEntryName(view.id) } catch (e: Resources.NotFoundException) { "" } else ""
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
