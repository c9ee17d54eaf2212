/*
 * Obtains AudioItemDao from SharedModule for injection: create() captures the module and a
 * PlayerRoomDatabase provider. Every get() fetches the database and routes it through the static
 * provide method, which guards against a null DAO.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.dao.AudioItemDao;
import co.belsano.player.shared.persistence.PlayerRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideAudioItemDao$shared_productionReleaseFactory implements Factory<AudioItemDao> {
  private final SharedModule module;

  private final Provider<PlayerRoomDatabase> playerRoomDatabaseProvider;

  public SharedModule_ProvideAudioItemDao$shared_productionReleaseFactory(SharedModule module,
      Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    this.module = module;
    this.playerRoomDatabaseProvider = playerRoomDatabaseProvider;
  }

  @Override
  public AudioItemDao get() {
    // The database is resolved before the module call, so a failure while building it surfaces
    // here rather than inside the module.
    return provideAudioItemDao$shared_productionRelease(module, playerRoomDatabaseProvider.get());
  }

  public static SharedModule_ProvideAudioItemDao$shared_productionReleaseFactory create(
      SharedModule module, Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    return new SharedModule_ProvideAudioItemDao$shared_productionReleaseFactory(module, playerRoomDatabaseProvider);
  }

  public static AudioItemDao provideAudioItemDao$shared_productionRelease(SharedModule instance,
      PlayerRoomDatabase playerRoomDatabase) {
    // Preconditions.checkNotNull throws NullPointerException with the message if the module yields
    // null.
    return Preconditions.checkNotNull(instance.provideAudioItemDao$shared_productionRelease(playerRoomDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
