package co.belsano.player.shared.domain

import co.belsano.player.shared.data.preferences.AppStateRepository

import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DefaultStartPlayerService @Inject constructor(
        appStateRepository: AppStateRepository
) : StartPlayerService {

    private val settingsInteractionInput = PublishSubject.create<Boolean>()

    /**
     * true while a dialog of the settings screen is open, false once it is closed.
     */
    override fun isSettingsInteractionInput(): PublishSubject<Boolean> = settingsInteractionInput

    /**
     * Emits when the user stops interacting (the touch idle time runs out) while no settings
     * dialog is open. The state current at subscription is skipped, so only a change counts.
     */
    override val startPlayerOutput: Observable<Unit> = appStateRepository.observable
            .map { appStateRepository.isUserInteracting }
            .distinctUntilChanged()
            .skip(1)
            .filter { isUserInteracting -> !isUserInteracting }
            .withLatestFrom(settingsInteractionInput.startWith(false))
            .filter { (_, isSettingsInteraction) -> !isSettingsInteraction }
            .map { Unit }
}
