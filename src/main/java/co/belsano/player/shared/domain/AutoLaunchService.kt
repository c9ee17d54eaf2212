/*
 * Takes motion-detected flags through a subject and exposes a stream of launch signals.
 */
package co.belsano.player.shared.domain

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface AutoLaunchService {
    val motionDetectedInput: BehaviorSubject<Boolean>
    val launchOutput: Observable<Unit>
}
