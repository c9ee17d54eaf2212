/*
 * Relays app status values from a BehaviorSubject to subscribers and copies each one into the
 * stored background flag as it passes.
 */
package co.belsano.player.shared.domain

import co.belsano.player.shared.data.preferences.AppStateRepository

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DefaultAppStatusService @Inject constructor(
         appStateRepository: AppStateRepository
): AppStatusService {

    override val appStatusInput: BehaviorSubject<AppStatus> = BehaviorSubject.create()
    /**
     * The flag is written only while something subscribes, once per subscriber for each value; a
     * new subscriber first gets the last status again.
     */
    override val appStatusOutput: Observable<AppStatus> = appStatusInput
            .doOnNext { status ->
                if (status == AppStatus.FOREGROUND)
                    appStateRepository.isInBackground = false
                else
                    appStateRepository.isInBackground = true
            }
}
