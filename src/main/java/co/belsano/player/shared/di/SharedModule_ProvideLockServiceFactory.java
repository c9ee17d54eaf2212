/*
 * Provides a LockService built on an InstalledAppDao: get() resolves the DAO provider and hands
 * the DAO to SharedModule.provideLockService through the static helper, which rejects a null
 * result.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.dao.InstalledAppDao;
import co.belsano.player.shared.domain.LockService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideLockServiceFactory implements Factory<LockService> {
  private final SharedModule module;

  private final Provider<InstalledAppDao> installedAppDaoProvider;

  public SharedModule_ProvideLockServiceFactory(SharedModule module,
      Provider<InstalledAppDao> installedAppDaoProvider) {
    this.module = module;
    this.installedAppDaoProvider = installedAppDaoProvider;
  }

  @Override
  public LockService get() {
    // Each call resolves a DAO and invokes the module again. Nothing is stored in this class, so
    // whether one LockService is shared depends on scoping set up outside it.
    return provideLockService(module, installedAppDaoProvider.get());
  }

  public static SharedModule_ProvideLockServiceFactory create(SharedModule module,
      Provider<InstalledAppDao> installedAppDaoProvider) {
    return new SharedModule_ProvideLockServiceFactory(module, installedAppDaoProvider);
  }

  public static LockService provideLockService(SharedModule instance,
      InstalledAppDao installedAppDao) {
    return Preconditions.checkNotNull(instance.provideLockService(installedAppDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
