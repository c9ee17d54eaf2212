package co.belsano.player.shared.domain

import co.belsano.player.shared.data.preferences.AppStateRepository
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DefaultAutoLaunchService @Inject constructor(
        deviceSettingsRepository: DeviceSettingsRepository,
        appStateRepository: AppStateRepository,
        appStatusService: AppStatusService
) : AutoLaunchService {

    /**
     * false means the device is stationary (put down), true that it is moving.
     */
    override val motionDetectedInput: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /**
     * Emits when the device is put down while auto launch is activated and the app is in the
     * background (AppStateRepository.isInBackground, written from the app status output).
     */
    override val launchOutput: Observable<Unit> = motionDetectedInput
            .distinctUntilChanged()
            .filter { isMoving -> !isMoving }
            .filter { deviceSettingsRepository.isAutoLaunchActivated() && appStateRepository.isInBackground }
            .map { Unit }
}
