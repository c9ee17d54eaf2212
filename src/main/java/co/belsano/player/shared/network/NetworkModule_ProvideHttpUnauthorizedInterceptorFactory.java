/*
 * Dagger factory for HttpUnauthorizedInterceptor that needs only the module: get() and the static
 * provideHttpUnauthorizedInterceptor both end in NetworkModule.provideHttpUnauthorizedInterceptor.
 */
package co.belsano.player.shared.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideHttpUnauthorizedInterceptorFactory implements Factory<HttpUnauthorizedInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideHttpUnauthorizedInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpUnauthorizedInterceptor get() {
    return provideHttpUnauthorizedInterceptor(module);
  }

  public static NetworkModule_ProvideHttpUnauthorizedInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideHttpUnauthorizedInterceptorFactory(module);
  }

  public static HttpUnauthorizedInterceptor provideHttpUnauthorizedInterceptor(
      NetworkModule instance) {
    // No dependency is passed in, so whatever the interceptor needs must come from the module
    // itself. A null return throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideHttpUnauthorizedInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
