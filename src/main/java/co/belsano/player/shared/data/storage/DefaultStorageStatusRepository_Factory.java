/*
 * Produces DefaultStorageStatusRepository objects: get() resolves the Context provider and
 * delegates to the static newInstance, which is the only place here that calls the constructor.
 */
package co.belsano.player.shared.data.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultStorageStatusRepository_Factory implements Factory<DefaultStorageStatusRepository> {
  /**
   * A provider is held instead of a Context, so the Context is looked up on every get().
   */
  private final Provider<Context> contextProvider;

  public DefaultStorageStatusRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultStorageStatusRepository get() {
    return newInstance(contextProvider.get());
  }

  public static DefaultStorageStatusRepository_Factory create(
      Provider<Context> contextProvider) {
    return new DefaultStorageStatusRepository_Factory(contextProvider);
  }

  public static DefaultStorageStatusRepository newInstance(Context context) {
    return new DefaultStorageStatusRepository(context);
  }
}
