/*
 * Exposes whether audio is playing as a stream that re-reads the preference flag each time the
 * repository emits.
 */
package co.belsano.player.ui.main.player

import androidx.lifecycle.ViewModel

import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository

import io.reactivex.Observable

import javax.inject.Inject

class ItemPlayerViewModel
@Inject
constructor(
    private val appStatePreferenceRepository: AppStatePreferenceRepository
) : ViewModel() {

    // Emits only when the flag changes, so a run of true, true, false yields true, false.
    val audioActivatedOutput: Observable<Boolean> =
        appStatePreferenceRepository.observable
            .map {appStatePreferenceRepository.isAudioPlaying }
            .distinctUntilChanged()
}
