/*
 * Registers the injector for the player activity by putting its subcomponent factory into the map
 * keyed by activity class. The dispatching android injector then uses that factory when a player
 * activity is injected.
 */
package co.belsano.player.di;

import co.belsano.player.shared.di.ActivityScoped;
import co.belsano.player.ui.main.legacy.PlayerActivity;
import co.belsano.player.ui.main.player.PlayerModule;
import co.belsano.player.ui.permissions.PermissionsModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBindingModule_PlayerActivity$app_productionRelease.PlayerActivitySubcomponent.class)
public abstract class ActivityBindingModule_PlayerActivity$app_productionRelease {

  private ActivityBindingModule_PlayerActivity$app_productionRelease() {}

  @Binds
  @IntoMap
  @ClassKey(PlayerActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PlayerActivitySubcomponent.Factory builder);

  /**
   * The player and permissions modules supply the bindings. Activity scope keeps scoped instances
   * for the life of one activity.
   */
  @Subcomponent(modules = {
      PlayerModule.class,
      PermissionsModule.class
  })
  @ActivityScoped
  public interface PlayerActivitySubcomponent extends AndroidInjector<PlayerActivity> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PlayerActivity> {}
  }
}
