/*
 * Registers ConnectWifiDialogFragment in the Android injection map. Its class key is bound to the
 * factory of a child-fragment-scoped subcomponent, which lets a parent's dispatching injector
 * build the injector for each dialog instance.
 */
package co.belsano.player.ui.main.wifi;

import co.belsano.player.shared.di.ChildFragmentScoped;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = AvailableWifiListModule_ContributeConnectWifiDialogFragment$app_productionRelease.ConnectWifiDialogFragmentSubcomponent.class)
public abstract class AvailableWifiListModule_ContributeConnectWifiDialogFragment$app_productionRelease {
  private AvailableWifiListModule_ContributeConnectWifiDialogFragment$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(ConnectWifiDialogFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ConnectWifiDialogFragmentSubcomponent.Factory builder);

  /**
   * Each injection creates its own subcomponent, so any ChildFragmentScoped binding lives once per
   * injected dialog.
   */
  @Subcomponent
  @ChildFragmentScoped
  public interface ConnectWifiDialogFragmentSubcomponent extends AndroidInjector<ConnectWifiDialogFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ConnectWifiDialogFragment> {}
  }
}
