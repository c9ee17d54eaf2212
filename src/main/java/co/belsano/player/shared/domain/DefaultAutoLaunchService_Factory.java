/*
 * Creates DefaultAutoLaunchService from a device settings repository, the app state repository and
 * an AppStatusService. Providers are held in fields and resolved only inside get(), one get() per
 * provider per call. Each service built therefore receives whatever those providers return at that
 * moment.
 */
package co.belsano.player.shared.domain;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultAutoLaunchService_Factory implements Factory<DefaultAutoLaunchService> {
  private final Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  /**
   * Typed as the AppStatusService interface rather than DefaultAppStatusService, so this factory
   * does not depend on which implementation the graph provides.
   */
  private final Provider<AppStatusService> appStatusServiceProvider;

  public DefaultAutoLaunchService_Factory(
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<AppStatusService> appStatusServiceProvider) {
    this.deviceSettingsRepositoryProvider = deviceSettingsRepositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
    this.appStatusServiceProvider = appStatusServiceProvider;
  }

  @Override
  public DefaultAutoLaunchService get() {
    // Resolution happens on each call, not at construction, so each provider's own scoping decides
    // whether successive services share collaborators.
    return newInstance(deviceSettingsRepositoryProvider.get(), appStateRepositoryProvider.get(), appStatusServiceProvider.get());
  }

  public static DefaultAutoLaunchService_Factory create(
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<AppStatusService> appStatusServiceProvider) {
    return new DefaultAutoLaunchService_Factory(deviceSettingsRepositoryProvider, appStateRepositoryProvider, appStatusServiceProvider);
  }

  public static DefaultAutoLaunchService newInstance(
      DeviceSettingsRepository deviceSettingsRepository, AppStateRepository appStateRepository,
      AppStatusService appStatusService) {
    return new DefaultAutoLaunchService(deviceSettingsRepository, appStateRepository, appStatusService);
  }
}
