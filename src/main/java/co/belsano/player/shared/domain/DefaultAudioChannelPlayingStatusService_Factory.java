/*
 * Supplies DefaultAudioChannelPlayingStatusService objects, which need no dependencies, through
 * one shared factory object. create() hands out the holder's single factory, and its get() still
 * builds a fresh service every time through newInstance.
 */
package co.belsano.player.shared.domain;

import dagger.internal.Factory;

public final class DefaultAudioChannelPlayingStatusService_Factory implements Factory<DefaultAudioChannelPlayingStatusService> {
  @Override
  public DefaultAudioChannelPlayingStatusService get() {
    return newInstance();
  }

  public static DefaultAudioChannelPlayingStatusService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DefaultAudioChannelPlayingStatusService newInstance() {
    return new DefaultAudioChannelPlayingStatusService();
  }

  /**
   * The holder class is initialized only when INSTANCE is first read, so the shared factory is
   * created lazily. The JVM runs that initialization once, even under concurrent calls.
   */
  private static final class InstanceHolder {
    private static final DefaultAudioChannelPlayingStatusService_Factory INSTANCE = new DefaultAudioChannelPlayingStatusService_Factory();
  }
}
