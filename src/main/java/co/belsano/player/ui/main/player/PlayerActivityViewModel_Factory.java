/*
 * Builds PlayerActivityViewModel instances from three providers: the screen-lock service, the
 * player preference service and the app-state repository. create() wraps the providers in a
 * factory. get() resolves each provider and hands the results to newInstance. newInstance calls
 * the constructor directly, so a caller that already holds the three objects can skip the
 * providers.
 */
package co.belsano.player.ui.main.player;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.domain.PreferencePlayerService;
import co.belsano.player.shared.domain.ScreenLockService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerActivityViewModel_Factory implements Factory<PlayerActivityViewModel> {
  private final Provider<ScreenLockService> screenLockServiceProvider;

  private final Provider<PreferencePlayerService> preferencePlayerServiceProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public PlayerActivityViewModel_Factory(Provider<ScreenLockService> screenLockServiceProvider,
      Provider<PreferencePlayerService> preferencePlayerServiceProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.screenLockServiceProvider = screenLockServiceProvider;
    this.preferencePlayerServiceProvider = preferencePlayerServiceProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public PlayerActivityViewModel get() {
    // The providers are resolved in constructor-argument order on every call, and no instance is
    // kept, so each get() returns a new view model.
    return newInstance(screenLockServiceProvider.get(), preferencePlayerServiceProvider.get(), appStateRepositoryProvider.get());
  }

  public static PlayerActivityViewModel_Factory create(
      Provider<ScreenLockService> screenLockServiceProvider,
      Provider<PreferencePlayerService> preferencePlayerServiceProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new PlayerActivityViewModel_Factory(screenLockServiceProvider, preferencePlayerServiceProvider, appStateRepositoryProvider);
  }

  /**
   * The three arguments are passed by position, so their order must match the
   * PlayerActivityViewModel constructor exactly.
   */
  public static PlayerActivityViewModel newInstance(ScreenLockService screenLockService,
      PreferencePlayerService preferencePlayerService, AppStateRepository appStateRepository) {
    return new PlayerActivityViewModel(screenLockService, preferencePlayerService, appStateRepository);
  }
}
