package co.belsano.player.ui.settings

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceScreen
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.ui.legacy.main.SettingsFragment
import co.belsano.player.ui.legacy.main.SettingsViewModel
import co.belsano.player.ui.lock.LockFragment
import co.belsano.player.ui.main.legacy.PlayerActivity
import co.belsano.player.ui.util.ControlHardwareRotation
import dagger.android.support.DaggerAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject
import org.apache.log4j.Logger

/**
 * Hosts the settings screen, which replaces the player while open. Leaving it, by back or when
 * the user has been idle, starts the player again.
 */
class SettingsActivity : DaggerAppCompatActivity(),
    SettingsFragment.OnHardwareRotationPreference,
    SettingsFragment.OnSoftwareRotationPreference,
    SettingsFragment.OnClickSettingsListener {

    companion object {
        /**
         * Read by PlayerActivity, which then sends the settings to the server.
         */
        const val EXTRA_START_FROM_SETTINGS_ACTIVITY = "extra_start_from_settings_activity"
    }

    private val logger = Logger.getLogger(SettingsActivity::class.java)

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val disposable = CompositeDisposable()

    private lateinit var settingsViewModel: SettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingsViewModel = ViewModelProvider(this, viewModelFactory)
                .get(SettingsViewModel::class.java)

        applyHardwareRotation()

        // After a recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, SettingsFragment.newInstance())
                    .commit()
        }

        settingsViewModel.idleTimeFinishOutput
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { goBackToPlayerActivity() },
                        { error -> logger.error("Error waiting for the settings idle time", error) }
                )
                .addTo(disposable)
    }

    override fun onDestroy() {
        disposable.clear()
        super.onDestroy()
    }

    /**
     * Back closes the lock list first, then returns from a sub-screen (which SettingsFragment swaps
     * in place) to the screen it was opened from; from the settings themselves it returns to the player.
     */
    override fun onBackPressed() {
        val settings = supportFragmentManager.findFragmentById(android.R.id.content) as? SettingsFragment
        val openedFrom = generateSequence(settings?.preferenceScreen?.parent) { it.parent }.filterIsInstance<PreferenceScreen>().firstOrNull()
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else if (openedFrom != null) {
            settings!!.preferenceScreen = openedFrom
        } else {
            goBackToPlayerActivity()
        }
    }

    override fun onClickOption(key: String) {
        if (key == SettingsFragment.SHOW_LOCK_APP_LIST) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, LockFragment.newInstance())
                    .addToBackStack(null)
                    .commit()
        }
    }

    override fun onHardwareRotationPreference() {
        applyHardwareRotation()
    }

    /**
     * Software rotation is drawn by the player's layout, which reads the preference when the
     * player starts again; the settings screen itself is not rotated.
     */
    override fun onSoftwareRotationPreference() {
        logger.info("Software rotation changed, applied when the player starts")
    }

    /**
     * Same orientation request as the player's, so the settings screen follows a changed
     * hardware rotation at once.
     */
    private fun applyHardwareRotation() {
        val belsanoPreferences = BelsanoPreferences(this)
        try {
            requestedOrientation = if (belsanoPreferences.hardwareRotation) {
                ControlHardwareRotation.getRotation(requestedOrientation, belsanoPreferences.currentScreenPosition, belsanoPreferences.hardwareAngleRotation)
            } else {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        } catch (e: Exception) {
            logger.error("Error applying the hardware rotation", e)
        }
    }

    /**
     * The idle output may fire again before this activity is gone; only the first call leaves.
     */
    private fun goBackToPlayerActivity() {
        if (isFinishing) return
        val intent = Intent(this, PlayerActivity::class.java)
        intent.putExtra(EXTRA_START_FROM_SETTINGS_ACTIVITY, true)
        startActivity(intent)
        finish()
    }
}
