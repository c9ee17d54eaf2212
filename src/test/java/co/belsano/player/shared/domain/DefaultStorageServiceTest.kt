/*
 * Checks that changing the storage location setting makes the storage service copy the Belsano
 * folder to the new volume and switch storageRootPath there. It also checks that a failed copy
 * leaves the root where the data is. Two temporary folders are reported as the device's volumes by
 * a repository that passes everything else to DefaultStorageStatusRepository. The service comes
 * from SharedModule, and its root is chosen once its outputs are subscribed.
 */
package co.belsano.player.shared.domain

import android.Manifest
import android.os.Looper
import co.belsano.player.HostRunner
import co.belsano.player.model.storage.StorageInfo
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.shared.data.preferences.DeviceSettingsPreferenceRepository
import co.belsano.player.shared.data.storage.DefaultFileRepository
import co.belsano.player.shared.data.storage.DefaultStorageStatusRepository
import co.belsano.player.shared.data.storage.StorageStatusRepository
import co.belsano.player.shared.di.SharedModule
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

@RunWith(HostRunner::class)
class DefaultStorageServiceTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun choosingAnotherLocationMovesTheBelsanoFolderAndSwitchesTheRoot() {
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The device's volumes (Robolectric offers one): internal storage and an SD card.
        val internal = folder.newFolder("internal").path + File.separator
        // Each path ends in a separator, because the assertions compare it exactly with
        // storageRootPath.
        val card = folder.newFolder("card").path + File.separator
        val volumes = object : StorageStatusRepository by DefaultStorageStatusRepository(context) {
            // 1L shl 30 is 1 073 741 824 bytes, 1 GiB, used for both size figures of both
            // locations.
            override val storageLocations = listOf(
                StorageInfo(0, StorageInfo.Type.INTERNAL, internal, 1L shl 30, 1L shl 30),
                StorageInfo(1, StorageInfo.Type.EXTERNAL, card, 1L shl 30, 1L shl 30))
        }
        val settings = DeviceSettingsPreferenceRepository(context)
        // A blank root makes the service choose location 0 when its outputs are subscribed.
        val appState = AppStatePreferenceRepository(context).apply { storageRootPath = "" }
        val service = SharedModule().provideStorageService(settings, appState, volumes, DefaultFileRepository(context))

        // Subscribed as BelsanoForegroundService does: a blank root starts on the first location.
        val moves = service.storageBaseChangeOutput.test()
        service.rootPathOutput.test()
        assertEquals(internal, appState.storageRootPath)
        File(internal, "Belsano/MediaList/101.png").writeText("png")

        settings.storageLocation = 1
        // The move finishes within this main-looper idle.
        shadowOf(Looper.getMainLooper()).idle()

        moves.assertNoErrors().assertValueCount(1)
        assertEquals(card, appState.storageRootPath)
        assertEquals("png", File(card, "Belsano/MediaList/101.png").readText())
        // Once copied, the old Belsano folder is removed rather than left behind.
        assertFalse(File(internal, "Belsano").exists())

        // a file that cannot be copied fails the move once, and the root stays with the data
        val undeliverable = mutableListOf<Throwable>()
        // Collects errors that RxJava could not deliver to any subscriber.
        RxJavaPlugins.setErrorHandler { undeliverable.add(it) }
        try {
            // A link to a file that does not exist cannot be copied, so moving back to location 0
            // fails with NoSuchFileException.
            Files.createSymbolicLink(File(card, "Belsano/MediaList/gone.png").toPath(), File(card, "missing.png").toPath())
            settings.storageLocation = 0
            shadowOf(Looper.getMainLooper()).idle()
            moves.assertError(NoSuchFileException::class.java)
            assertEquals(card, appState.storageRootPath)
            // The error reached the moves observer, and nothing was left undeliverable.
            assertEquals(emptyList<Throwable>(), undeliverable)
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
