/*
 * Builds DefaultAppStatusService objects for Dagger's Factory contract from a provider of
 * AppStateRepository. The provider is stored once at construction. Each get() call asks it for a
 * repository and passes that to newInstance, which calls the service constructor directly.
 */
package co.belsano.player.shared.domain;

import co.belsano.player.shared.data.preferences.AppStateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultAppStatusService_Factory implements Factory<DefaultAppStatusService> {
  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public DefaultAppStatusService_Factory(
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public DefaultAppStatusService get() {
    // A new service is constructed on every call, and the factory keeps no instance between calls.
    return newInstance(appStateRepositoryProvider.get());
  }

  public static DefaultAppStatusService_Factory create(
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new DefaultAppStatusService_Factory(appStateRepositoryProvider);
  }

  /**
   * Takes a ready repository, so callers that already hold one can build the service without going
   * through a provider.
   */
  public static DefaultAppStatusService newInstance(AppStateRepository appStateRepository) {
    return new DefaultAppStatusService(appStateRepository);
  }
}
