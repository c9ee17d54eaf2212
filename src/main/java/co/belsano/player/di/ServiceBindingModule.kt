/*
 * Gives each of six service classes a Dagger-generated subcomponent annotated @ServiceScoped. None
 * lists extra modules, so every service resolves its dependencies from bindings in the enclosing
 * application component.
 */
package co.belsano.player.di

import co.belsano.player.services.BelsanoForegroundService
import co.belsano.player.services.AudioForegroundService
import co.belsano.player.services.CheckStatusServiceAndRestartIntentService
import co.belsano.player.services.LockApplicationBackgroundService
import co.belsano.player.services.MotionBackgroundService
import co.belsano.player.services.TouchBackgroundService
import co.belsano.player.shared.di.ServiceScoped

import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * This is a Dagger module. We use this to bind our Services to the Dagger graph.
 */
@Module
abstract class ServiceBindingModule {

    @ServiceScoped
    @ContributesAndroidInjector
    internal abstract fun belsanoForegroundService(): BelsanoForegroundService

    @ServiceScoped
    @ContributesAndroidInjector
    internal abstract fun audioForegroundService(): AudioForegroundService

    /**
     * Registered like the other services, so it injects from the same application-level bindings.
     */
    @ServiceScoped
    @ContributesAndroidInjector
    internal abstract fun checkStatusServiceAndRestartIntentService(): CheckStatusServiceAndRestartIntentService

    @ServiceScoped
    @ContributesAndroidInjector
    internal abstract fun lockApplicationBackgroundService(): LockApplicationBackgroundService

    @ServiceScoped
    @ContributesAndroidInjector
    internal abstract fun motionBackgroundService(): MotionBackgroundService

    @ServiceScoped
    @ContributesAndroidInjector
    internal abstract fun touchBackgroundService(): TouchBackgroundService
}
