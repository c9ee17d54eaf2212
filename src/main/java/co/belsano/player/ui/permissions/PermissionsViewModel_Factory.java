/*
 * Builds PermissionsViewModel instances. get() takes the storage service from its provider and
 * passes it to the constructor through newInstance, and create() wraps a provider in a factory.
 */
package co.belsano.player.ui.permissions;

import co.belsano.player.shared.domain.StorageService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionsViewModel_Factory implements Factory<PermissionsViewModel> {
  private final Provider<StorageService> storageServiceProvider;

  public PermissionsViewModel_Factory(Provider<StorageService> storageServiceProvider) {
    this.storageServiceProvider = storageServiceProvider;
  }

  @Override
  public PermissionsViewModel get() {
    // Returns a new view model on every call; nothing is cached here.
    return newInstance(storageServiceProvider.get());
  }

  public static PermissionsViewModel_Factory create(
      Provider<StorageService> storageServiceProvider) {
    return new PermissionsViewModel_Factory(storageServiceProvider);
  }

  public static PermissionsViewModel newInstance(StorageService storageService) {
    return new PermissionsViewModel(storageService);
  }
}
