package co.belsano.player.shared.domain

import co.belsano.player.model.storage.StorageInfo

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The Input subjects are pushed by callers; the Output streams emit the matching events.
 */
interface StorageService {
    fun getWriteExternalStorageInput(): PublishSubject<Unit>
    fun getWriteExternalStorageOutput(): Observable<Unit>
    fun getStorageInfoList(): List<StorageInfo>
    fun getStorageBaseChangeOutput(): Observable<Unit>
    fun getRootPathOutput(): Observable<Unit>
}
