/*
 * Produces DefaultAvailableNetworkService objects for Dagger from a WifiRepository provider. get()
 * fetches a repository and hands it to newInstance. create() and the public constructor are
 * equivalent ways to build the factory, and newInstance allows construction with an existing
 * repository.
 */
package co.belsano.player.shared.domain;

import co.belsano.player.shared.util.WifiRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultAvailableNetworkService_Factory implements Factory<DefaultAvailableNetworkService> {
  private final Provider<WifiRepository> wifiRepositoryProvider;

  public DefaultAvailableNetworkService_Factory(Provider<WifiRepository> wifiRepositoryProvider) {
    this.wifiRepositoryProvider = wifiRepositoryProvider;
  }

  @Override
  public DefaultAvailableNetworkService get() {
    return newInstance(wifiRepositoryProvider.get());
  }

  public static DefaultAvailableNetworkService_Factory create(
      Provider<WifiRepository> wifiRepositoryProvider) {
    return new DefaultAvailableNetworkService_Factory(wifiRepositoryProvider);
  }

  public static DefaultAvailableNetworkService newInstance(WifiRepository wifiRepository) {
    return new DefaultAvailableNetworkService(wifiRepository);
  }
}
