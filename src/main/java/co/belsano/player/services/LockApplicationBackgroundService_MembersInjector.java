/*
 * Dagger members injector that completes an existing LockApplicationBackgroundService by assigning
 * its lock, app status and app state fields. Those fields must be non-private because this
 * same-package class writes them. The providers are stored at construction and queried only when
 * injectMembers runs, with one get per field in declaration order. The public static setters
 * assign a single field directly.
 */
package co.belsano.player.services;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.domain.AppStatusService;
import co.belsano.player.shared.domain.LockService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockApplicationBackgroundService_MembersInjector implements MembersInjector<LockApplicationBackgroundService> {
  private final Provider<LockService> lockServiceProvider;

  private final Provider<AppStatusService> appStatusServiceProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public LockApplicationBackgroundService_MembersInjector(
      Provider<LockService> lockServiceProvider,
      Provider<AppStatusService> appStatusServiceProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.lockServiceProvider = lockServiceProvider;
    this.appStatusServiceProvider = appStatusServiceProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  /**
   * Same as the constructor. Null providers are accepted here and fail only when injectMembers
   * calls get on them.
   */
  public static MembersInjector<LockApplicationBackgroundService> create(
      Provider<LockService> lockServiceProvider,
      Provider<AppStatusService> appStatusServiceProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new LockApplicationBackgroundService_MembersInjector(lockServiceProvider, appStatusServiceProvider, appStateRepositoryProvider);
  }

  @Override
  public void injectMembers(LockApplicationBackgroundService instance) {
    // If a provider's get throws, the earlier fields are already assigned and the later ones keep
    // their previous values.
    injectLockService(instance, lockServiceProvider.get());
    injectAppStatusService(instance, appStatusServiceProvider.get());
    injectAppStateRepository(instance, appStateRepositoryProvider.get());
  }

  public static void injectLockService(LockApplicationBackgroundService instance,
      LockService lockService) {
    instance.lockService = lockService;
  }

  public static void injectAppStatusService(LockApplicationBackgroundService instance,
      AppStatusService appStatusService) {
    instance.appStatusService = appStatusService;
  }

  public static void injectAppStateRepository(LockApplicationBackgroundService instance,
      AppStateRepository appStateRepository) {
    instance.appStateRepository = appStateRepository;
  }
}
