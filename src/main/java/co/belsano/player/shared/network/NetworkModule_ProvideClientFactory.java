/*
 * Builds the OkHttpClient for the network layer by gathering four interceptors (logging,
 * unauthorized, headers and host) from their providers and passing them to
 * NetworkModule.provideClient. The constructor only stores the providers, so nothing is resolved
 * until get() runs. create() is the static way to build the factory. The static provideClient
 * holds the module call and the null check, so a caller that already has the four interceptors can
 * use it without any providers.
 */
package co.belsano.player.shared.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * Field order mirrors the parameter order of provideClient. Swapping two providers would not
   * compile, since each carries a distinct type.
   */
  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<HttpUnauthorizedInterceptor> httpUnauthorizedInterceptorProvider;

  private final Provider<HttpHeadersInterceptor> httpHeadersInterceptorProvider;

  private final Provider<HttpHostInterceptor> httpHostInterceptorProvider;

  public NetworkModule_ProvideClientFactory(NetworkModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<HttpUnauthorizedInterceptor> httpUnauthorizedInterceptorProvider,
      Provider<HttpHeadersInterceptor> httpHeadersInterceptorProvider,
      Provider<HttpHostInterceptor> httpHostInterceptorProvider) {
    this.module = module;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    this.httpUnauthorizedInterceptorProvider = httpUnauthorizedInterceptorProvider;
    this.httpHeadersInterceptorProvider = httpHeadersInterceptorProvider;
    this.httpHostInterceptorProvider = httpHostInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each get() pulls a value from all four providers, left to right, before calling the module.
    // A provider that throws stops the build before the later ones are asked.
    return provideClient(module, httpLoggingInterceptorProvider.get(), httpUnauthorizedInterceptorProvider.get(), httpHeadersInterceptorProvider.get(), httpHostInterceptorProvider.get());
  }

  public static NetworkModule_ProvideClientFactory create(NetworkModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<HttpUnauthorizedInterceptor> httpUnauthorizedInterceptorProvider,
      Provider<HttpHeadersInterceptor> httpHeadersInterceptorProvider,
      Provider<HttpHostInterceptor> httpHostInterceptorProvider) {
    return new NetworkModule_ProvideClientFactory(module, httpLoggingInterceptorProvider, httpUnauthorizedInterceptorProvider, httpHeadersInterceptorProvider, httpHostInterceptorProvider);
  }

  public static OkHttpClient provideClient(NetworkModule instance,
      HttpLoggingInterceptor loggingInterceptor, HttpUnauthorizedInterceptor unauthorizedInterceptor,
      HttpHeadersInterceptor headersInterceptor, HttpHostInterceptor hostInterceptor) {
    return Preconditions.checkNotNull(instance.provideClient(loggingInterceptor, unauthorizedInterceptor, headersInterceptor, hostInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
