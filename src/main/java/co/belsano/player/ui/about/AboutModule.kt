/*
 * Registers AboutDialogFragment for Android injection and puts AboutViewModel into the view-model
 * map keyed by its class, so the injected factory can build it.
 */
package co.belsano.player.ui.about

import androidx.lifecycle.ViewModel

import co.belsano.player.shared.di.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector
import dagger.multibindings.IntoMap

@Module
abstract class AboutModule {

    @ContributesAndroidInjector
    internal abstract fun contributeAboutFragment(): AboutDialogFragment

    @Binds
    @IntoMap
    @ViewModelKey(AboutViewModel::class)
    internal abstract fun bindAboutViewModell(viewModel: AboutViewModel): ViewModel
}
