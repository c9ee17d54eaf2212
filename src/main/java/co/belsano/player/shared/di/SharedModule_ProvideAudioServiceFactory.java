/*
 * Builds AudioService through SharedModule from four collaborators: the audio channel content DAO,
 * the audio item DAO, the app state repository and the file repository. get() resolves the four
 * providers in that order, and the static provideAudioService hands the results to the module and
 * rejects a null service. create() and the constructor only store the providers, so none of the
 * dependencies is built until get() is called.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.dao.AudioChannelContentDao;
import co.belsano.player.shared.data.dao.AudioItemDao;
import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.storage.FileRepository;
import co.belsano.player.shared.domain.AudioService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideAudioServiceFactory implements Factory<AudioService> {
  private final SharedModule module;

  /**
   * Although it is named for the channel DAO, it is typed as AudioChannelContentDao and feeds the
   * audioChannelContentDao parameter of provideAudioService.
   */
  private final Provider<AudioChannelContentDao> audioChannelDaoProvider;

  private final Provider<AudioItemDao> audioItemDaoProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  private final Provider<FileRepository> fileRepositoryProvider;

  public SharedModule_ProvideAudioServiceFactory(SharedModule module,
      Provider<AudioChannelContentDao> audioChannelDaoProvider,
      Provider<AudioItemDao> audioItemDaoProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider) {
    this.module = module;
    this.audioChannelDaoProvider = audioChannelDaoProvider;
    this.audioItemDaoProvider = audioItemDaoProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
    this.fileRepositoryProvider = fileRepositoryProvider;
  }

  @Override
  public AudioService get() {
    // Java evaluates arguments left to right, so if resolving one provider throws, the providers
    // after it are not asked and the module is never called.
    return provideAudioService(module, audioChannelDaoProvider.get(), audioItemDaoProvider.get(), appStateRepositoryProvider.get(), fileRepositoryProvider.get());
  }

  public static SharedModule_ProvideAudioServiceFactory create(SharedModule module,
      Provider<AudioChannelContentDao> audioChannelDaoProvider,
      Provider<AudioItemDao> audioItemDaoProvider,
      Provider<AppStateRepository> appStateRepositoryProvider,
      Provider<FileRepository> fileRepositoryProvider) {
    return new SharedModule_ProvideAudioServiceFactory(module, audioChannelDaoProvider, audioItemDaoProvider, appStateRepositoryProvider, fileRepositoryProvider);
  }

  public static AudioService provideAudioService(SharedModule instance,
      AudioChannelContentDao audioChannelContentDao, AudioItemDao audioItemDao,
      AppStateRepository appStateRepository, FileRepository fileRepository) {
    // A null AudioService causes NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideAudioService( audioChannelContentDao,  audioItemDao,  appStateRepository,  fileRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
