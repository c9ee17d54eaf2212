/*
 * Keeps device settings in a private SharedPreferences file that opens on the first read or write.
 * Getters read the file each time and fall back to a default. Setters write through androidx edit,
 * which applies asynchronously. When the file opens, a change listener is registered that pushes
 * Unit into a BehaviorSubject, so subscribers re-read whatever they need after any change.
 * getInstance also offers one shared instance, guarded by a lock.
 */
package co.belsano.player.shared.data.preferences

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import co.belsano.player.shared.general.Constants

import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

/**
 *
 * A [SharedPreferences] backed implementation of [DeviceSettingsRepository].
 *
 */
class DeviceSettingsPreferenceRepository @Inject constructor(
        context: Context
) : DeviceSettingsRepository {

    companion object {
        /**
         * The file name. Changing it points every getter at a new, empty file, so every setting
         * reads its default.
         */
        const val PREFS_NAME = "belsano_player_device_settings"
        const val PREF_IDLE_TIME = "pref_idle_time"
        const val PREF_STORAGE_LOCATION = "pref_storage_location"
        const val PREF_KEEP_SCREEN_AWAKE = "pref_keep_screen_awake"
        const val PREF_IS_LOCK_APPLICATION_ACTIVATED = "pref_is_lock_application_activated"
        const val PREF_IS_AUTO_LAUNCH_ACTIVATED = "pref_is_auto_launch_activated"
        const val PREF_SCHEME = "pref_scheme"
        const val PREF_HOST = "pref_host"
        const val PREF_PORT = "pref_port"

        /**
         * Used until the legacy preferences push their values in: 30 seconds of idle time, the
         * first storage location and the API address of [Constants.Api].
         */
        const val DEFAULT_IDLE_TIME = 30L
        const val DEFAULT_STORAGE_LOCATION = 0

        @Volatile
        private var instance: DeviceSettingsRepository? = null

        /**
         * Only the first caller's context is used.
         */
        @JvmStatic
        fun getInstance(context: Context): DeviceSettingsRepository {
            if (instance == null) {
                synchronized(this) {
                    // The second check inside the lock stops two threads that both saw null from
                    // creating two repositories.
                    if (instance == null) {
                        instance = DeviceSettingsPreferenceRepository(context)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * createDefault(Unit) hands every new subscriber one Unit at once, so it reads the current
     * values before any change happens.
     */
    private val _observable = BehaviorSubject.createDefault(Unit)
    override val observable: BehaviorSubject<Unit> = _observable

    /**
     * The file is opened on the application context, so no Activity is held. Being lazy, the file
     * and its listener are set up on the first property access.
     */
    private val prefs: Lazy<SharedPreferences> = lazy {
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .apply {
                    registerOnSharedPreferenceChangeListener(changeListener)
                }
    }

    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly. prefs is lazy, so
     * its block runs after this field is initialized; an eager prefs would register a null
     * listener.
     */
    private val changeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
            _observable.onNext(Unit)
        }

    /**
     * Reads 30 until a value has been written.
     */
    override var idleTime: Long
        get() = prefs.value.getLong(PREF_IDLE_TIME, DEFAULT_IDLE_TIME)
        set(value) = prefs.value.edit { putLong(PREF_IDLE_TIME, value) }

    override var storageLocation: Int
        get() = prefs.value.getInt(PREF_STORAGE_LOCATION, DEFAULT_STORAGE_LOCATION)
        set(value) = prefs.value.edit { putInt(PREF_STORAGE_LOCATION, value) }

    override var keepScreenAwake: Boolean by BooleanPreference(
        prefs,
        PREF_KEEP_SCREEN_AWAKE,
        false
    )

    override var isLockApplicationActivated: Boolean by BooleanPreference(
        prefs,
        PREF_IS_LOCK_APPLICATION_ACTIVATED,
        false
    )

    override fun isAutoLaunchActivated(): Boolean =
            prefs.value.getBoolean(PREF_IS_AUTO_LAUNCH_ACTIVATED, false)

    override fun setAutoLaunchActivated(isActivated: Boolean) =
            prefs.value.edit { putBoolean(PREF_IS_AUTO_LAUNCH_ACTIVATED, isActivated) }

    /**
     * A missing key gives null from getString, so the fallback is Constants.Api.PROTOCOL.value. A
     * stored empty string is returned as it is.
     */
    override fun getScheme(): String =
            prefs.value.getString(PREF_SCHEME, null) ?: Constants.Api.PROTOCOL.value

    override fun setScheme(scheme: String) = prefs.value.edit { putString(PREF_SCHEME, scheme) }

    override fun getHost(): String = prefs.value.getString(PREF_HOST, null) ?: Constants.Api.DOMAIN

    override fun setHost(host: String) = prefs.value.edit { putString(PREF_HOST, host) }

    /**
     * The port falls back to Constants.Api.PORT while the key is absent.
     */
    override fun getPort(): Int = prefs.value.getInt(PREF_PORT, Constants.Api.PORT)

    override fun setPort(port: Int) = prefs.value.edit { putInt(PREF_PORT, port) }

    override fun clear() {
        // This removes every key, applied asynchronously. After that, the getters return their
        // defaults again, e.g. idleTime 30 and storageLocation 0.
        prefs.value.edit().clear().apply()
    }
}
