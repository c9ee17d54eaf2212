/*
 * Obtains a UserSessionDao from the PlayerRoomDatabase: get() resolves the database provider and
 * hands the database through the static helper to SharedModule's
 * provideUserSessionDao$shared_productionRelease. It has the same shape as the InstalledAppDao
 * factory and differs only in the DAO type and the module method.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.dao.UserSessionDao;
import co.belsano.player.shared.persistence.PlayerRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideUserSessionDao$shared_productionReleaseFactory implements Factory<UserSessionDao> {
  private final SharedModule module;

  private final Provider<PlayerRoomDatabase> playerRoomDatabaseProvider;

  public SharedModule_ProvideUserSessionDao$shared_productionReleaseFactory(SharedModule module,
      Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    this.module = module;
    this.playerRoomDatabaseProvider = playerRoomDatabaseProvider;
  }

  @Override
  public UserSessionDao get() {
    // On each call the database comes from its provider before the module is asked for the DAO;
    // nothing is cached in this factory.
    return provideUserSessionDao$shared_productionRelease(module, playerRoomDatabaseProvider.get());
  }

  public static SharedModule_ProvideUserSessionDao$shared_productionReleaseFactory create(
      SharedModule module,
      Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    return new SharedModule_ProvideUserSessionDao$shared_productionReleaseFactory(module, playerRoomDatabaseProvider);
  }

  public static UserSessionDao provideUserSessionDao$shared_productionRelease(SharedModule instance,
      PlayerRoomDatabase playerRoomDatabase) {
    // If the module returns a null DAO, this throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideUserSessionDao$shared_productionRelease(playerRoomDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
