/*
 * Builds an AppStatePreferenceRepository from a Context that comes through a Provider. Each get()
 * takes a fresh Context from that provider and passes it to newInstance, so every call returns a
 * new repository rather than a cached one.
 */
package co.belsano.player.shared.data.preferences;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppStatePreferenceRepository_Factory implements Factory<AppStatePreferenceRepository> {
  private final Provider<Context> contextProvider;

  public AppStatePreferenceRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppStatePreferenceRepository get() {
    return newInstance(contextProvider.get());
  }

  public static AppStatePreferenceRepository_Factory create(
      Provider<Context> contextProvider) {
    return new AppStatePreferenceRepository_Factory(contextProvider);
  }

  public static AppStatePreferenceRepository newInstance(Context context) {
    return new AppStatePreferenceRepository(context);
  }
}
