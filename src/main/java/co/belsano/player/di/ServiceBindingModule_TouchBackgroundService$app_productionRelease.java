/*
 * Registers a Dagger subcomponent for TouchBackgroundService and binds its injector factory into
 * the class-keyed map that dagger.android looks up when the service asks to be injected.
 */
package co.belsano.player.di;

import co.belsano.player.services.TouchBackgroundService;
import co.belsano.player.shared.di.ServiceScoped;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ServiceBindingModule_TouchBackgroundService$app_productionRelease.TouchBackgroundServiceSubcomponent.class)
public abstract class ServiceBindingModule_TouchBackgroundService$app_productionRelease {

    private ServiceBindingModule_TouchBackgroundService$app_productionRelease() { }

    @Subcomponent
    @ServiceScoped
    public interface TouchBackgroundServiceSubcomponent extends AndroidInjector<TouchBackgroundService> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<TouchBackgroundService> {

        }
    }

    @Binds
    @IntoMap
    @ClassKey(TouchBackgroundService.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TouchBackgroundServiceSubcomponent.Factory factory);

}
