/*
 * Dagger members injector that assigns the auto-launch, device-settings and app-state fields of an
 * existing TouchBackgroundService. Those fields must not be private, because this same-package
 * class writes them. The constructor and create only keep the three providers. injectMembers later
 * calls get on each provider in declaration order and forwards each value to its public static
 * setter, which can also be used on its own to set one field.
 */
package co.belsano.player.services;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;
import co.belsano.player.shared.domain.AutoLaunchService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TouchBackgroundService_MembersInjector implements MembersInjector<TouchBackgroundService> {
  /**
   * Keeping providers means every injectMembers call fetches the dependencies again instead of
   * reusing values from an earlier call.
   */
  private final Provider<AutoLaunchService> autoLaunchServiceProvider;

  private final Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public TouchBackgroundService_MembersInjector(
      Provider<AutoLaunchService> autoLaunchServiceProvider,
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.autoLaunchServiceProvider = autoLaunchServiceProvider;
    this.deviceSettingsRepositoryProvider = deviceSettingsRepositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  public static MembersInjector<TouchBackgroundService> create(
      Provider<AutoLaunchService> autoLaunchServiceProvider,
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new TouchBackgroundService_MembersInjector(autoLaunchServiceProvider, deviceSettingsRepositoryProvider, appStateRepositoryProvider);
  }

  @Override
  public void injectMembers(TouchBackgroundService instance) {
    injectAutoLaunchService(instance, autoLaunchServiceProvider.get());
    injectDeviceSettingsRepository(instance, deviceSettingsRepositoryProvider.get());
    injectAppStateRepository(instance, appStateRepositoryProvider.get());
  }

  public static void injectAutoLaunchService(TouchBackgroundService instance,
      AutoLaunchService autoLaunchService) {
    instance.autoLaunchService = autoLaunchService;
  }

  public static void injectDeviceSettingsRepository(TouchBackgroundService instance,
      DeviceSettingsRepository deviceSettingsRepository) {
    instance.deviceSettingsRepository = deviceSettingsRepository;
  }

  /**
   * Overwrites whatever the field held, with no null check.
   */
  public static void injectAppStateRepository(TouchBackgroundService instance,
      AppStateRepository appStateRepository) {
    instance.appStateRepository = appStateRepository;
  }
}
