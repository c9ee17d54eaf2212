/*
 * Supplies app-wide bindings: the Belsano instance bound by the component factory is turned into
 * an application Context. That Context feeds two preference-backed repositories, which are exposed
 * only through their interfaces.
 */
package co.belsano.player.di

import android.content.Context

import co.belsano.player.Belsano
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.shared.data.preferences.AppStateRepository
import co.belsano.player.shared.data.preferences.DeviceSettingsPreferenceRepository
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
internal class AppModule {

    /**
     * Allows Dagger to automatically resolve the generic [Context] parameter for methods
     * inside the modules classes such as [providesDeviceSettingsRepository].
     */
    @Provides
    fun provideContext(application: Belsano): Context = application.applicationContext

    @Singleton
    @Provides
    fun providesDeviceSettingsRepository(context: Context): DeviceSettingsRepository = DeviceSettingsPreferenceRepository.getInstance(context)

    /**
     * Same pattern for app state: consumers depend on AppStateRepository, never on the
     * preference-backed class.
     */
    @Singleton
    @Provides
    fun providesAppStateRepository(context: Context): AppStateRepository = AppStatePreferenceRepository.getInstance(context)
}
