/*
 * Assembles DefaultAudioService from four collaborators: an audio channel content DAO, an audio
 * item DAO, the app state repository and the file repository. The constructor or create() stores
 * one provider per collaborator. get() resolves all four and forwards them in a fixed order to
 * newInstance, which calls the service constructor, so every get() yields a new service.
 */
package co.belsano.player.shared.domain;

import co.belsano.player.shared.data.dao.AudioChannelContentDao;
import co.belsano.player.shared.data.dao.AudioItemDao;
import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.storage.FileRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultAudioService_Factory implements Factory<DefaultAudioService> {
  /**
   * This field is named audioChannelDaoProvider but holds a provider of AudioChannelContentDao.
   */
  private final Provider<AudioChannelContentDao> audioChannelDaoProvider;

  private final Provider<AudioItemDao> audioItemDaoProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  private final Provider<FileRepository> fileRepositoryProvider;

  public DefaultAudioService_Factory(Provider<AudioChannelContentDao> audioChannelDaoProvider,
      Provider<AudioItemDao> audioItemDaoProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider) {
    this.audioChannelDaoProvider = audioChannelDaoProvider;
    this.audioItemDaoProvider = audioItemDaoProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
    this.fileRepositoryProvider = fileRepositoryProvider;
  }

  @Override
  public DefaultAudioService get() {
    // Java evaluates arguments left to right, so the providers are queried in the order channel
    // DAO, item DAO, app state, files, and each exactly once per call.
    return newInstance(audioChannelDaoProvider.get(), audioItemDaoProvider.get(), appStateRepositoryProvider.get(), fileRepositoryProvider.get());
  }

  public static DefaultAudioService_Factory create(
      Provider<AudioChannelContentDao> audioChannelDaoProvider,
      Provider<AudioItemDao> audioItemDaoProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider) {
    return new DefaultAudioService_Factory(audioChannelDaoProvider, audioItemDaoProvider, appStateRepositoryProvider, fileRepositoryProvider);
  }

  /**
   * The four parameter types all differ, so a misordered argument fails to compile rather than
   * wiring the wrong object into the service.
   */
  public static DefaultAudioService newInstance(AudioChannelContentDao audioChannelDao,
      AudioItemDao audioItemDao, AppStateRepository appStateRepository,
      FileRepository fileRepository) {
    return new DefaultAudioService(audioChannelDao, audioItemDao, appStateRepository, fileRepository);
  }
}
