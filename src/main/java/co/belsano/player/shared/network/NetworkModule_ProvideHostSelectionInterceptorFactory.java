/*
 * Produces the HttpHostInterceptor by reading a DeviceSettingsRepository from its provider and
 * passing it to NetworkModule.provideHostSelectionInterceptor. The repository is resolved when
 * get() runs, not at construction, so the factory can be created before the repository exists.
 */
package co.belsano.player.shared.network;

import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideHostSelectionInterceptorFactory implements Factory<HttpHostInterceptor> {
  private final NetworkModule module;

  private final Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider;

  public NetworkModule_ProvideHostSelectionInterceptorFactory(NetworkModule module,
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider) {
    this.module = module;
    this.deviceSettingsRepositoryProvider = deviceSettingsRepositoryProvider;
  }

  @Override
  public HttpHostInterceptor get() {
    return provideHostSelectionInterceptor(module, deviceSettingsRepositoryProvider.get());
  }

  public static NetworkModule_ProvideHostSelectionInterceptorFactory create(NetworkModule module,
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider) {
    return new NetworkModule_ProvideHostSelectionInterceptorFactory(module, deviceSettingsRepositoryProvider);
  }

  public static HttpHostInterceptor provideHostSelectionInterceptor(NetworkModule instance,
      DeviceSettingsRepository deviceSettingsRepository) {
    // The repository is the module method's only input. A null result throws NullPointerException
    // with this message rather than passing null on to whatever needs the interceptor.
    return Preconditions.checkNotNull(instance.provideHostSelectionInterceptor(deviceSettingsRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
