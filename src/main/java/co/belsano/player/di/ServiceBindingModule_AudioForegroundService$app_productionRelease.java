/*
 * Registers the injector for the audio foreground service. Its subcomponent factory goes into the
 * map keyed by service class, which the dispatching injector consults when the service is
 * injected.
 */
package co.belsano.player.di;

import co.belsano.player.services.AudioForegroundService;
import co.belsano.player.shared.di.ServiceScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ServiceBindingModule_AudioForegroundService$app_productionRelease.AudioForegroundServiceSubcomponent.class)
public abstract class ServiceBindingModule_AudioForegroundService$app_productionRelease {

  private ServiceBindingModule_AudioForegroundService$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(AudioForegroundService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AudioForegroundServiceSubcomponent.Factory builder);

  /**
   * The subcomponent has no modules of its own and resolves every binding from the parent. Service
   * scope ties scoped instances to one service instance.
   */
  @Subcomponent
  @ServiceScoped
  public interface AudioForegroundServiceSubcomponent extends AndroidInjector<AudioForegroundService> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AudioForegroundService> {}
  }
}
