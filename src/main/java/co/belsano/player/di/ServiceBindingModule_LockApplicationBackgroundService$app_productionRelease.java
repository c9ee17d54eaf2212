/*
 * Registers the injector for the lock-application background service: the @Binds method puts its
 * subcomponent factory into the class-keyed map that the dispatching injector reads.
 */
package co.belsano.player.di;

import co.belsano.player.services.LockApplicationBackgroundService;
import co.belsano.player.shared.di.ServiceScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ServiceBindingModule_LockApplicationBackgroundService$app_productionRelease.LockApplicationBackgroundServiceSubcomponent.class)
public abstract class ServiceBindingModule_LockApplicationBackgroundService$app_productionRelease {

  private ServiceBindingModule_LockApplicationBackgroundService$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(LockApplicationBackgroundService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LockApplicationBackgroundServiceSubcomponent.Factory builder);

  /**
   * The subcomponent has no modules of its own, so every binding is inherited. Its service scope
   * ties scoped objects to one service instance.
   */
  @Subcomponent
  @ServiceScoped
  public interface LockApplicationBackgroundServiceSubcomponent extends AndroidInjector<LockApplicationBackgroundService> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LockApplicationBackgroundService> {}
  }
}
