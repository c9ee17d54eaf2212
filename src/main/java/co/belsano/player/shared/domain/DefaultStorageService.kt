/*
 * Keeps the app's storage root directory in place. It creates the app directory once write
 * permission is reported, moves its contents when the chosen storage location changes, and fills
 * in a default root when none is set. The three streams share the root path held in
 * appStateRepository and do their file work through fileRepository; none of them runs until
 * subscribed.
 */
package co.belsano.player.shared.domain

import co.belsano.player.model.storage.FolderName
import co.belsano.player.model.storage.StorageInfo
import co.belsano.player.shared.data.preferences.AppStateRepository
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository
import co.belsano.player.shared.data.storage.FileRepository
import co.belsano.player.shared.data.storage.StorageStatusRepository
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton
import org.apache.log4j.Logger

@Singleton
class DefaultStorageService
@Inject constructor(
        private val deviceSettingsRepository: DeviceSettingsRepository,
        private val appStateRepository: AppStateRepository,
        private val storageStatusRepository: StorageStatusRepository,
        private val fileRepository: FileRepository
) : StorageService {

    private val logger = Logger.getLogger(DefaultStorageService::class.java)

    // Read once when the singleton is built, so later changes to the locations are not reflected
    // here.
    override val storageInfoList: List<StorageInfo> = storageStatusRepository.storageLocations

    override val writeExternalStorageInput = PublishSubject.create<Unit>()

    // Each push to writeExternalStorageInput creates the app directory under the current root path
    // and emits Unit when that finishes.
    override val writeExternalStorageOutput: Observable<Unit> = writeExternalStorageInput
            .flatMap {

                logger.info("💾 Write external permission granted")
                val path = appStateRepository.storageRootPath

                fileRepository.createAppDirectory(path)
                        .andThen(Observable.just(Unit))

            }

    // The device setting is used as an index into storageLocations. A blank root is skipped here
    // because rootPathOutput fills it, and a pair whose two paths match is skipped too.
    override val storageBaseChangeOutput: Observable<Unit> = deviceSettingsRepository.observable
            .map { deviceSettingsRepository.storageLocation }
            .map { storageStatusRepository.storageLocations[it].path }
            .map { path -> Pair(appStateRepository.storageRootPath, path) }
            .filter { !it.first.isBlank() }
            .filter { it.first != it.second }
            .distinctUntilChanged()
            .flatMap { paths ->

                logger.info("💾 Changing location from '${paths.first}' to '${paths.second}'")

                // The steps run as copy, then record the new root, then delete the old folder, so
                // if the copy fails the root still points at the intact old data. With root /a and
                // new path /b: /b is created, ROOT is copied from /a, the root is set to /b, then
                // ROOT is removed from /a.
                fileRepository.createAppDirectory(paths.second)
                        .andThen(fileRepository.copyFolderByName(paths.first, paths.second, FolderName.ROOT))
                        .andThen {
                            appStateRepository.storageRootPath = paths.second
                            it.onComplete()
                        }
                        .andThen(fileRepository.deleteFolderByName(paths.first, FolderName.ROOT))
                        .andThen(Observable.just(Unit))

            }

    override val rootPathOutput: Observable<Unit> = appStateRepository.observable
            .map { appStateRepository.storageRootPath }
            .distinctUntilChanged()
            .filter { it.isBlank() }
            .map {
                // With no storage locations, first() throws and the stream ends with an error.
                storageStatusRepository.storageLocations.first().path.apply {
                    logger.info("💾 Empty storage path, setting to: $this")
                    appStateRepository.storageRootPath = this
                }
            }
            .flatMap { path ->

                fileRepository.createAppDirectory(path)
                        .andThen(Observable.just(Unit))

            }

}
