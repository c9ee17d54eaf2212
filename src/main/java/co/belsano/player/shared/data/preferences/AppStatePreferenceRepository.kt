/*
 * Keeps app state in a private SharedPreferences file. Each property is delegated to a preference
 * delegate keyed by a companion constant, and all of them share the lazy prefs. Opening that file
 * registers a listener that pushes Unit into a BehaviorSubject on any key change, so subscribers
 * learn that something changed and then re-read. The companion also offers a lazily built
 * singleton.
 */
package co.belsano.player.shared.data.preferences

import android.content.Context
import android.content.SharedPreferences

import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

/**
 *
 * A [SharedPreferences] backed implementation of [AppStateRepository].
 *
 */
class AppStatePreferenceRepository @Inject constructor(
        context: Context
) : AppStateRepository {

    companion object {
        const val PREFS_NAME = "belsano_player_app_state"
        const val PREF_IS_SCREEN_OFF_FROM_ADMIN_TASK = "pref_is_screen_off_from_admin_task"
        const val PREF_SHOULD_AVOID_TURN_SCREEN_ON = "pref_should_avoid_turn_screen_on"
        const val PREF_IS_SCREEN_ON = "pref_is_screen_on"
        const val PREF_IS_IDLE = "pref_is_idle"
        const val PREF_IS_DRAW_OVERLAYS_GRANTED = "pref_is_draw_overlays_granted"
        const val PREF_IS_AUDIO_PLAYING = "pref_is_audio_playing"
        const val PREF_IS_CAPTURE_SCREEN_ACTIVATED = "pref_is_capture_screen_activated"
        const val PREF_IS_LOCKED_APP_RUNNING = "pref_is_locked_app_running"
        const val PREF_PHONE_HAS_BEEN_UNLOCKED = "pref_phone_has_been_unlocked"
        const val PREF_IS_IN_BACKGROUND = "pref_is_in_background"
        const val PREF_IS_USER_INTERACTING = "pref_is_user_interacting"
        const val PREF_STORAGE_ROOT_PATH = "pref_storage_root_path"
        const val PREF_TOKEN = "pref_token"
        const val PREF_ACCESS_KEY = "pref_access_key"
        const val PREF_SECRET_KEY = "pref_secret_key"
        const val PREF_LATEST_VERSION_URL = "pref_latest_version_url"
        const val PREF_ON_BACK_PRESSED = "pref_on_back_pressed"

        /**
         * Marked volatile so that a write made inside the lock is visible to threads doing the
         * unlocked first check.
         */
        @Volatile
        private var instance: AppStateRepository? = null

        @JvmStatic
        fun getInstance(context: Context): AppStateRepository {
            // Double-checked locking: the outer check skips the lock once the instance is set, and
            // the inner check stops two threads that both saw null from each building one.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        // Only the first call's context is used; later calls ignore their
                        // argument.
                        instance = AppStatePreferenceRepository(context)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Seeded with Unit, so every new subscriber gets an emission at once and can load the current
     * state without waiting for a change.
     */
    private val _observable = BehaviorSubject.createDefault(Unit)
    override val observable: BehaviorSubject<Unit> = _observable

    /**
     * The file is opened on the first access to any delegate or to clear, not in the constructor,
     * so the listener exists only from that point on.
     */
    private val prefs: Lazy<SharedPreferences> = lazy {
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .apply {
                    // SharedPreferences holds listeners weakly; keeping the listener in a field
                    // stops it from being collected while this repository lives.
                    registerOnSharedPreferenceChangeListener(changeListener)
                }
    }

    /**
     * Declared after prefs but still safe, since the lazy block reads this field only after the
     * constructor has finished.
     */
    private val changeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            _observable.onNext(Unit)
        }

    override var isScreenOffFromAdminTask: Boolean by BooleanPreference(
        prefs,
        PREF_IS_SCREEN_OFF_FROM_ADMIN_TASK,
        false
    )

    override var shouldAvoidTurnScreenOn: Boolean by BooleanPreference(
        prefs,
        PREF_SHOULD_AVOID_TURN_SCREEN_ON,
        false
    )

    /**
     * Defaults to true, as isIdle does, unlike the other flags.
     */
    override var isScreenOn: Boolean by BooleanPreference(
        prefs,
        PREF_IS_SCREEN_ON,
        true
    )

    override var isIdle: Boolean by BooleanPreference(
        prefs,
        PREF_IS_IDLE,
        true
    )

    override var isDrawOverlaysGranted: Boolean by BooleanPreference(
        prefs,
        PREF_IS_DRAW_OVERLAYS_GRANTED,
        false
    )

    override var isAudioPlaying: Boolean by BooleanPreference(
        prefs,
        PREF_IS_AUDIO_PLAYING,
        false
    )

    override var isCaptureScreenActivated: Boolean by BooleanPreference(
        prefs,
        PREF_IS_CAPTURE_SCREEN_ACTIVATED,
        false
    )

    override var isLockedAppRunning: Boolean by BooleanPreference(
        prefs,
        PREF_IS_LOCKED_APP_RUNNING,
        false
    )

    override var phoneHasBeenUnlocked: Boolean by BooleanPreference(
        prefs,
        PREF_PHONE_HAS_BEEN_UNLOCKED,
        false
    )

    override var isInBackground: Boolean by BooleanPreference(
        prefs,
        PREF_IS_IN_BACKGROUND,
        false
    )

    override var isUserInteracting: Boolean by BooleanPreference(
        prefs,
        PREF_IS_USER_INTERACTING,
        false
    )

    override var storageRootPath: String by StringPreference(
        prefs,
        PREF_STORAGE_ROOT_PATH,
        ""
    )

    override var token: String? by OptionalStringPreference(
        prefs,
        PREF_TOKEN,
        null
    )

    override var accessKey: String? by OptionalStringPreference(
        prefs,
        PREF_ACCESS_KEY,
        null
    )

    override var secretKey: String? by OptionalStringPreference(
        prefs,
        PREF_SECRET_KEY,
        null
    )

    override var latestVersionUrl: String? by OptionalStringPreference(
        prefs,
        PREF_LATEST_VERSION_URL,
        null
    )

    override var onBackPressed: Boolean by BooleanPreference(
        prefs,
        PREF_ON_BACK_PRESSED,
        false
    )

    override fun clear() {
        // Removes every key, so each property falls back to its default on its next read; apply
        // writes to disk asynchronously.
        prefs.value.edit().clear().apply()
    }
}
