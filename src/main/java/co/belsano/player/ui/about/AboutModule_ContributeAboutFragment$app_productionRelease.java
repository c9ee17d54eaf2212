/*
 * Registers AboutDialogFragment with dagger.android. The module declares a subcomponent for the
 * fragment and binds that subcomponent's factory into the class-keyed map of AndroidInjector
 * factories, so the dispatching injector can find it when the fragment is injected.
 */
package co.belsano.player.ui.about;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(
  subcomponents = AboutModule_ContributeAboutFragment$app_productionRelease.AboutDialogFragmentSubcomponent.class
)
public abstract class AboutModule_ContributeAboutFragment$app_productionRelease {
  private AboutModule_ContributeAboutFragment$app_productionRelease() {}

  /**
   * The map entry is keyed by AboutDialogFragment.class; a second binding under the same key would
   * clash as a duplicate map key.
   */
  @Binds
  @IntoMap
  @ClassKey(AboutDialogFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AboutDialogFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface AboutDialogFragmentSubcomponent extends AndroidInjector<AboutDialogFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AboutDialogFragment> {}
  }
}
