/*
 * Carries audio failure messages as strings: producers push them into the input subject, and
 * listeners read the output.
 */
package co.belsano.player.shared.domain

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface AudioChannelPlayingStatusService {

    val audioFailureInput: BehaviorSubject<String>
    val audioFailureOutput: Observable<String>
}
