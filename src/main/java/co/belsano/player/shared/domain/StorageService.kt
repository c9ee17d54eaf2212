/*
 * Pairs a PublishSubject input with several Unit output streams that carry signals only. It also
 * exposes the storage info list as a plain, non-reactive property.
 */
package co.belsano.player.shared.domain

import co.belsano.player.model.storage.StorageInfo

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

interface StorageService {
    val writeExternalStorageInput: PublishSubject<Unit>
    val writeExternalStorageOutput: Observable<Unit>
    val storageInfoList: List<StorageInfo>
    val storageBaseChangeOutput: Observable<Unit>
    val rootPathOutput: Observable<Unit>
}
