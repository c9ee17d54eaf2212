/*
 * Registers PermissionsViewModel in the Dagger ViewModel map under its class key so the injected
 * factory can create it, and generates the injector that fills the fragment's viewModelFactory.
 */
package co.belsano.player.ui.permissions

import androidx.lifecycle.ViewModel
import co.belsano.player.shared.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector
import dagger.multibindings.IntoMap

@Module
abstract class PermissionsModule {

    @Binds
    @IntoMap
    @ViewModelKey(PermissionsViewModel::class)
    internal abstract fun bindPermissionsViewModel(viewModel: PermissionsViewModel): ViewModel

    @ContributesAndroidInjector
    internal abstract fun contributePermissionsDialogFragment(): PermissionsDialogFragment

}
