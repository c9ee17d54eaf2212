/*
 * Builds DefaultVersionService from the app state repository, the storage status repository, a
 * DownloadManagerRepository and an ApiProvider. get() resolves each of the four providers once and
 * forwards the results to newInstance, which calls the service constructor. No instance is
 * retained between calls.
 */
package co.belsano.player.shared.domain;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.storage.StorageStatusRepository;
import co.belsano.player.shared.network.ApiProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultVersionService_Factory implements Factory<DefaultVersionService> {
  private final Provider<AppStateRepository> appStateRepositoryProvider;

  private final Provider<StorageStatusRepository> storageStatusRepositoryProvider;

  /**
   * Declared with the DownloadManagerRepository type rather than DefaultDownloadManagerRepository,
   * so the implementation comes from whatever binding supplies this provider.
   */
  private final Provider<DownloadManagerRepository> downloadManagerRepositoryProvider;

  /**
   * Despite its name, this field is the Provider wrapper; calling get() on it yields the
   * ApiProvider object that the service actually receives.
   */
  private final Provider<ApiProvider> apiProvider;

  public DefaultVersionService_Factory(Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<StorageStatusRepository> storageStatusRepositoryProvider,
      Provider<DownloadManagerRepository> downloadManagerRepositoryProvider,
      Provider<ApiProvider> apiProvider) {
    this.appStateRepositoryProvider = appStateRepositoryProvider;
    this.storageStatusRepositoryProvider = storageStatusRepositoryProvider;
    this.downloadManagerRepositoryProvider = downloadManagerRepositoryProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public DefaultVersionService get() {
    // If any provider fails, the exception propagates out of get(), and the providers after it in
    // the argument list are not called.
    return newInstance(appStateRepositoryProvider.get(), storageStatusRepositoryProvider.get(), downloadManagerRepositoryProvider.get(), apiProvider.get());
  }

  public static DefaultVersionService_Factory create(
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<StorageStatusRepository> storageStatusRepositoryProvider,
      Provider<DownloadManagerRepository> downloadManagerRepositoryProvider,
      Provider<ApiProvider> apiProvider) {
    return new DefaultVersionService_Factory(appStateRepositoryProvider, storageStatusRepositoryProvider, downloadManagerRepositoryProvider, apiProvider);
  }

  public static DefaultVersionService newInstance(AppStateRepository appStateRepository,
      StorageStatusRepository storageStatusRepository,
      DownloadManagerRepository downloadManagerRepository, ApiProvider apiProvider) {
    return new DefaultVersionService(appStateRepository, storageStatusRepository, downloadManagerRepository, apiProvider);
  }
}
