/*
 * Builds SettingsViewModel instances for Dagger: get() takes one StartPlayerService and one
 * StorageService from its providers and hands both to the constructor through newInstance.
 */
package co.belsano.player.ui.legacy.main;

import co.belsano.player.shared.domain.StartPlayerService;
import co.belsano.player.shared.domain.StorageService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * Providers are asked again on every get(), so whether both view models share a service depends
   * on how that service is bound.
   */
  private final Provider<StartPlayerService> startPlayerServiceProvider;

  private final Provider<StorageService> storageServiceProvider;

  public SettingsViewModel_Factory(Provider<StartPlayerService> startPlayerServiceProvider,
      Provider<StorageService> storageServiceProvider) {
    this.startPlayerServiceProvider = startPlayerServiceProvider;
    this.storageServiceProvider = storageServiceProvider;
  }

  /**
   * Each call builds a new SettingsViewModel; nothing is cached here.
   */
  @Override
  public SettingsViewModel get() {
    return newInstance(startPlayerServiceProvider.get(), storageServiceProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<StartPlayerService> startPlayerServiceProvider,
      Provider<StorageService> storageServiceProvider) {
    return new SettingsViewModel_Factory(startPlayerServiceProvider, storageServiceProvider);
  }

  /**
   * Lets callers that already hold both services build the view model without going through
   * providers.
   */
  public static SettingsViewModel newInstance(StartPlayerService startPlayerService,
      StorageService storageService) {
    return new SettingsViewModel(startPlayerService, storageService);
  }
}
