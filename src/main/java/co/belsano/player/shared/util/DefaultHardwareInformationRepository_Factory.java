/*
 * Builds DefaultHardwareInformationRepository objects for Dagger. The factory holds a Context
 * provider, and each get() asks that provider for a Context and passes it to newInstance, so every
 * call constructs a new repository.
 */
package co.belsano.player.shared.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultHardwareInformationRepository_Factory implements Factory<DefaultHardwareInformationRepository> {
  private final Provider<Context> contextProvider;

  public DefaultHardwareInformationRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultHardwareInformationRepository get() {
    return newInstance(contextProvider.get());
  }

  public static DefaultHardwareInformationRepository_Factory create(
      Provider<Context> contextProvider) {
    return new DefaultHardwareInformationRepository_Factory(contextProvider);
  }

  /**
   * Static path that skips the provider, for callers that already hold a Context.
   */
  public static DefaultHardwareInformationRepository newInstance(Context context) {
    return new DefaultHardwareInformationRepository(context);
  }
}
