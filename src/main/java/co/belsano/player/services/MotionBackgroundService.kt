/*
 * Runs a sticky service that watches device movement through Sensey and reports it to
 * AutoLaunchService, sending true for movement and false for a stationary device. bind restarts
 * detection each time the idle time setting in DeviceSettingsRepository changes, converting it
 * from seconds to milliseconds. Restarts and teardown hold the same lock on the service, and a
 * restart that arrives after the subscriptions are disposed does nothing.
 */
package co.belsano.player.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository
import co.belsano.player.shared.domain.AutoLaunchService
import com.github.nisrulz.sensey.MovementDetector
import com.github.nisrulz.sensey.Sensey
import dagger.android.DaggerService
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.apache.log4j.Logger

class MotionBackgroundService : DaggerService(), MovementDetector.MovementListener {
    @Inject
    lateinit var autoLaunchService: AutoLaunchService

    @Inject
    lateinit var deviceSettingsRepository: DeviceSettingsRepository

    private val logger = Logger.getLogger(this.javaClass.kotlin.java)
    private val disposable = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()

        logger.info("\uD83C\uDF43 Motion service has been CREATED")

        bind()
    }

    private fun bind() {
        // Each repository emission is reduced to idleTime, and distinctUntilChanged drops repeated
        // values, so detection restarts only when the value changes, e.g. 30 becomes 30000 ms. The
        // restart runs on a new thread.
        deviceSettingsRepository.observable
                .map { deviceSettingsRepository.idleTime }
                .distinctUntilChanged()
                .map { TimeUnit.SECONDS.toMillis(deviceSettingsRepository.idleTime.toLong()) }
                .observeOn(Schedulers.newThread())
                .subscribe(this::restartMovementDetection)
                .addTo(disposable)
    }

    override fun onDestroy() {
        logger.info("\uD83C\uDF43 Motion service has been DESTROYED")

        // Subscriptions are disposed and detection is stopped under the same lock as a restart, so
        // the listener is released even if a restart is in progress.
        synchronized(this) {
            disposable.dispose()
            stopMovementDetection()
        }

        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_STICKY
    }

    private fun restartMovementDetection(idleTime: Long) {
        synchronized(this) {
            // Once onDestroy has disposed the subscriptions, a late restart returns here instead
            // of starting detection again.
            if (disposable.isDisposed) return
            stopMovementDetection()
            startMovementDetection(idleTime)
        }
    }

    private fun startMovementDetection(idleTime: Long) {
        // The singleton is initialised again because stopMovementDetection stopped it; 0.3 is
        // passed as the movement threshold and idleTime as the delay in milliseconds.
        Sensey.getInstance().init(this)
        Sensey.getInstance().startMovementDetection(0.3f, idleTime, this)
    }

    private fun stopMovementDetection() {
        Sensey.getInstance().stopMovementDetection(this)
        Sensey.getInstance().stop()
    }

    override fun onStationary() {
        logger.info("\uD83C\uDF43 Device put down")
        // A stationary report sends false into motionDetectedInput, and onMovement below sends
        // true.
        autoLaunchService.motionDetectedInput.onNext(false)
    }

    override fun onMovement() {
        autoLaunchService.motionDetectedInput.onNext(true)
    }
}
