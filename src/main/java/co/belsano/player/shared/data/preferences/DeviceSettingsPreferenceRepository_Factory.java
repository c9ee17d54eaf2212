/*
 * Supplies DeviceSettingsPreferenceRepository instances to the injector: create() wraps a Context
 * provider, and newInstance() does the actual construction.
 */
package co.belsano.player.shared.data.preferences;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceSettingsPreferenceRepository_Factory implements Factory<DeviceSettingsPreferenceRepository> {
  private final Provider<Context> contextProvider;

  public DeviceSettingsPreferenceRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceSettingsPreferenceRepository get() {
    // The Context is read from the provider when this runs, so each get() builds a separate
    // repository instead of reusing one.
    return newInstance(contextProvider.get());
  }

  public static DeviceSettingsPreferenceRepository_Factory create(
      Provider<Context> contextProvider) {
    return new DeviceSettingsPreferenceRepository_Factory(contextProvider);
  }

  public static DeviceSettingsPreferenceRepository newInstance(Context context) {
    return new DeviceSettingsPreferenceRepository(context);
  }
}
