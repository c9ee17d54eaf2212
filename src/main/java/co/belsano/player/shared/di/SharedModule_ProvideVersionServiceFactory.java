/*
 * Assembles a VersionService from app state, storage status, a download manager repository and an
 * ApiProvider. get() resolves these four providers in that order and passes the results through
 * the static helper to SharedModule.provideVersionService, which turns a null result into a
 * NullPointerException. The StorageStatusRepository and DownloadManagerRepository it needs are the
 * same types that other factories in this package build.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.storage.StorageStatusRepository;
import co.belsano.player.shared.domain.DownloadManagerRepository;
import co.belsano.player.shared.domain.VersionService;
import co.belsano.player.shared.network.ApiProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideVersionServiceFactory implements Factory<VersionService> {
  private final SharedModule module;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  private final Provider<StorageStatusRepository> storageStatusRepositoryProvider;

  private final Provider<DownloadManagerRepository> downloadManagerRepositoryProvider;

  /**
   * This field holds a Provider<ApiProvider>, not an ApiProvider, so get() must call
   * apiProvider.get() to obtain the ApiProvider itself.
   */
  private final Provider<ApiProvider> apiProvider;

  public SharedModule_ProvideVersionServiceFactory(SharedModule module,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<StorageStatusRepository> storageStatusRepositoryProvider,
      Provider<DownloadManagerRepository> downloadManagerRepositoryProvider,
      Provider<ApiProvider> apiProvider) {
    this.module = module;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
    this.storageStatusRepositoryProvider = storageStatusRepositoryProvider;
    this.downloadManagerRepositoryProvider = downloadManagerRepositoryProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public VersionService get() {
    // Arguments are evaluated left to right, so a provider that throws stops the remaining lookups
    // and the module method is never reached.
    return provideVersionService(module, appStateRepositoryProvider.get(), storageStatusRepositoryProvider.get(), downloadManagerRepositoryProvider.get(), apiProvider.get());
  }

  public static SharedModule_ProvideVersionServiceFactory create(SharedModule module,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<StorageStatusRepository> storageStatusRepositoryProvider,
      Provider<DownloadManagerRepository> downloadManagerRepositoryProvider,
      Provider<ApiProvider> apiProvider) {
    return new SharedModule_ProvideVersionServiceFactory(module, appStateRepositoryProvider, storageStatusRepositoryProvider, downloadManagerRepositoryProvider, apiProvider);
  }

  public static VersionService provideVersionService(SharedModule instance,
      AppStateRepository appStateRepository, StorageStatusRepository storageStatusRepository,
      DownloadManagerRepository downloadManagerRepository, ApiProvider apiProvider) {
    return Preconditions.checkNotNull(instance.provideVersionService(appStateRepository, storageStatusRepository, downloadManagerRepository, apiProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
