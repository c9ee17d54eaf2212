/*
 * Supplies AvailableNetworkService by giving a WifiRepository to SharedModule. get() resolves the
 * repository provider on each call, and the static provide method performs the module call and the
 * null check.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.domain.AvailableNetworkService;
import co.belsano.player.shared.util.WifiRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideAvailableNetworkServiceFactory implements Factory<AvailableNetworkService> {
  private final SharedModule module;

  /**
   * Queried on every get(); this class keeps no reference to a resolved repository.
   */
  private final Provider<WifiRepository> wifiRepositoryProvider;

  public SharedModule_ProvideAvailableNetworkServiceFactory(SharedModule module,
      Provider<WifiRepository> wifiRepositoryProvider) {
    this.module = module;
    this.wifiRepositoryProvider = wifiRepositoryProvider;
  }

  @Override
  public AvailableNetworkService get() {
    return provideAvailableNetworkService(module, wifiRepositoryProvider.get());
  }

  public static SharedModule_ProvideAvailableNetworkServiceFactory create(SharedModule module,
      Provider<WifiRepository> wifiRepositoryProvider) {
    return new SharedModule_ProvideAvailableNetworkServiceFactory(module, wifiRepositoryProvider);
  }

  public static AvailableNetworkService provideAvailableNetworkService(SharedModule instance,
      WifiRepository wifiRepository) {
    // Throws NullPointerException with the given message when the module returns null, so
    // consumers never receive a null service.
    return Preconditions.checkNotNull(instance.provideAvailableNetworkService( wifiRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
