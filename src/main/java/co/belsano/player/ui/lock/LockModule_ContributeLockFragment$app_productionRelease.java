/*
 * Registers LockFragment with dagger-android: the binding puts the LockFragmentSubcomponent
 * factory into the injector map under LockFragment.class, where a DispatchingAndroidInjector looks
 * it up when injecting the fragment.
 */
package co.belsano.player.ui.lock;

import co.belsano.player.shared.di.FragmentScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = LockModule_ContributeLockFragment$app_productionRelease.LockFragmentSubcomponent.class)
public abstract class LockModule_ContributeLockFragment$app_productionRelease {
  /**
   * The private constructor stops the module from being instantiated; it holds only abstract
   * bindings.
   */
  private LockModule_ContributeLockFragment$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(LockFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      LockFragmentSubcomponent.Factory builder);

  /**
   * FragmentScoped bindings inside this subcomponent get one instance per subcomponent.
   */
  @FragmentScoped
  @Subcomponent
  public interface LockFragmentSubcomponent extends AndroidInjector<LockFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LockFragment> {}
  }
}
