package co.belsano.player.di

import co.belsano.player.Belsano
import co.belsano.player.shared.di.SharedModule
import co.belsano.player.shared.di.ViewModelModule
import co.belsano.player.shared.network.NetworkModule

import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.AndroidInjector

import javax.inject.Singleton

/**
 * A component whose lifetime is the life of the application.
 */
@Singleton
@Component(modules = [AndroidInjectionModule::class, AppModule::class, ActivityBindingModule::class, NetworkModule::class, ViewModelModule::class, ServiceBindingModule::class, SharedModule::class])
interface AppComponent : AndroidInjector<Belsano> {

    /**
     * The factory takes the Belsano instance as a bound value, which is what lets AppModule receive
     * Belsano as a parameter.
     */
    @Component.Factory
    abstract class Factory : AndroidInjector.Factory<Belsano>
}
