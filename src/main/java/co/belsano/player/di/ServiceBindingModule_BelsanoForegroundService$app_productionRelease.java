package co.belsano.player.di;

import co.belsano.player.services.BelsanoForegroundService;
import co.belsano.player.shared.di.ServiceScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Puts the injector factory for BelsanoForegroundService into the map keyed by class. The
 * subcomponent lists no modules, so all of its bindings come from the parent.
 */
@Module(subcomponents = ServiceBindingModule_BelsanoForegroundService$app_productionRelease.BelsanoForegroundServiceSubcomponent.class)
public abstract class ServiceBindingModule_BelsanoForegroundService$app_productionRelease {

  private ServiceBindingModule_BelsanoForegroundService$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(BelsanoForegroundService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(BelsanoForegroundServiceSubcomponent.Factory builder);

  /**
   * Service-scoped bindings are shared within one injected service instance.
   */
  @Subcomponent
  @ServiceScoped
  public interface BelsanoForegroundServiceSubcomponent extends AndroidInjector<BelsanoForegroundService> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<BelsanoForegroundService> {}
  }
}
