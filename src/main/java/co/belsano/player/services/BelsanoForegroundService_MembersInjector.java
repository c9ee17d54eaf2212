/*
 * Dagger members injector for BelsanoForegroundService that holds one provider for each of its
 * auto-launch, app status, device settings, storage and app state dependencies. The constructor
 * and create only store the providers; nothing is fetched until injectMembers runs. injectMembers
 * takes one value from each provider in declaration order and passes it to the matching static
 * setter. Because the setters are public, a single field can also be assigned directly without
 * going through a provider.
 */
package co.belsano.player.services;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;
import co.belsano.player.shared.domain.AppStatusService;
import co.belsano.player.shared.domain.AutoLaunchService;
import co.belsano.player.shared.domain.StorageService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the five dependency fields on an existing BelsanoForegroundService. Those fields must not be
 * private, since they are assigned from this class in the same package.
 */
public final class BelsanoForegroundService_MembersInjector implements MembersInjector<BelsanoForegroundService> {
  /**
   * Stored as providers, not values, so repeated injectMembers calls ask them again; whether the
   * returned objects are shared depends on each provider's binding.
   */
  private final Provider<AutoLaunchService> autoLaunchServiceProvider;

  private final Provider<AppStatusService> appStatusServiceProvider;

  private final Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider;

  private final Provider<StorageService> storageServiceProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public BelsanoForegroundService_MembersInjector(
      Provider<AutoLaunchService> autoLaunchServiceProvider,
      Provider<AppStatusService> appStatusServiceProvider,
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider,
      Provider<StorageService> storageServiceProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.autoLaunchServiceProvider = autoLaunchServiceProvider;
    this.appStatusServiceProvider = appStatusServiceProvider;
    this.deviceSettingsRepositoryProvider = deviceSettingsRepositoryProvider;
    this.storageServiceProvider = storageServiceProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  /**
   * Same as the constructor. A null provider is not checked here and fails only later, when
   * injectMembers calls get on it.
   */
  public static MembersInjector<BelsanoForegroundService> create(
      Provider<AutoLaunchService> autoLaunchServiceProvider,
      Provider<AppStatusService> appStatusServiceProvider,
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider,
      Provider<StorageService> storageServiceProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new BelsanoForegroundService_MembersInjector(autoLaunchServiceProvider, appStatusServiceProvider, deviceSettingsRepositoryProvider, storageServiceProvider, appStateRepositoryProvider);
  }

  @Override
  public void injectMembers(BelsanoForegroundService instance) {
    injectAutoLaunchService(instance, autoLaunchServiceProvider.get());
    injectAppStatusService(instance, appStatusServiceProvider.get());
    injectDeviceSettingsRepository(instance, deviceSettingsRepositoryProvider.get());
    injectStorageService(instance, storageServiceProvider.get());
    injectAppStateRepository(instance, appStateRepositoryProvider.get());
  }

  public static void injectAutoLaunchService(BelsanoForegroundService instance,
      AutoLaunchService autoLaunchService) {
    instance.autoLaunchService = autoLaunchService;
  }

  public static void injectAppStatusService(BelsanoForegroundService instance,
      AppStatusService appStatusService) {
    instance.appStatusService = appStatusService;
  }

  public static void injectDeviceSettingsRepository(BelsanoForegroundService instance,
      DeviceSettingsRepository deviceSettingsRepository) {
    instance.deviceSettingsRepository = deviceSettingsRepository;
  }

  public static void injectStorageService(BelsanoForegroundService instance,
      StorageService storageService) {
    instance.storageService = storageService;
  }

  /**
   * A plain overwrite with no null check, so a second call leaves the second object in place.
   */
  public static void injectAppStateRepository(BelsanoForegroundService instance,
      AppStateRepository appStateRepository) {
    instance.appStateRepository = appStateRepository;
  }
}
