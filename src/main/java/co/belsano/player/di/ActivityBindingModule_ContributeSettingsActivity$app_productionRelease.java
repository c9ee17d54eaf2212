/*
 * Registers the injector for the settings activity. The @Binds method puts the subcomponent's
 * factory into a map keyed by the activity class, and the dispatching android injector looks that
 * map up to inject each new activity.
 */
package co.belsano.player.di;

import co.belsano.player.shared.di.ActivityScoped;
import co.belsano.player.ui.about.AboutModule;
import co.belsano.player.ui.lock.LockModule;
import co.belsano.player.ui.permissions.PermissionsModule;
import co.belsano.player.ui.settings.SettingsActivity;
import co.belsano.player.ui.settings.SettingsModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBindingModule_ContributeSettingsActivity$app_productionRelease.SettingsActivitySubcomponent.class)
public abstract class ActivityBindingModule_ContributeSettingsActivity$app_productionRelease {

  /**
   * Only the abstract declarations are used, so the module is never instantiated.
   */
  private ActivityBindingModule_ContributeSettingsActivity$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(SettingsActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SettingsActivitySubcomponent.Factory builder);

  /**
   * The subcomponent brings in four modules: settings, permissions, lock and about. Activity scope
   * makes each scoped binding last as long as one injected activity.
   */
  @Subcomponent(modules = {
      SettingsModule.class,
      PermissionsModule.class,
      LockModule.class,
      AboutModule.class
  })
  @ActivityScoped
  public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SettingsActivity> {}
  }
}
