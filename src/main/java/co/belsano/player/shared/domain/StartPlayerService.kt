/*
 * Exposes a PublishSubject that callers push Booleans into, and a Unit output stream.
 */
package co.belsano.player.shared.domain

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

interface StartPlayerService {
    fun isSettingsInteractionInput(): PublishSubject<Boolean>
    val startPlayerOutput: Observable<Unit>
}
