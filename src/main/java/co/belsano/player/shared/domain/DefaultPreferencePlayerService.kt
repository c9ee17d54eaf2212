/*
 * Turns app state changes into a signal that fires when screen capture becomes active.
 */
package co.belsano.player.shared.domain

import co.belsano.player.shared.data.preferences.AppStateRepository
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DefaultPreferencePlayerService
@Inject constructor(
        appStateRepository: AppStateRepository
) : PreferencePlayerService {

    // Because distinctUntilChanged runs before filter, true is emitted once per switch from false
    // to true, not on every state update.
    override val captureScreenActivated: Observable<Boolean> = appStateRepository.observable
            .map { appStateRepository.isCaptureScreenActivated }
            .distinctUntilChanged()
            .filter { it }

}
