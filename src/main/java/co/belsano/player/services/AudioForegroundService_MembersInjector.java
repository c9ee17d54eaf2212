/*
 * Dagger members injector that fills three dependency fields of an already created
 * AudioForegroundService, which cannot be private because this same-package class writes them. The
 * constructor and create only store the providers; injectMembers later takes one value from each
 * provider and hands it to the matching static setter, in declaration order. The public static
 * setters can also set one field directly without a provider. The fields stay unset until
 * injectMembers runs, so the service must not use them before that call.
 */
package co.belsano.player.services;

import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.domain.AudioChannelPlayingStatusService;
import co.belsano.player.shared.domain.AudioService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioForegroundService_MembersInjector implements MembersInjector<AudioForegroundService> {
  /**
   * Providers are kept rather than values, so each injectMembers call asks them again; whether
   * that yields a fresh or a shared object depends on how each provider is bound.
   */
  private final Provider<AudioService> audioServiceProvider;

  private final Provider<AudioChannelPlayingStatusService> audioChannelPlayingStatusServiceProvider;

  private final Provider<AppStateRepository> appStateRepositoryProvider;

  public AudioForegroundService_MembersInjector(Provider<AudioService> audioServiceProvider,
      Provider<AudioChannelPlayingStatusService> audioChannelPlayingStatusServiceProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    this.audioServiceProvider = audioServiceProvider;
    this.audioChannelPlayingStatusServiceProvider = audioChannelPlayingStatusServiceProvider;
    this.appStateRepositoryProvider = appStateRepositoryProvider;
  }

  public static MembersInjector<AudioForegroundService> create(
      Provider<AudioService> audioServiceProvider,
      Provider<AudioChannelPlayingStatusService> audioChannelPlayingStatusServiceProvider,
      Provider<AppStateRepository> appStateRepositoryProvider) {
    return new AudioForegroundService_MembersInjector(audioServiceProvider, audioChannelPlayingStatusServiceProvider, appStateRepositoryProvider);
  }

  @Override
  public void injectMembers(AudioForegroundService instance) {
    injectAudioService(instance, audioServiceProvider.get());
    injectAudioChannelPlayingStatusService(instance, audioChannelPlayingStatusServiceProvider.get());
    injectAppStateRepository(instance, appStateRepositoryProvider.get());
  }

  public static void injectAudioService(AudioForegroundService instance,
      AudioService audioService) {
    instance.audioService = audioService;
  }

  public static void injectAudioChannelPlayingStatusService(AudioForegroundService instance,
      AudioChannelPlayingStatusService audioChannelPlayingStatusService) {
    instance.audioChannelPlayingStatusService = audioChannelPlayingStatusService;
  }

  public static void injectAppStateRepository(AudioForegroundService instance,
      AppStateRepository appStateRepository) {
    instance.appStateRepository = appStateRepository;
  }
}
