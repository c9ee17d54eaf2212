/*
 * Supplies the PlayerRoomDatabase by resolving a Context from its provider and passing it to
 * SharedModule.provideDatabase, then checking that the result is not null.
 */
package co.belsano.player.shared.di;

import android.content.Context;

import co.belsano.player.shared.persistence.PlayerRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideDatabaseFactory implements Factory<PlayerRoomDatabase> {
  private final SharedModule module;

  private final Provider<Context> contextProvider;

  public SharedModule_ProvideDatabaseFactory(SharedModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PlayerRoomDatabase get() {
    return provideDatabase(module, contextProvider.get());
  }

  public static SharedModule_ProvideDatabaseFactory create(SharedModule module,
      Provider<Context> contextProvider) {
    return new SharedModule_ProvideDatabaseFactory(module, contextProvider);
  }

  public static PlayerRoomDatabase provideDatabase(SharedModule instance, Context context) {
    // If the module returns a null database, this throws NullPointerException with this message,
    // so get() never hands a null PlayerRoomDatabase to anything that depends on it.
    return Preconditions.checkNotNull(instance.provideDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
