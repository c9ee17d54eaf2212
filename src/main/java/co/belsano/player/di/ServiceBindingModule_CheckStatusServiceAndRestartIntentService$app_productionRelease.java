/*
 * Registers the injector for the status-check-and-restart intent service by mapping that service
 * class to its subcomponent factory. The dispatching injector uses the factory each time such a
 * service is injected.
 */
package co.belsano.player.di;

import co.belsano.player.services.CheckStatusServiceAndRestartIntentService;
import co.belsano.player.shared.di.ServiceScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ServiceBindingModule_CheckStatusServiceAndRestartIntentService$app_productionRelease.CheckStatusServiceAndRestartIntentServiceSubcomponent.class)
public abstract class ServiceBindingModule_CheckStatusServiceAndRestartIntentService$app_productionRelease {

  private ServiceBindingModule_CheckStatusServiceAndRestartIntentService$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(CheckStatusServiceAndRestartIntentService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CheckStatusServiceAndRestartIntentServiceSubcomponent.Factory builder);

  /**
   * The subcomponent declares no modules and takes every binding from the parent. Service-scoped
   * instances live as long as one service instance.
   */
  @Subcomponent
  @ServiceScoped
  public interface CheckStatusServiceAndRestartIntentServiceSubcomponent extends AndroidInjector<CheckStatusServiceAndRestartIntentService> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CheckStatusServiceAndRestartIntentService> {}
  }
}
