/*
 * Supplies AudioChannelPlayingStatusService straight from SharedModule. The module method takes no
 * other dependencies, so get() simply forwards to the static provide method with the stored
 * module.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.domain.AudioChannelPlayingStatusService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedModule_ProvideAudioChannelPlayingStatusServiceFactory implements Factory<AudioChannelPlayingStatusService> {
  private final SharedModule module;

  public SharedModule_ProvideAudioChannelPlayingStatusServiceFactory(SharedModule module) {
    this.module = module;
  }

  @Override
  public AudioChannelPlayingStatusService get() {
    return provideAudioChannelPlayingStatusService(module);
  }

  public static SharedModule_ProvideAudioChannelPlayingStatusServiceFactory create(
      SharedModule module) {
    return new SharedModule_ProvideAudioChannelPlayingStatusServiceFactory(module);
  }

  public static AudioChannelPlayingStatusService provideAudioChannelPlayingStatusService(
      SharedModule instance) {
    // A null return from the module triggers a NullPointerException with this message; a non-null
    // service is returned as is, with no caching here.
    return Preconditions.checkNotNull(instance.provideAudioChannelPlayingStatusService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
