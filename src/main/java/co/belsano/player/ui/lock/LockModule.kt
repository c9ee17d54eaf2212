/*
 * Dagger wiring for the lock screen. It generates a fragment-scoped injector for LockFragment and
 * adds LockViewModel to the multibound ViewModel map under its class key.
 */
package co.belsano.player.ui.lock

import androidx.lifecycle.ViewModel
import co.belsano.player.shared.di.FragmentScoped
import co.belsano.player.shared.di.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector
import dagger.multibindings.IntoMap

@Module
abstract class LockModule {

    @ContributesAndroidInjector
    @FragmentScoped
    internal abstract fun contributeLockFragment(): LockFragment

    @Binds
    @IntoMap
    @ViewModelKey(LockViewModel::class)
    internal abstract fun bindLockViewModel(viewModel: LockViewModel): ViewModel
}
