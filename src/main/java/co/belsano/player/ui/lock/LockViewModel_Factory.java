/*
 * Creates LockViewModel instances for Dagger, passing the LockService taken from its provider on
 * each get() call.
 */
package co.belsano.player.ui.lock;

import co.belsano.player.shared.domain.LockService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LockViewModel_Factory implements Factory<LockViewModel> {
  private final Provider<LockService> lockServiceProvider;

  public LockViewModel_Factory(Provider<LockService> lockServiceProvider) {
    this.lockServiceProvider = lockServiceProvider;
  }

  @Override
  public LockViewModel get() {
    return newInstance(lockServiceProvider.get());
  }

  public static LockViewModel_Factory create(Provider<LockService> lockServiceProvider) {
    return new LockViewModel_Factory(lockServiceProvider);
  }

  /**
   * Direct construction path for callers that already have a LockService; get() also goes through
   * it.
   */
  public static LockViewModel newInstance(LockService lockService) {
    return new LockViewModel(lockService);
  }
}
