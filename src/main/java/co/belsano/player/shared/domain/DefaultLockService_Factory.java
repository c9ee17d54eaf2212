/*
 * Supplies DefaultLockService objects that depend on an InstalledAppDao. The constructor or
 * create() stores the DAO provider, and get() resolves it and calls newInstance. newInstance can
 * also be called directly with a DAO to build the service without the provider.
 */
package co.belsano.player.shared.domain;

import co.belsano.player.shared.data.dao.InstalledAppDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultLockService_Factory implements Factory<DefaultLockService> {
  private final Provider<InstalledAppDao> installedAppDaoProvider;

  public DefaultLockService_Factory(Provider<InstalledAppDao> installedAppDaoProvider) {
    this.installedAppDaoProvider = installedAppDaoProvider;
  }

  @Override
  public DefaultLockService get() {
    return newInstance(installedAppDaoProvider.get());
  }

  public static DefaultLockService_Factory create(Provider<InstalledAppDao> installedAppDaoProvider) {
    return new DefaultLockService_Factory(installedAppDaoProvider);
  }

  public static DefaultLockService newInstance(InstalledAppDao installedAppDao) {
    return new DefaultLockService(installedAppDao);
  }
}
