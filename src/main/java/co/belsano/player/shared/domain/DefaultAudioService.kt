/*
 * Reads audio data from two DAOs and presents it through RxJava streams. The channel content query
 * is subscribed on a new thread. The item list follows the storage root path held by
 * AppStateRepository. Whenever that path changes, the item table is queried again. Each stored
 * filename is then resolved to a path in the media folder under the new root, which yields
 * AudioItem objects ready to use.
 */
package co.belsano.player.shared.domain

import co.belsano.player.model.audio.AudioItem
import co.belsano.player.model.persistence.AudioChannelContentEntity
import co.belsano.player.model.storage.FolderName
import co.belsano.player.shared.data.dao.AudioChannelContentDao
import co.belsano.player.shared.data.dao.AudioItemDao
import co.belsano.player.shared.data.preferences.AppStateRepository
import co.belsano.player.shared.data.storage.FileRepository

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Singleton
class DefaultAudioService @Inject constructor(
        @Named("audioChannelContentDao") private val audioChannelDao: AudioChannelContentDao,
        @Named("audioItemDao") private val audioItemDao: AudioItemDao,
        val appStateRepository: AppStateRepository,
        val fileRepository: FileRepository
): AudioService {

    /**
     * Runs the DAO query on a fresh thread rather than on the subscriber's thread.
     */
    override val audioChannel: Observable<AudioChannelContentEntity> =
            audioChannelDao.getAudioChannel()
                    .subscribeOn(Schedulers.newThread())
                    .toObservable()

    /**
     * Each repository emission is reduced to the current storageRootPath, and distinctUntilChanged
     * drops repeats, so a path sequence of A, A, B triggers two item queries, not three.
     */
    override val audioItemList: Observable<List<AudioItem>> =
            appStateRepository
                    .observable
                    .map{ appStateRepository.storageRootPath }
                    .distinctUntilChanged()
                    .flatMap { rootPath ->
                        audioItemDao
                                .getAllAudioItem()
                                .subscribeOn(Schedulers.newThread())
                                .map { audioItemEntityList ->
                                    audioItemEntityList.map { entity ->
                                        AudioItem(entity.audioItemId,
                                                entity.audioId,
                                                entity.audioDescription,
                                                entity.duration,
                                                entity.volume,
                                                fileRepository.getFolderPathBySource(
                                                        rootPath,
                                                        FolderName.MEDIA,
                                                        entity.filename
                                                )
                                        )
                                    }
                                }.toObservable()
                    }
}
