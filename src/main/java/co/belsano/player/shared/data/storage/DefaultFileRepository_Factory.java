/*
 * Creates DefaultFileRepository objects for injection: create() stores a Context provider, and
 * each get() asks it for a Context and hands that to newInstance, which calls the constructor
 * directly.
 */
package co.belsano.player.shared.data.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultFileRepository_Factory implements Factory<DefaultFileRepository> {
  private final Provider<Context> contextProvider;

  public DefaultFileRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultFileRepository get() {
    return newInstance(contextProvider.get());
  }

  public static DefaultFileRepository_Factory create(Provider<Context> contextProvider) {
    return new DefaultFileRepository_Factory(contextProvider);
  }

  /**
   * Callers that already hold a Context can use this without a provider.
   */
  public static DefaultFileRepository newInstance(Context context) {
    return new DefaultFileRepository(context);
  }
}
