/*
 * Obtains an InstalledAppDao from the Room database: get() pulls a PlayerRoomDatabase from its
 * provider and passes it to SharedModule's provideInstalledAppDao$shared_productionRelease. The
 * static helper is the one place that calls the module and checks for null, and get() goes through
 * it.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.dao.InstalledAppDao;
import co.belsano.player.shared.persistence.PlayerRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideInstalledAppDao$shared_productionReleaseFactory implements Factory<InstalledAppDao> {
  private final SharedModule module;

  private final Provider<PlayerRoomDatabase> playerRoomDatabaseProvider;

  public SharedModule_ProvideInstalledAppDao$shared_productionReleaseFactory(SharedModule module,
      Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    this.module = module;
    this.playerRoomDatabaseProvider = playerRoomDatabaseProvider;
  }

  @Override
  public InstalledAppDao get() {
    // The database is resolved before the module method runs, so a failure in the database
    // provider stops the call before any DAO is requested.
    return provideInstalledAppDao$shared_productionRelease(module, playerRoomDatabaseProvider.get());
  }

  public static SharedModule_ProvideInstalledAppDao$shared_productionReleaseFactory create(
      SharedModule module,
      Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    return new SharedModule_ProvideInstalledAppDao$shared_productionReleaseFactory(module, playerRoomDatabaseProvider);
  }

  public static InstalledAppDao provideInstalledAppDao$shared_productionRelease(SharedModule instance,
      PlayerRoomDatabase playerRoomDatabase) {
    // If the module returns null, this raises NullPointerException with the message shown.
    return Preconditions.checkNotNull(instance.provideInstalledAppDao$shared_productionRelease(playerRoomDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
