/*
 * Builds ItemPlayerViewModel instances for the dependency graph. get() takes the app-state
 * preference repository from its provider and passes it to the constructor through newInstance.
 */
package co.belsano.player.ui.main.player;

import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemPlayerViewModel_Factory implements Factory<ItemPlayerViewModel> {
  private final Provider<AppStatePreferenceRepository> appStatePreferenceRepositoryProvider;

  public ItemPlayerViewModel_Factory(
      Provider<AppStatePreferenceRepository> appStatePreferenceRepositoryProvider) {
    this.appStatePreferenceRepositoryProvider = appStatePreferenceRepositoryProvider;
  }

  @Override
  public ItemPlayerViewModel get() {
    // The provider is asked again on each call, and nothing is cached here. Whether the repository
    // is shared therefore depends on how that provider is scoped.
    return newInstance(appStatePreferenceRepositoryProvider.get());
  }

  public static ItemPlayerViewModel_Factory create(
      Provider<AppStatePreferenceRepository> appStatePreferenceRepositoryProvider) {
    return new ItemPlayerViewModel_Factory(appStatePreferenceRepositoryProvider);
  }

  public static ItemPlayerViewModel newInstance(
      AppStatePreferenceRepository appStatePreferenceRepository) {
    return new ItemPlayerViewModel(appStatePreferenceRepository);
  }
}
