/*
 * Supplies an ApiProvider to Dagger by resolving a Retrofit and an ApiProviderWrapper from their
 * providers and handing both to NetworkModule.provideApiProvider. The instance get() and the
 * static provideApiProvider both reach the module through the same null check.
 */
package co.belsano.player.shared.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideApiProviderFactory implements Factory<ApiProvider> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ApiProviderWrapper> apiProviderWrapperProvider;

  public NetworkModule_ProvideApiProviderFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider,
      Provider<ApiProviderWrapper> apiProviderWrapperProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.apiProviderWrapperProvider = apiProviderWrapperProvider;
  }

  @Override
  public ApiProvider get() {
    // Arguments resolve left to right, so the Retrofit is obtained before the wrapper. Each get()
    // asks both providers and the module again, with no caching here.
    return provideApiProvider(module, retrofitProvider.get(), apiProviderWrapperProvider.get());
  }

  public static NetworkModule_ProvideApiProviderFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider,
      Provider<ApiProviderWrapper> apiProviderWrapperProvider) {
    return new NetworkModule_ProvideApiProviderFactory(module, retrofitProvider, apiProviderWrapperProvider);
  }

  public static ApiProvider provideApiProvider(NetworkModule instance, Retrofit retrofit,
      ApiProviderWrapper apiProviderWrapper) {
    return Preconditions.checkNotNull(instance.provideApiProvider(retrofit, apiProviderWrapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
