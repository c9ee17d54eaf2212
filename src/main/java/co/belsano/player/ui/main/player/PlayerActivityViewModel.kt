/*
 * Passes the screen lock, unlock and screen-capture streams from injected services through to the
 * player activity, and relays back presses into shared app state.
 */
package co.belsano.player.ui.main.player

import androidx.lifecycle.ViewModel

import co.belsano.player.shared.data.preferences.AppStateRepository
import co.belsano.player.shared.domain.PreferencePlayerService
import co.belsano.player.shared.domain.ScreenLockService

import io.reactivex.Observable

import javax.inject.Inject

class PlayerActivityViewModel
@Inject
constructor(
    screenLockService: ScreenLockService,
    preferencePlayerService: PreferencePlayerService,
    val appStateRepository: AppStateRepository
) : ViewModel() {

    val lockScreenOutput: Observable<Unit> =
        screenLockService.lockScreen
    val unlockScreenOutput: Observable<Unit> =
        screenLockService.unlockScreen
    val captureScreenOutput: Observable<Boolean> = preferencePlayerService.captureScreenActivated

    // Writes true and then false to the repository flag in one call, so the flag ends false; any
    // reaction depends on the repository acting on each assignment.
    fun onBackPressedSignal() {
        appStateRepository.onBackPressed = true
        appStateRepository.onBackPressed = false
    }

}
