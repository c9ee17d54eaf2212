/*
 * Makes ReconnectionViewModel instances for Dagger, handing each one the Context its provider
 * supplies at get() time.
 */
package co.belsano.player.ui.main;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReconnectionViewModel_Factory implements Factory<ReconnectionViewModel> {
  private final Provider<Context> contextProvider;

  public ReconnectionViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Builds a new view model on every call; no instance is cached here.
   */
  @Override
  public ReconnectionViewModel get() {
    return newInstance(contextProvider.get());
  }

  public static ReconnectionViewModel_Factory create(Provider<Context> contextProvider) {
    return new ReconnectionViewModel_Factory(contextProvider);
  }

  public static ReconnectionViewModel newInstance(Context context) {
    return new ReconnectionViewModel(context);
  }
}
