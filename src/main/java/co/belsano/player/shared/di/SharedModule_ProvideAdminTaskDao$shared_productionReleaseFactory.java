/*
 * Exposes the AdminTaskDao from SharedModule to the injector. get() resolves the
 * PlayerRoomDatabase provider and passes the database, with the module, to the static provide
 * method, which calls the module's method and rejects a null result.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.dao.AdminTaskDao;
import co.belsano.player.shared.persistence.PlayerRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideAdminTaskDao$shared_productionReleaseFactory implements Factory<AdminTaskDao> {
  /**
   * The module whose provide method does the real work; create() passes it in, and every get()
   * reuses it.
   */
  private final SharedModule module;

  private final Provider<PlayerRoomDatabase> playerRoomDatabaseProvider;

  public SharedModule_ProvideAdminTaskDao$shared_productionReleaseFactory(SharedModule module,
      Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    this.module = module;
    this.playerRoomDatabaseProvider = playerRoomDatabaseProvider;
  }

  @Override
  public AdminTaskDao get() {
    return provideAdminTaskDao$shared_productionRelease(module, playerRoomDatabaseProvider.get());
  }

  public static SharedModule_ProvideAdminTaskDao$shared_productionReleaseFactory create(
      SharedModule module, Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    return new SharedModule_ProvideAdminTaskDao$shared_productionReleaseFactory(module, playerRoomDatabaseProvider);
  }

  public static AdminTaskDao provideAdminTaskDao$shared_productionRelease(SharedModule instance,
      PlayerRoomDatabase playerRoomDatabase) {
    // If the module returns null, Preconditions.checkNotNull throws a NullPointerException with
    // this message instead of injecting null into consumers.
    return Preconditions.checkNotNull(instance.provideAdminTaskDao$shared_productionRelease(playerRoomDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
