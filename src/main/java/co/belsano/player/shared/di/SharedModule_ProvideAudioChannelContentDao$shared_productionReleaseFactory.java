/*
 * Hands out AudioChannelContentDao instances taken from SharedModule, which receives the
 * PlayerRoomDatabase. The database provider is queried only when get() runs, and the static
 * provide method checks that the module returned a non-null DAO.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.dao.AudioChannelContentDao;
import co.belsano.player.shared.persistence.PlayerRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideAudioChannelContentDao$shared_productionReleaseFactory implements Factory<AudioChannelContentDao> {
  private final SharedModule module;

  /**
   * This is resolved anew on every get(), so any reuse of a single database instance comes from
   * how this provider is bound, not from this class.
   */
  private final Provider<PlayerRoomDatabase> playerRoomDatabaseProvider;

  public SharedModule_ProvideAudioChannelContentDao$shared_productionReleaseFactory(
      SharedModule module,
      Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    this.module = module;
    this.playerRoomDatabaseProvider = playerRoomDatabaseProvider;
  }

  @Override
  public AudioChannelContentDao get() {
    return provideAudioChannelContentDao$shared_productionRelease(module, playerRoomDatabaseProvider.get());
  }

  public static SharedModule_ProvideAudioChannelContentDao$shared_productionReleaseFactory create(
      SharedModule module, Provider<PlayerRoomDatabase> playerRoomDatabaseProvider) {
    return new SharedModule_ProvideAudioChannelContentDao$shared_productionReleaseFactory(module, playerRoomDatabaseProvider);
  }

  public static AudioChannelContentDao provideAudioChannelContentDao$shared_productionRelease(
      SharedModule instance, PlayerRoomDatabase playerRoomDatabase) {
    // On a null DAO this throws NullPointerException carrying the message, so a failing module
    // method shows up at injection time.
    return Preconditions.checkNotNull(instance.provideAudioChannelContentDao$shared_productionRelease(playerRoomDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
