/*
 * Registers the injector for the available-wifi-list activity. The @Binds method maps that
 * activity class to its subcomponent factory, and the dispatching android injector uses the
 * factory to inject each activity instance.
 */
package co.belsano.player.di;

import co.belsano.player.shared.di.ActivityScoped;
import co.belsano.player.ui.main.wifi.AvailableWifiListActivity;
import co.belsano.player.ui.main.wifi.AvailableWifiListModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBindingModule_WifiAvailableListActivity$app_productionRelease.AvailableWifiListActivitySubcomponent.class)
public abstract class ActivityBindingModule_WifiAvailableListActivity$app_productionRelease {

  private ActivityBindingModule_WifiAvailableListActivity$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(AvailableWifiListActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AvailableWifiListActivitySubcomponent.Factory builder);

  /**
   * One module supplies the screen's own bindings. The others are inherited from the parent, and
   * activity-scoped ones last for one activity instance.
   */
  @Subcomponent(modules = {
      AvailableWifiListModule.class
  })
  @ActivityScoped
  public interface AvailableWifiListActivitySubcomponent extends AndroidInjector<AvailableWifiListActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AvailableWifiListActivity> {}
  }
}
