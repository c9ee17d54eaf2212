/*
 * Declares a SettingsFragment subcomponent and binds its factory into the injector-factory map
 * under the SettingsFragment class key. The dispatching Android injector can then find that
 * factory by a fragment's class and inject the fragment. The subcomponent carries the fragment
 * scope.
 */
package co.belsano.player.ui.settings;

import co.belsano.player.shared.di.FragmentScoped;
import co.belsano.player.ui.legacy.main.SettingsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Declares a SettingsFragment subcomponent so the Android injector can inject SettingsFragment
 * instances.
 */
@Module(subcomponents = SettingsModule_ContributeSettingsFragment$app_productionRelease.SettingsFragmentSubcomponent.class)
public abstract class SettingsModule_ContributeSettingsFragment$app_productionRelease {
  /**
   * The private constructor keeps the module from being instantiated, because only its binding
   * declarations are read.
   */
  private SettingsModule_ContributeSettingsFragment$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(SettingsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SettingsFragmentSubcomponent.Factory builder);

  @FragmentScoped
  @Subcomponent
  public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SettingsFragment> {}
  }
}
