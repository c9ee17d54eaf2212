package co.belsano.player.shared.domain

import io.reactivex.Observable

/**
 * Each emission signals a lock or unlock of the screen.
 */
interface ScreenLockService {
    fun getLockScreen(): Observable<Unit>
    fun getUnlockScreen(): Observable<Unit>
}
