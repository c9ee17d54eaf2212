/*
 * Provides a ScreenLockService over an AdminTaskDao: get() resolves the DAO provider, then the
 * static helper calls SharedModule.provideScreenLockService and fails on a null return.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.dao.AdminTaskDao;
import co.belsano.player.shared.domain.ScreenLockService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideScreenLockServiceFactory implements Factory<ScreenLockService> {
  private final SharedModule module;

  private final Provider<AdminTaskDao> adminTaskDaoProvider;

  /**
   * The constructor only stores the module and the provider and does not check either for null. No
   * dependency is resolved until get() is called, so building the factory cannot fail on a missing
   * AdminTaskDao.
   */
  public SharedModule_ProvideScreenLockServiceFactory(SharedModule module,
      Provider<AdminTaskDao> adminTaskDaoProvider) {
    this.module = module;
    this.adminTaskDaoProvider = adminTaskDaoProvider;
  }

  @Override
  public ScreenLockService get() {
    return provideScreenLockService(module, adminTaskDaoProvider.get());
  }

  public static SharedModule_ProvideScreenLockServiceFactory create(SharedModule module,
      Provider<AdminTaskDao> adminTaskDaoProvider) {
    return new SharedModule_ProvideScreenLockServiceFactory(module, adminTaskDaoProvider);
  }

  public static ScreenLockService provideScreenLockService(SharedModule instance,
      AdminTaskDao adminTaskDao) {
    return Preconditions.checkNotNull(instance.provideScreenLockService(adminTaskDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
