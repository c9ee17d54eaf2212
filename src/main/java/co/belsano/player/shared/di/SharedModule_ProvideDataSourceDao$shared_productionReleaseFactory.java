/*
 * Exposes DataSourceDao from SharedModule: create() pairs the module with a PlayerRoomDatabase
 * provider. get() resolves the database and passes both to the static provide method, which
 * returns the module's DAO after a null check.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.dao.DataSourceDao;
import co.belsano.player.shared.persistence.PlayerRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideDataSourceDao$shared_productionReleaseFactory implements Factory<DataSourceDao> {
  private final SharedModule module;

  private final Provider<PlayerRoomDatabase> playerRoomDatabaseProvider;

  public SharedModule_ProvideDataSourceDao$shared_productionReleaseFactory(SharedModule module,
      Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    this.module = module;
    this.playerRoomDatabaseProvider = playerRoomDatabaseProvider;
  }

  @Override
  public DataSourceDao get() {
    // No caching happens here, so two get() calls make two module calls; whether they share one
    // DAO is up to the module.
    return provideDataSourceDao$shared_productionRelease(module, playerRoomDatabaseProvider.get());
  }

  public static SharedModule_ProvideDataSourceDao$shared_productionReleaseFactory create(
      SharedModule module, Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    return new SharedModule_ProvideDataSourceDao$shared_productionReleaseFactory(module, playerRoomDatabaseProvider);
  }

  public static DataSourceDao provideDataSourceDao$shared_productionRelease(SharedModule instance,
      PlayerRoomDatabase playerRoomDatabase) {
    // A null DAO from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideDataSourceDao$shared_productionRelease(playerRoomDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
