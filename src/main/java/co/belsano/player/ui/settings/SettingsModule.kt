package co.belsano.player.ui.settings

import androidx.lifecycle.ViewModel
import co.belsano.player.shared.di.FragmentScoped
import co.belsano.player.shared.di.ViewModelKey
import co.belsano.player.ui.legacy.main.SettingsFragment
import co.belsano.player.ui.legacy.main.SettingsViewModel
import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector
import dagger.multibindings.IntoMap

@Module
abstract class SettingsModule {

    /**
     * Generates the injector DaggerPreferenceFragmentCompat uses to fill viewModelFactory.
     */
    @ContributesAndroidInjector
    @FragmentScoped
    internal abstract fun contributeSettingsFragment(): SettingsFragment

    /**
     * Registers SettingsViewModel under its class key so the factory can build it.
     */
    @Binds
    @IntoMap
    @ViewModelKey(SettingsViewModel::class)
    internal abstract fun bindSettingsViewModel(viewModel: SettingsViewModel): ViewModel
}
