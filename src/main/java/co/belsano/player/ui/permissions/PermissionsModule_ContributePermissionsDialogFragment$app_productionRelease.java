/*
 * Registers PermissionsDialogFragment in the Android injection map by binding its class key to the
 * factory of a subcomponent that builds the dialog's injector.
 */
package co.belsano.player.ui.permissions;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease.PermissionsDialogFragmentSubcomponent.class)
public abstract class PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease {
  private PermissionsModule_ContributePermissionsDialogFragment$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(PermissionsDialogFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PermissionsDialogFragmentSubcomponent.Factory builder);

  /**
   * Unlike the fragment subcomponents for ItemFragment and ConnectWifiDialogFragment, this one
   * carries no scope annotation, so it cannot hold scoped bindings of its own.
   */
  @Subcomponent
  public interface PermissionsDialogFragmentSubcomponent extends AndroidInjector<PermissionsDialogFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PermissionsDialogFragment> {}
  }
}
