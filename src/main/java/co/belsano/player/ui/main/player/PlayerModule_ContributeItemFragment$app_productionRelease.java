/*
 * Registers ItemFragment in the Android injection map. The ItemFragment class key points to the
 * factory of a fragment-scoped subcomponent, so a dispatching injector can find and build the
 * injector that fills an ItemFragment's fields.
 */
package co.belsano.player.ui.main.player;

import co.belsano.player.shared.di.FragmentScoped;
import co.belsano.player.ui.legacy.main.ItemFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = PlayerModule_ContributeItemFragment$app_productionRelease.ItemFragmentSubcomponent.class)
public abstract class PlayerModule_ContributeItemFragment$app_productionRelease {
  /**
   * The private constructor keeps the module from being created; its abstract members only
   * describe bindings.
   */
  private PlayerModule_ContributeItemFragment$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(ItemFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ItemFragmentSubcomponent.Factory builder);

  @Subcomponent
  @FragmentScoped
  public interface ItemFragmentSubcomponent extends AndroidInjector<ItemFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ItemFragment> {}
  }
}
