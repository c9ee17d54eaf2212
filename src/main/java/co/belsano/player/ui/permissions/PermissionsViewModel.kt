/*
 * Passes StorageService's storage input subject and output stream through unchanged, so the
 * fragment can push a signal after storage is granted and react to what comes back.
 */
package co.belsano.player.ui.permissions

import androidx.lifecycle.ViewModel
import co.belsano.player.shared.domain.StorageService
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class PermissionsViewModel @Inject constructor(
        storageService: StorageService
) : ViewModel() {

    val writeExternalStorageInput: PublishSubject<Unit> = storageService.writeExternalStorageInput
    val writeExternalStorageOutput: Observable<Unit> = storageService.writeExternalStorageOutput

}
