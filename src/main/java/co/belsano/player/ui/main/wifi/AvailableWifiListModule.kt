/*
 * Dagger module for the Wi-Fi list screen: it generates an injector for the connect dialog
 * fragment and registers AvailableWifiListViewModel in the ViewModel map.
 */
package co.belsano.player.ui.main.wifi

import androidx.lifecycle.ViewModel

import co.belsano.player.shared.di.ChildFragmentScoped
import co.belsano.player.shared.di.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector
import dagger.multibindings.IntoMap

@Module
abstract class AvailableWifiListModule {

    @ContributesAndroidInjector
    @ChildFragmentScoped
    internal abstract fun contributeConnectWifiDialogFragment(): ConnectWifiDialogFragment

    /**
     * Keyed by class so that a map-backed factory can look up and create this view model.
     */
    @Binds
    @IntoMap
    @ViewModelKey(AvailableWifiListViewModel::class)
    internal abstract fun bindWifiAvailableListViewModel(viewModelWifi: AvailableWifiListViewModel): ViewModel
}
