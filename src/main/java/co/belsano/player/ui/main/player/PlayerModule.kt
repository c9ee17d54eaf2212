/*
 * Dagger module for the player screen: it generates an injector for ItemFragment and registers
 * both player view models in the ViewModel map under their class keys.
 */
package co.belsano.player.ui.main.player

import androidx.lifecycle.ViewModel

import co.belsano.player.shared.di.FragmentScoped
import co.belsano.player.shared.di.ViewModelKey
import co.belsano.player.ui.legacy.main.ItemFragment

import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector
import dagger.multibindings.IntoMap

@Module
abstract class PlayerModule {

    @ContributesAndroidInjector
    @FragmentScoped
    internal abstract fun contributeItemFragment(): ItemFragment

    /**
     * A view model factory that reads this map can then build ItemPlayerViewModel by its class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(ItemPlayerViewModel::class)
    internal abstract fun bindItemPlayerViewModel(viewModel: ItemPlayerViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PlayerActivityViewModel::class)
    internal abstract fun bindPlayerActivityViewModel(playerActivityViewModel: PlayerActivityViewModel): ViewModel
}
