/*
 * Registers the injector for the motion background service by putting its subcomponent factory
 * into the map keyed by service class, for the dispatching injector to use.
 */
package co.belsano.player.di;

import co.belsano.player.services.MotionBackgroundService;
import co.belsano.player.shared.di.ServiceScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ServiceBindingModule_MotionBackgroundService$app_productionRelease.MotionBackgroundServiceSubcomponent.class)
public abstract class ServiceBindingModule_MotionBackgroundService$app_productionRelease {

  private ServiceBindingModule_MotionBackgroundService$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(MotionBackgroundService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MotionBackgroundServiceSubcomponent.Factory builder);

  /**
   * Every binding is resolved from the parent, since no modules are listed. Scoped objects last
   * for one service instance.
   */
  @Subcomponent
  @ServiceScoped
  public interface MotionBackgroundServiceSubcomponent extends AndroidInjector<MotionBackgroundService> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MotionBackgroundService> {}
  }
}
