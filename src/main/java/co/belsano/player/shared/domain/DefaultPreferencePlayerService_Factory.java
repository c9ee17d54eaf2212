/*
 * Builds DefaultPreferencePlayerService objects from the app state repository. Like the other
 * app-state-backed factories here, it keeps a single AppStateRepository provider and resolves it
 * on every get() call. Each returned service is new, while the repository it receives depends on
 * how that provider is scoped.
 */
package co.belsano.player.shared.domain;

import co.belsano.player.shared.data.preferences.AppStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultPreferencePlayerService_Factory implements Factory<DefaultPreferencePlayerService> {
  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public DefaultPreferencePlayerService_Factory(
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public DefaultPreferencePlayerService get() {
    return newInstance(appStateRepositoryProvider.get());
  }

  public static DefaultPreferencePlayerService_Factory create(
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new DefaultPreferencePlayerService_Factory(appStateRepositoryProvider);
  }

  public static DefaultPreferencePlayerService newInstance(
      AppStateRepository appStateRepository) {
    return new DefaultPreferencePlayerService(appStateRepository);
  }
}
