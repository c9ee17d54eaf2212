/*
 * Provides AutoLaunchService by passing a DeviceSettingsRepository, an AppStateRepository and an
 * AppStatusService to SharedModule. Each get() asks the three providers in that order and forwards
 * the results to the static provideAutoLaunchService, which calls the module and throws on a null
 * result. The AppStatusService arrives through its own provider, so this factory depends on
 * whatever binding supplies that service.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;
import co.belsano.player.shared.domain.AppStatusService;
import co.belsano.player.shared.domain.AutoLaunchService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideAutoLaunchServiceFactory implements Factory<AutoLaunchService> {
  private final SharedModule module;

  private final Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  /**
   * As with the other providers, nothing behind it is built until get() runs.
   */
  private final Provider<AppStatusService> appStatusServiceProvider;

  public SharedModule_ProvideAutoLaunchServiceFactory(SharedModule module,
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<AppStatusService> appStatusServiceProvider) {
    this.module = module;
    this.deviceSettingsRepositoryProvider = deviceSettingsRepositoryProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
    this.appStatusServiceProvider = appStatusServiceProvider;
  }

  @Override
  public AutoLaunchService get() {
    // Arguments resolve left to right, so an exception from one provider stops the later ones and
    // skips the module call.
    return provideAutoLaunchService(module, deviceSettingsRepositoryProvider.get(), appStateRepositoryProvider.get(), appStatusServiceProvider.get());
  }

  public static SharedModule_ProvideAutoLaunchServiceFactory create(SharedModule module,
      Provider<DeviceSettingsRepository> deviceSettingsRepositoryProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<AppStatusService> appStatusServiceProvider) {
    return new SharedModule_ProvideAutoLaunchServiceFactory(module, deviceSettingsRepositoryProvider, appStateRepositoryProvider, appStatusServiceProvider);
  }

  public static AutoLaunchService provideAutoLaunchService(SharedModule instance,
      DeviceSettingsRepository deviceSettingsRepository, AppStateRepository appStateRepository,
      AppStatusService appStatusService) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideAutoLaunchService( deviceSettingsRepository,  appStateRepository,  appStatusService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
