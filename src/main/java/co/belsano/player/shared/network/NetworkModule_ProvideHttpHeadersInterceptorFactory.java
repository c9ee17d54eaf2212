/*
 * Supplies the HttpHeadersInterceptor: get() obtains an AppStateRepository from its provider and
 * hands it, with the stored module, to the static provideHttpHeadersInterceptor, which calls
 * NetworkModule and rejects a null result.
 */
package co.belsano.player.shared.network;

import co.belsano.player.shared.data.preferences.AppStateRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideHttpHeadersInterceptorFactory implements Factory<HttpHeadersInterceptor> {
  private final NetworkModule module;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public NetworkModule_ProvideHttpHeadersInterceptorFactory(NetworkModule module,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.module = module;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  @Override
  public HttpHeadersInterceptor get() {
    // The repository is looked up on every call rather than captured in the constructor, so the
    // provider decides whether each interceptor sees the same repository instance.
    return provideHttpHeadersInterceptor(module, appStateRepositoryProvider.get());
  }

  public static NetworkModule_ProvideHttpHeadersInterceptorFactory create(NetworkModule module,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new NetworkModule_ProvideHttpHeadersInterceptorFactory(module, appStateRepositoryProvider);
  }

  public static HttpHeadersInterceptor provideHttpHeadersInterceptor(NetworkModule instance,
      AppStateRepository appStateRepository) {
    return Preconditions.checkNotNull(instance.provideHttpHeadersInterceptor(appStateRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
