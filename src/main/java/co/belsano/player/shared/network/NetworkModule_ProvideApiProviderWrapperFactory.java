/*
 * Wraps NetworkModule.provideApiProviderWrapper as a Dagger Factory that needs no other
 * dependency; get() just forwards the held module to the static method.
 */
package co.belsano.player.shared.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideApiProviderWrapperFactory implements Factory<ApiProviderWrapper> {
  private final NetworkModule module;

  public NetworkModule_ProvideApiProviderWrapperFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ApiProviderWrapper get() {
    return provideApiProviderWrapper(module);
  }

  public static NetworkModule_ProvideApiProviderWrapperFactory create(NetworkModule module) {
    return new NetworkModule_ProvideApiProviderWrapperFactory(module);
  }

  public static ApiProviderWrapper provideApiProviderWrapper(NetworkModule instance) {
    // A null from the module throws NullPointerException with this message instead of reaching
    // anything that needs the wrapper.
    return Preconditions.checkNotNull(instance.provideApiProviderWrapper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
