/*
 * Dagger module that puts ReconnectionViewModel into the ViewModel map under its class key, so the
 * injected factory can create it.
 */
package co.belsano.player.ui.main

import androidx.lifecycle.ViewModel
import co.belsano.player.shared.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ReconnectionModule {
    @Binds
    @IntoMap
    @ViewModelKey(ReconnectionViewModel::class)
    internal abstract fun bindReconnectionViewModel(viewModel: ReconnectionViewModel): ViewModel
}
