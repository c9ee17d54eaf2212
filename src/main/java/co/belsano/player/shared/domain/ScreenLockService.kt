/*
 * Declares two Unit streams that carry lock and unlock signals without a payload.
 */
package co.belsano.player.shared.domain

import io.reactivex.Observable

interface ScreenLockService {
    val lockScreen: Observable<Unit>
    val unlockScreen: Observable<Unit>
}
