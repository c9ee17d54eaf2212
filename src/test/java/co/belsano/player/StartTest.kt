/*
 * Checks a first start of the player on the Robolectric host. The storage permission is granted
 * before the application exists. A Host over the started application must then report the
 * foreground and watcher services started, the status work queued under its unique name, and the
 * four storage folders made under the stored root. The launch activity is then built from the
 * package manager's own launch intent and must show one registration fragment, with a drawn QR
 * image and the version text.
 */
package co.belsano.player

import android.Manifest
import android.app.ActivityThread
import android.content.ContextWrapper
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import co.belsano.R
import co.belsano.player.legacy.core.utilities.PlatformUtilities
import co.belsano.player.legacy.services.WatcherService
import co.belsano.player.services.AudioForegroundService
import co.belsano.player.services.BelsanoForegroundService
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.start.Host
import co.belsano.player.ui.legacy.main.RegistrationFragment
import co.belsano.player.ui.main.legacy.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * With lazy loading on, Robolectric creates the application only when getApplication is first
 * called, so the permission grant below comes before Application.onCreate.
 */
@RunWith(HostRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartTest {

    @Test
    fun startsTheServicesTheWorkerTheFoldersAndTheRegistrationScreen() {
        // Installed with its storage permission granted (adb install -g), before the program starts.
        val system = (RuntimeEnvironment.getActivityThread() as ActivityThread).systemContext
        // Granted through a wrapper of the system context, because the application is not created
        // yet at this point.
        shadowOf(ContextWrapper(system)).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // This first call creates the application; HostRunner has already dropped the previous
        // start's singletons and enabled content providers.
        val app = RuntimeEnvironment.getApplication() as Belsano
        // Runs what the start posted to the main looper before anything is checked.
        ShadowLooper.idleMainLooper()

        val host = Host(app)
        // containsAll only requires these three names: other services may be in the list too, and
        // the list is printed if the check fails.
        val started = host.runStartedServices()
        assertTrue(started.toString(), started.containsAll(listOf(AudioForegroundService::class.java.name,
            BelsanoForegroundService::class.java.name, WatcherService::class.java.name)))
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("STATUS_APP_WORK_NAME").get()
        // single() also fails if the unique work name holds no work or more than one.
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        val root = AppStatePreferenceRepository.getInstance(app).storageRootPath
        for (folder in listOf("Belsano/ChannelData", "Belsano/Log", "Belsano/MediaList", "Belsano/Temp")) {
            // The root is joined to each folder with no separator, so it must end with one.
            assertTrue(root + folder, File(root + folder).isDirectory)
        }

        // Fails here if the manifest declares no launcher activity for the package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(PlayerActivity::class.java, launch).setup().get()
        ShadowLooper.idleMainLooper()
        // Run again because the activity's own start may start services that the registration
        // screen waits on.
        host.runStartedServices()
        // single() fails when there is no registration fragment or more than one.
        val registration = activity.supportFragmentManager.fragments.filterIsInstance<RegistrationFragment>().single()
        val view = registration.requireView()
        assertTrue((view.findViewById<ImageView>(R.id.qrImageView).drawable as BitmapDrawable).bitmap.width > 0)
        assertEquals(PlatformUtilities.getVersion(activity), view.findViewById<TextView>(R.id.versionText).text.toString())
    }
}
