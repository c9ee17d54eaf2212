/*
 * Dagger members injector that sets the auto-launch and device-settings fields of an existing
 * MotionBackgroundService from two stored providers. Nothing is fetched until injectMembers runs.
 * It calls get on each provider and passes the result to the matching public static setter, and
 * those setters can also be called directly to assign one field.
 */
package co.belsano.player.services;

import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;
import co.belsano.player.shared.domain.AutoLaunchService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MotionBackgroundService_MembersInjector implements MembersInjector<MotionBackgroundService> {
  private final Provider<AutoLaunchService> autoLaunchServiceProvider;

  private final Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider;

  public MotionBackgroundService_MembersInjector(
      Provider<AutoLaunchService> autoLaunchServiceProvider,
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider) {
    this.autoLaunchServiceProvider = autoLaunchServiceProvider;
    this.deviceSettingsRepositoryProvider = deviceSettingsRepositoryProvider;
  }

  public static MembersInjector<MotionBackgroundService> create(
      Provider<AutoLaunchService> autoLaunchServiceProvider,
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider) {
    return new MotionBackgroundService_MembersInjector(autoLaunchServiceProvider, deviceSettingsRepositoryProvider);
  }

  @Override
  public void injectMembers(MotionBackgroundService instance) {
    // The auto-launch field is assigned first, so if the device-settings provider then throws,
    // that first field stays set.
    injectAutoLaunchService(instance, autoLaunchServiceProvider.get());
    injectDeviceSettingsRepository(instance, deviceSettingsRepositoryProvider.get());
  }

  /**
   * A plain field write with no null check, so passing null clears the field.
   */
  public static void injectAutoLaunchService(MotionBackgroundService instance,
      AutoLaunchService autoLaunchService) {
    instance.autoLaunchService = autoLaunchService;
  }

  public static void injectDeviceSettingsRepository(MotionBackgroundService instance,
      DeviceSettingsRepository deviceSettingsRepository) {
    instance.deviceSettingsRepository = deviceSettingsRepository;
  }
}
