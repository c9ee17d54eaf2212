/*
 * Assembles DefaultStorageService from four dependencies: device settings, app state, storage
 * status and the file repository. Each arrives as a provider held in a final field. get() resolves
 * all four in declaration order, and newInstance passes them positionally to the service
 * constructor. create() is a static alias for the constructor, and every get() produces a fresh
 * service.
 */
package co.belsano.player.shared.domain;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;
import co.belsano.player.shared.data.storage.FileRepository;
import co.belsano.player.shared.data.storage.StorageStatusRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultStorageService_Factory implements Factory<DefaultStorageService> {
  private final Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  private final Provider<StorageStatusRepository> storageStatusRepositoryProvider;

  private final Provider<FileRepository> fileRepositoryProvider;

  public DefaultStorageService_Factory(
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<StorageStatusRepository> storageStatusRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider) {
    // These assignments only store providers and resolve nothing until get(), so building the
    // factory does not require the repositories to exist yet.
    this.deviceSettingsRepositoryProvider = deviceSettingsRepositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
    this.storageStatusRepositoryProvider = storageStatusRepositoryProvider;
    this.fileRepositoryProvider = fileRepositoryProvider;
  }

  @Override
  public DefaultStorageService get() {
    // Arguments are evaluated left to right, so if one provider throws, the ones after it are
    // never queried and no service is built.
    return newInstance(deviceSettingsRepositoryProvider.get(), appStateRepositoryProvider.get(), storageStatusRepositoryProvider.get(), fileRepositoryProvider.get());
  }

  public static DefaultStorageService_Factory create(
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<StorageStatusRepository> storageStatusRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider) {
    return new DefaultStorageService_Factory(deviceSettingsRepositoryProvider, appStateRepositoryProvider, storageStatusRepositoryProvider, fileRepositoryProvider);
  }

  /**
   * The parameter order must stay aligned with the DefaultStorageService constructor parameters.
   */
  public static DefaultStorageService newInstance(
      DeviceSettingsRepository deviceSettingsRepository, AppStateRepository appStateRepository,
      StorageStatusRepository storageStatusRepository, FileRepository fileRepository) {
    return new DefaultStorageService(deviceSettingsRepository, appStateRepository, storageStatusRepository, fileRepository);
  }
}
