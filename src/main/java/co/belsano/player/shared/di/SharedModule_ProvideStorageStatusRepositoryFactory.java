/*
 * Provides a StorageStatusRepository from a Context: get() resolves the Context provider and
 * passes the Context through the static helper to SharedModule.provideStorageStatusRepository,
 * which must not return null.
 */
package co.belsano.player.shared.di;

import android.content.Context;

import co.belsano.player.shared.data.storage.StorageStatusRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideStorageStatusRepositoryFactory implements Factory<StorageStatusRepository> {
  private final SharedModule module;

  private final Provider<Context> contextProvider;

  public SharedModule_ProvideStorageStatusRepositoryFactory(SharedModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public StorageStatusRepository get() {
    // The module is called again on every get(). The storage and version service factories here
    // take this type through a provider, so how often it is built depends on wiring outside this
    // class.
    return provideStorageStatusRepository(module, contextProvider.get());
  }

  public static SharedModule_ProvideStorageStatusRepositoryFactory create(SharedModule module,
      Provider<Context> contextProvider) {
    return new SharedModule_ProvideStorageStatusRepositoryFactory(module, contextProvider);
  }

  public static StorageStatusRepository provideStorageStatusRepository(SharedModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideStorageStatusRepository(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
