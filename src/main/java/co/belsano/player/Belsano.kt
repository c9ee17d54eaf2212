/*
 * Application entry point that, on start, builds the folder structure, starts two foreground
 * services and a watcher service, enqueues a status work item, and finally chains crash handlers
 * so an uncaught exception reaches BelsanoExceptionHandler first. Dagger injection is set up
 * through applicationInjector.
 */
package co.belsano.player

import android.app.Activity
import android.content.Context
import androidx.multidex.MultiDex
import co.belsano.player.di.DaggerAppComponent
import co.belsano.player.legacy.core.utilities.FileManager
import co.belsano.player.legacy.core.utilities.ServicesUtilities
import co.belsano.player.legacy.services.WatcherService
import co.belsano.player.services.BelsanoForegroundService
import co.belsano.player.services.AudioForegroundService
import co.belsano.player.worker.StatusAppWorker
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import dagger.android.DispatchingAndroidInjector
import javax.inject.Inject

class Belsano: DaggerApplication() {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Activity>

    override fun onCreate() {
        super.onCreate()
        FileManager.createFolderStructure(this)
        AudioForegroundService.startAudioForegroundService(this)
        BelsanoForegroundService.startBelsanoForegroundService(this)
        ServicesUtilities.startService(this, WatcherService::class.java)
        StatusAppWorker.enqueueStatusAppWork(this)
        // Runs last, so exceptions thrown by the startup steps above still reach whatever default
        // handler was installed before.
        setupCrashHandler()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing here, before onCreate, lets classes from secondary dex files load during the
        // rest of startup.
        MultiDex.install(base)
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> 
            = DaggerAppComponent.factory().create(this)

    private fun setupCrashHandler() {
        // Captured before any replacement, so it still refers to the handler that existed before
        // this app changed anything; it may be null.
        val systemHandler = Thread.getDefaultUncaughtExceptionHandler()

        Thread.setDefaultUncaughtExceptionHandler { paramThread, paramThrowable ->
            systemHandler?.let {
                it.uncaughtException(paramThread, paramThrowable)
            } ?: run {
                System.exit(2)
                throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
            }
        }

        // Reads back the lambda just installed; it is passed to BelsanoExceptionHandler as
        // crashlyticsHandler.
        val currentHandler = Thread.getDefaultUncaughtExceptionHandler()

        Thread.setDefaultUncaughtExceptionHandler(
            BelsanoExceptionHandler(systemHandler, currentHandler, this)
        )
    }
}
