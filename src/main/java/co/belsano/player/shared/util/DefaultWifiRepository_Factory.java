/*
 * Supplies DefaultWifiRepository objects for Dagger. get() pulls a Context from the stored
 * provider on every call and hands it to newInstance, which always builds a fresh repository.
 */
package co.belsano.player.shared.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultWifiRepository_Factory implements Factory<DefaultWifiRepository> {
  private final Provider<Context> contextProvider;

  public DefaultWifiRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultWifiRepository get() {
    return newInstance(contextProvider.get());
  }

  public static DefaultWifiRepository_Factory create(Provider<Context> contextProvider) {
    return new DefaultWifiRepository_Factory(contextProvider);
  }

  public static DefaultWifiRepository newInstance(Context context) {
    return new DefaultWifiRepository(context);
  }
}
