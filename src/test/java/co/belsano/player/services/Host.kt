package co.belsano.player.services

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import co.belsano.player.PlayerHost
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.legacy.services.WatcherService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the services tests share: the started app, its settings as a person sets them, bounded waits. */
object Host {
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Keeps the settings mirror (BelsanoPreferences listens to the default preferences) alive. */
    private var settingsMirror: BelsanoPreferences? = null

    /** Writes the Settings screen's preferences; BelsanoPreferences mirrors them into DeviceSettingsRepository. */
    fun settings(autoLaunch: Boolean? = null, idleSeconds: Int? = null, keepScreenAwake: Boolean? = null, lockApps: Boolean? = null) {
        settingsMirror = BelsanoPreferences(app)
        PreferenceManager.getDefaultSharedPreferences(app).edit().apply {
            autoLaunch?.let { putBoolean(BelsanoPreferences.PREF_DEVICE_AUTO_LAUNCH, it) }
            idleSeconds?.let { putString(BelsanoPreferences.PREF_DEVICE_IDLE_TIME, it.toString()) }
            keepScreenAwake?.let { putBoolean(BelsanoPreferences.PREF_KEEP_SCREEN_AWAKE, it) }
            lockApps?.let { putBoolean(BelsanoPreferences.PREF_LOCK_APP, it) }
        }.commit()
    }

    /** The next service start the app asked for of the given class (Robolectric records starts). */
    fun started(serviceClass: Class<*>): Intent? {
        val shadow = shadowOf(app)
        while (true) {
            val intent = shadow.nextStartedService ?: return null
            if (intent.component?.className == serviceClass.name) return intent
        }
    }

    /** Bounded real-time wait; with [tick] the emulated clock also moves 10 ms a round (for threads timed by it). */
    /** WatcherService as Belsano.onCreate starts it, bound by whoever binds it (PlayerActivity, AccelerometerService). */
    fun startWatcher(): WatcherService {
        val intent = started(WatcherService::class.java)!!
        val watcher = Robolectric.buildService(WatcherService::class.java, intent).create().startCommand(0, 1).get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, WatcherService::class.java), ComponentName(app, WatcherService::class.java), watcher.onBind(intent))
        return watcher
    }

    fun waitFor(what: String, seconds: Int = 30, tick: Boolean = false, condition: () -> Boolean) {
        if (!PlayerHost.drive(seconds * 1000L, Duration.ofMillis(if (tick) 10 else 0), condition)) {
            throw AssertionError("timed out waiting for $what")
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
