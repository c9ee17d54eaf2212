/*
 * Callers push AppStatus values into the input subject and observe them through the output stream.
 */
package co.belsano.player.shared.domain

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface AppStatusService {
    val appStatusInput: BehaviorSubject<AppStatus>
    val appStatusOutput: Observable<AppStatus>
}
