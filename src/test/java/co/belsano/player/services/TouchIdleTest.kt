/*
 * Checks the idle countdown that TouchBackgroundService drives. Touches on its overlay and back
 * presses mark the user as interacting. After the configured 30 idle seconds with neither, the
 * flag drops and an open SettingsActivity is replaced by PlayerActivity, unless a settings dialog
 * is reported open. Time moves only through the TestScheduler that io() is routed to, and
 * newThread() work runs on the calling thread. So each advance runs the countdown at once, and the
 * assertions after it see its result.
 */
package co.belsano.player.services

import android.content.Context
import android.view.MotionEvent
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import co.belsano.player.HostRunner
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.ui.legacy.main.SettingsViewModel
import co.belsano.player.ui.main.legacy.PlayerActivity
import co.belsano.player.ui.settings.SettingsActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.util.concurrent.TimeUnit

@RunWith(HostRunner::class)
class TouchIdleTest {

    private val app = Host.app
    private val appState = AppStatePreferenceRepository.getInstance(app)
    /**
     * A test clock that moves only when advance is called.
     */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        Host.settings(idleSeconds = 30)
        appState.isUserInteracting = false
        appState.onBackPressed = false
        // The idle countdown runs on io() and its result is written on newThread(): a test clock and the calling thread.
        RxJavaPlugins.setIoSchedulerHandler { clock }
        RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** Started by BelsanoForegroundService once the screen is on and the overlay permission granted (before the start). */
    private fun startTouchService(): TouchBackgroundService {
        // Both values are set before the foreground service starts, because it decides at that
        // point whether to start the touch service.
        appState.isScreenOn = true
        ShadowSettings.setCanDrawOverlays(true)
        Robolectric.buildService(BelsanoForegroundService::class.java, Host.started(BelsanoForegroundService::class.java))
            .create().startCommand(0, 1)
        return Robolectric.buildService(TouchBackgroundService::class.java, Host.started(TouchBackgroundService::class.java)!!)
            .create().startCommand(0, 1).get()
    }

    private fun touch() {
        // The last LinearLayout the window manager holds is taken as the touch overlay.
        val overlay = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .views.filterIsInstance<android.widget.LinearLayout>().last()
        // An ACTION_OUTSIDE event at time 0 and point (0, 0) is enough for the overlay to report a
        // touch.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
    }

    private fun advance(seconds: Long) = clock.advanceTimeBy(seconds, TimeUnit.SECONDS)

    @Test
    fun idleAfterATouchTakesTheSettingsScreenBackToThePlayer() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        startTouchService()
        touch()
        assertTrue(appState.isUserInteracting)

        advance(30)
        Host.waitFor("the player") { shadowOf(settings).peekNextStartedActivity() != null }

        assertFalse(appState.isUserInteracting)
        assertEquals(PlayerActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun touchesAndBackPressesRestartTheIdleTimeAndAnOpenSettingsDialogHoldsThePlayer() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        startTouchService()
        // Idle time counts from the last touch: 20 s, a touch, then 20 s more leaves 20 s idle,
        // which is under 30.
        advance(20); touch()
        advance(20)
        assertTrue(appState.isUserInteracting)
        // Toggling onBackPressed 25 s after the touch restarts the count, so 20 s later the user
        // still counts as interacting.
        advance(5); appState.onBackPressed = true; appState.onBackPressed = false
        advance(20)
        assertTrue(appState.isUserInteracting)
        // 30 s after the back press the flag drops, but with the dialog reported open no player is
        // started.
        ViewModelProvider(settings, settings.viewModelFactory).get(SettingsViewModel::class.java).reportSettingsInteraction(true)
        advance(10)
        assertFalse(appState.isUserInteracting)
        // A one-second wait that only idles the main looper, so any pending activity start would
        // show.
        Host.waitFor("the main looper", 1) { true }
        assertNull(shadowOf(settings).nextStartedActivity)

        ViewModelProvider(settings, settings.viewModelFactory).get(SettingsViewModel::class.java).reportSettingsInteraction(false)
        // With the dialog closed, a touch and 30 idle seconds bring the player again.
        touch(); advance(30)
        Host.waitFor("the player") { shadowOf(settings).peekNextStartedActivity() != null }
    }
}
