/*
 * Assembles a StorageService from four collaborators: device settings, app state, storage status
 * and files. get() resolves each of the four providers and passes the results, in that order,
 * through the static helper to SharedModule.provideStorageService, which must not return null. The
 * StorageStatusRepository and FileRepository types are also built by other factories in this
 * package. The module and the four providers are fixed at construction.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;
import co.belsano.player.shared.data.storage.FileRepository;
import co.belsano.player.shared.data.storage.StorageStatusRepository;
import co.belsano.player.shared.domain.StorageService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideStorageServiceFactory implements Factory<StorageService> {
  private final SharedModule module;

  private final Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  private final Provider<StorageStatusRepository> storageStatusRepositoryProvider;

  private final Provider<FileRepository> fileRepositoryProvider;

  /**
   * The parameters must line up by position with the four Provider fields; create passes them
   * through unchanged and in the same order.
   */
  public SharedModule_ProvideStorageServiceFactory(SharedModule module,
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<StorageStatusRepository> storageStatusRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider) {
    this.module = module;
    this.deviceSettingsRepositoryProvider = deviceSettingsRepositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
    this.storageStatusRepositoryProvider = storageStatusRepositoryProvider;
    this.fileRepositoryProvider = fileRepositoryProvider;
  }

  @Override
  public StorageService get() {
    // Java evaluates arguments left to right, so the providers run in this order: device settings,
    // app state, storage status, then files. If one throws, the later ones are never asked and the
    // module method is not called.
    return provideStorageService(module, deviceSettingsRepositoryProvider.get(), appStateRepositoryProvider.get(), storageStatusRepositoryProvider.get(), fileRepositoryProvider.get());
  }

  public static SharedModule_ProvideStorageServiceFactory create(SharedModule module,
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<StorageStatusRepository> storageStatusRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider) {
    return new SharedModule_ProvideStorageServiceFactory(module, deviceSettingsRepositoryProvider, appStateRepositoryProvider, storageStatusRepositoryProvider, fileRepositoryProvider);
  }

  public static StorageService provideStorageService(SharedModule instance,
      DeviceSettingsRepository deviceSettingsRepository, AppStateRepository appStateRepository,
      StorageStatusRepository storageStatusRepository, FileRepository fileRepository) {
    // Throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideStorageService(deviceSettingsRepository, appStateRepository, storageStatusRepository, fileRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
