/*
 * Exposes the module's Retrofit CallAdapter.Factory through a Dagger Factory: get() forwards the
 * held module to the static provideCallAdapterFactory, which calls the module and rejects a null
 * result.
 */
package co.belsano.player.shared.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.CallAdapter;

public final class NetworkModule_ProvideCallAdapterFactoryFactory implements Factory<CallAdapter.Factory> {
  private final NetworkModule module;

  public NetworkModule_ProvideCallAdapterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public CallAdapter.Factory get() {
    return provideCallAdapterFactory(module);
  }

  public static NetworkModule_ProvideCallAdapterFactoryFactory create(NetworkModule module) {
    return new NetworkModule_ProvideCallAdapterFactoryFactory(module);
  }

  /**
   * Each call asks the module again, so whether the same adapter factory comes back depends on
   * NetworkModule alone.
   */
  public static CallAdapter.Factory provideCallAdapterFactory(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideCallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
