/*
 * Registers activities for Dagger Android injection: each abstract method makes Dagger generate a
 * subcomponent for the returned activity type, scoped with @ActivityScoped and built from the
 * listed modules. The parent component's bindings remain visible inside every subcomponent.
 */
package co.belsano.player.di

import co.belsano.player.shared.di.ActivityScoped
import co.belsano.player.ui.about.AboutModule
import co.belsano.player.ui.lock.LockModule
import co.belsano.player.ui.main.ReconnectionActivity
import co.belsano.player.ui.main.ReconnectionModule
import co.belsano.player.ui.main.legacy.PlayerActivity
import co.belsano.player.ui.main.player.PlayerModule
import co.belsano.player.ui.main.wifi.AvailableWifiListActivity
import co.belsano.player.ui.main.wifi.AvailableWifiListModule
import co.belsano.player.ui.permissions.PermissionsModule
import co.belsano.player.ui.settings.SettingsActivity
import co.belsano.player.ui.settings.SettingsModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
internal abstract class ActivityBindingModule {

    /**
     * The settings subcomponent combines four modules. PermissionsModule is also listed for
     * PlayerActivity, so each activity gets those bindings in its own scope.
     */
    @ActivityScoped
    @ContributesAndroidInjector(modules = [(SettingsModule::class), (PermissionsModule::class), (LockModule::class), (AboutModule::class)])
    internal abstract fun contributeSettingsActivity(): SettingsActivity

    @ActivityScoped
    @ContributesAndroidInjector(modules = [(PlayerModule::class), (PermissionsModule::class)])
    internal abstract fun playerActivity(): PlayerActivity

    /**
     * Only ReconnectionModule is added, so anything else this activity injects must come from the
     * application component.
     */
    @ActivityScoped
    @ContributesAndroidInjector(modules = [(ReconnectionModule::class)])
    internal abstract fun reconnectionActivity(): ReconnectionActivity

    /**
     * Same pattern as ReconnectionActivity, with one screen-specific module.
     */
    @ActivityScoped
    @ContributesAndroidInjector(modules = [(AvailableWifiListModule::class)])
    internal abstract fun wifiAvailableListActivity(): AvailableWifiListActivity

}
