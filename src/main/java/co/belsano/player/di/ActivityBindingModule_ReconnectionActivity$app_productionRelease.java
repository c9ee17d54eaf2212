/*
 * Registers the reconnection activity's injector: its subcomponent factory goes into the map keyed
 * by activity class, which the dispatching android injector reads when that activity is injected.
 */
package co.belsano.player.di;

import co.belsano.player.shared.di.ActivityScoped;
import co.belsano.player.ui.main.ReconnectionActivity;
import co.belsano.player.ui.main.ReconnectionModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBindingModule_ReconnectionActivity$app_productionRelease.ReconnectionActivitySubcomponent.class)
public abstract class ActivityBindingModule_ReconnectionActivity$app_productionRelease {

  private ActivityBindingModule_ReconnectionActivity$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(ReconnectionActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ReconnectionActivitySubcomponent.Factory builder);

  /**
   * Only the reconnection module adds bindings. The rest come from the parent component, and
   * scoped ones last for one activity.
   */
  @Subcomponent(modules = {
      ReconnectionModule.class
  })
  @ActivityScoped
  public interface ReconnectionActivitySubcomponent extends AndroidInjector<ReconnectionActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ReconnectionActivity> {}
  }
}
