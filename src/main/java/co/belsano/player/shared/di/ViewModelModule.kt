package co.belsano.player.shared.di

import androidx.lifecycle.ViewModelProvider
import dagger.Binds
import dagger.Module

@Module
internal abstract class ViewModelModule {

    /**
     * Lets callers inject the interface and receive BelsanoPlayerViewModelFactory.
     */
    @Binds
    internal abstract fun bindViewModelFactory(
            factory: BelsanoPlayerViewModelFactory
    ): ViewModelProvider.Factory
}
