/*
 * Keeps a flag in AppStateRepository telling whether the user is interacting with the device, by
 * timing how long it has been since the last touch. A 1x1 overlay window catches touches, and back
 * presses seen through AppStateRepository count too; each one calls restartTimer, which sets the
 * flag true and starts a fresh countdown of the configured idle time. When a countdown ends
 * without another touch, the flag is set false. The overlay and both subscriptions live from
 * onCreate until onDestroy.
 */
package co.belsano.player.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout

import co.belsano.player.shared.data.preferences.AppStateRepository
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository
import co.belsano.player.shared.domain.AutoLaunchService

import dagger.android.DaggerService

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import org.apache.log4j.Logger

class TouchBackgroundService : DaggerService() {
    private val logger: Logger = Logger.getLogger(TouchBackgroundService::class.java)

    @Inject
    lateinit var deviceSettingsRepository: DeviceSettingsRepository

    @Inject
    lateinit var autoLaunchService: AutoLaunchService

    @Inject
    lateinit var appStateRepository: AppStateRepository

    private lateinit var windowManager: WindowManager

    private var rootLayout: LinearLayout? = null

    /**
     * Holds only the current countdown subscription, so clearing it cancels a countdown that has
     * not yet finished.
     */
    private var idleTimeDisposable = CompositeDisposable()

    private var onBackDisposable = CompositeDisposable()

    private val startCountTimerInput = PublishSubject.create<Unit>()

    /**
     * Each Unit pushed into the subject starts one timer of idleTime seconds, read at that moment,
     * and emits a single Unit when it ends. The subject is hot, so a subscriber only sees timers
     * started after it subscribed.
     */
    private val finishCountTimerOutput: Observable<Unit> =
        startCountTimerInput.flatMapSingle {
            Observable.interval(deviceSettingsRepository.idleTime, TimeUnit.SECONDS, Schedulers.io())
                .map { Unit }
                .take(1)
                .single(Unit)
        }

    override fun onCreate() {
        super.onCreate()

        logger.info("\uD83D\uDC47 Touch service has been CREATED")

        restartTimer()

        windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        rootLayout = LinearLayout(this)
        rootLayout?.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )

        // Returning false leaves the event unconsumed.
        rootLayout?.setOnTouchListener { _, _ ->
            restartTimer()
            false
        }

        rootLayout?.let { createOverlayTouchWindow(it) }

        bind()
    }

    /**
     * Each emission is turned into the current onBackPressed value, and distinctUntilChanged plus
     * the filter pass only changes from false to true. A value that stays true across several
     * emissions restarts the timer just once.
     */
    private fun bind() {
        appStateRepository.observable
            .map { appStateRepository.onBackPressed }
            .distinctUntilChanged()
            .filter { it }
            .map { Unit }
            .observeOn(Schedulers.newThread())
            .subscribe { restartTimer() }
            .addTo(onBackDisposable)
    }

    override fun onBind(intent: Intent): Nothing? {
        return null
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, so idle tracking
     * resumes.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_STICKY
    }

    override fun onDestroy() {
        logger.info("\uD83D\uDC47 Touch service has been DESTROYED")
        rootLayout?.let { windowManager.removeView(rootLayout) }
        // Clearing both containers stops any running countdown and the back-press subscription, so
        // neither can write to the repository after destruction.
        idleTimeDisposable.clear()
        onBackDisposable.clear()
        super.onDestroy()
    }

    private fun createOverlayTouchWindow(viewRoot: LinearLayout) {
        val params = WindowManager.LayoutParams()

        params.format = PixelFormat.TRANSLUCENT
        // Place it at the top|start of the screen
        params.gravity = Gravity.TOP or Gravity.START
        // One pixel sized. It listens to touches, but does not intercept them (because of the following flags)
        params.width = 1
        params.height = 1

        // Tell which package owns this window
        params.packageName = viewRoot.context.packageName

        // Overlay window that is notified of outside touches without taking focus
        params.type =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        // FLAG_WATCH_OUTSIDE_TOUCH delivers touches elsewhere on screen to this tiny window as
        // ACTION_OUTSIDE events, and FLAG_NOT_FOCUSABLE keeps key input going to other windows.
        params.flags =
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

        params.title = "Belsano window"

        windowManager.addView(viewRoot, params) // Actually create the window
    }

    /**
     * Runs from the touch listener and from the back-press thread, so the clear, subscribe and
     * emit steps run as one unit.
     */
    @Synchronized
    private fun restartTimer() {
        appStateRepository.isUserInteracting = true

        idleTimeDisposable.clear()

        // The subscription must exist before onNext below, or the new timer's result would be
        // missed. With idleTime 30, touches at 0 s and 10 s leave the flag true until 40 s.
        finishCountTimerOutput
            .observeOn(Schedulers.newThread())
            .subscribe {
                logger.info("\uD83D\uDC47 Touch finished")
                appStateRepository.isUserInteracting = false
            }
            .addTo(idleTimeDisposable)

        startCountTimerInput.onNext(Unit)
    }
}
