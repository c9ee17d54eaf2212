/*
 * Yields ContentSessionDao for injection by asking SharedModule for it with a PlayerRoomDatabase.
 * The module and the database provider are fixed at construction, and each get() resolves the
 * database and calls through the static provide method.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.dao.ContentSessionDao;
import co.belsano.player.shared.persistence.PlayerRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideContentSessionDao$shared_productionReleaseFactory implements Factory<ContentSessionDao> {
  /**
   * The same module serves every get(); the factory never replaces it.
   */
  private final SharedModule module;

  private final Provider<PlayerRoomDatabase> playerRoomDatabaseProvider;

  public SharedModule_ProvideContentSessionDao$shared_productionReleaseFactory(
      SharedModule module,
      Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    this.module = module;
    this.playerRoomDatabaseProvider = playerRoomDatabaseProvider;
  }

  @Override
  public ContentSessionDao get() {
    return provideContentSessionDao$shared_productionRelease(module, playerRoomDatabaseProvider.get());
  }

  public static SharedModule_ProvideContentSessionDao$shared_productionReleaseFactory create(
      SharedModule module, Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    return new SharedModule_ProvideContentSessionDao$shared_productionReleaseFactory(module, playerRoomDatabaseProvider);
  }

  /**
   * Usable without a factory instance when the module and database are already in hand. It still
   * applies the null check, throwing NullPointerException with the message on a null DAO.
   */
  public static ContentSessionDao provideContentSessionDao$shared_productionRelease(
      SharedModule instance, PlayerRoomDatabase playerRoomDatabase) {
    return Preconditions.checkNotNull(instance.provideContentSessionDao$shared_productionRelease(playerRoomDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
