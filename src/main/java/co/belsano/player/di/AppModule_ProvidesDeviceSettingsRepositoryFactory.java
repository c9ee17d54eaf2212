/*
 * Supplies the device settings repository to the graph. get resolves a Context from its provider
 * on every call and hands it to the module method, so this factory itself caches nothing. Reusing
 * a single repository depends on scoping applied outside it.
 */
package co.belsano.player.di;

import android.content.Context;

import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDeviceSettingsRepositoryFactory implements Factory<DeviceSettingsRepository> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesDeviceSettingsRepositoryFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceSettingsRepository get() {
    return providesDeviceSettingsRepository(module, contextProvider.get());
  }

  public static AppModule_ProvidesDeviceSettingsRepositoryFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesDeviceSettingsRepositoryFactory(module, contextProvider);
  }

  public static DeviceSettingsRepository providesDeviceSettingsRepository(AppModule instance,
      Context context) {
    // A null repository from the module method throws NullPointerException here, so dependents
    // never receive null.
    return Preconditions.checkNotNull(instance.providesDeviceSettingsRepository(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
