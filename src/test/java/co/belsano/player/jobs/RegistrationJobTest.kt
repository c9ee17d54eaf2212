/*
 * Covers device registration by code against a ManagementServer. The registration fragment shows a
 * QR image and a code, which the server then approves, expires or rejects. On approval the device
 * key is stored, the device authenticates and the fragment goes away. An expired or rejected code
 * is replaced by a new one. An empty Authenticate answer clears the stored state, and no beat
 * follows.
 */
package co.belsano.player.jobs

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import belsano.standin.ManagementServer
import co.belsano.R
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.ui.main.legacy.PlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
class RegistrationJobTest {
    private lateinit var server: ManagementServer

    @Before fun setUp() { server = StandInHost.start() }
    @After fun tearDown() { StandInHost.stop(server) }

    /**
     * The distinct RegistrationCode values sent in AutoRegistration requests, in order of first
     * use, so codes()[0] is the first code requested.
     */
    private fun codes() = server.received("AutoRegistration").map { (it.body() as Map<*, *>)["RegistrationCode"] }.distinct()

    @Test fun registersByApprovedCode() {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        val screen = activity.supportFragmentManager.findFragmentByTag("fragment_registration")!!.requireView()
        val qr = screen.findViewById<ImageView>(R.id.qrImageView).drawable as BitmapDrawable
        // The QR image must be a bitmap with some width.
        assertTrue(qr.bitmap.width > 0)
        val shown = screen.findViewById<TextView>(R.id.registration_code)
        assertTrue(StandInHost.drive { shown.text.isNotEmpty() })

        // approve returns the device key the server assigns for that code.
        val key = server.approve(shown.text.toString())
        assertTrue(StandInHost.drive { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.registration_success) })
        assertEquals(key, BelsanoPreferences(activity).deviceKey)
        assertTrue(server.received("Authenticate").any { it.device() == key })
        // The registration fragment must be removed once the device is registered.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("fragment_registration"))
    }

    @Test fun expiredOrRejectedCodeIsReplaced() {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        val qr = activity.supportFragmentManager.findFragmentByTag("fragment_registration")!!.requireView()
            .findViewById<ImageView>(R.id.qrImageView)
        assertTrue(StandInHost.drive { codes().isNotEmpty() })
        val firstQr = (qr.drawable as BitmapDrawable).bitmap
        server.expire(codes()[0] as String)
        // Expiring the first code makes the app ask for a second one; the QR bitmap is also
        // replaced, which is checked by identity.
        assertTrue(StandInHost.drive { codes().size == 2 })
        assertTrue((qr.drawable as BitmapDrawable).bitmap !== firstQr)
        server.reject(codes()[1] as String)
        // A rejected second code likewise leads to a third, and no device key is stored.
        assertTrue(StandInHost.drive { codes().size == 3 })
        assertEquals(null, BelsanoPreferences(activity).deviceKey.takeIf { !it.isNullOrEmpty() })
    }

    @Test fun anEmptyAuthenticateAnswerLogsOut() {
        // Set before the activity is built so that the first Authenticate after approval gets the
        // empty answer.
        server.setEmptyAuthenticate(true)
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        // A known value is stored so that its clearing shows the empty answer reset the app state.
        val state = AppStatePreferenceRepository.getInstance(activity).apply { latestVersionUrl = "http://127.0.0.1/app.apk" }
        val shown = activity.supportFragmentManager.findFragmentByTag("fragment_registration")!!.requireView()
            .findViewById<TextView>(R.id.registration_code)
        assertTrue(StandInHost.drive { shown.text.isNotEmpty() })
        server.approve(shown.text.toString())
        assertTrue(StandInHost.drive { server.received("Authenticate").isNotEmpty() && state.latestVersionUrl == null })
        assertEquals(null, state.token)
        // No beat is sent after the logout.
        assertTrue(server.received("Beat").isEmpty())
    }
}
