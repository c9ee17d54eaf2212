package co.belsano.player

import android.app.AppOpsManager
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import androidx.preference.PreferenceManager
import belsano.standin.ManagementServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/**
 * What the job tests share of the host's part: the management-server stand-in on a loopback port with the app's own
 * server settings pointed at it (as a person would set them in Settings), a bound service's binder handed on (Android
 * creates the service; Robolectric hands out a binder only when told), a bounded drive of the main looper while
 * Volley and the other clients work on their own threads, and a new process's start without the last one's singletons.
 */
object PlayerHost {
    val app get() = RuntimeEnvironment.getApplication()

    fun standIn(): ManagementServer = ManagementServer.start(0).also {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("pref_belsano_protocol", "http")
            .putString("pref_belsano_server", "127.0.0.1")
            .putString("pref_belsano_webport", it.port.toString())
            .commit()
    }

    fun <T : Service> serveBinding(service: Class<T>): T {
        val intent = Intent(app, service)
        return Robolectric.buildService(service, intent).create().get().also {
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service), it.onBind(intent))
        }
    }

    /** Runs the main looper (its clock advancing by [step] each round) until [done] holds or real time runs out. */
    fun drive(timeoutMs: Long = 20_000, step: Duration = Duration.ofMillis(200), done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            if (done()) return true
            Thread.sleep(5)
        }
        return done()
    }

    /** A device has free storage, mounted; Robolectric's StatFs reports none until told. */
    fun mountStorage() {
        ShadowStatFs.registerStats(File("/"), 1_000_000, 500_000, 500_000)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    /** Another app installed beside the player, with a launcher entry. */
    fun installLauncherApp(packageName: String) = shadowOf(app.packageManager).run {
        installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = packageName }
        })
        val main = ComponentName(packageName, "$packageName.Main")
        addActivityIfNotPresent(main)
        addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** Usage access, which a person grants in the system's settings. */
    fun grantUsageAccess() = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)

    /** A restart in the same test: a new process starts without the singletons of the last one. */
    fun dropSingletons() {
        for ((name, field) in HostRunner.SINGLETONS) {
            Class.forName(name).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }
}
