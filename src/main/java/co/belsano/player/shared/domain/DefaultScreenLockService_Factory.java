/*
 * Produces DefaultScreenLockService objects backed by an AdminTaskDao. get() resolves the stored
 * provider and forwards the DAO to newInstance, which calls the service constructor.
 */
package co.belsano.player.shared.domain;

import co.belsano.player.shared.data.dao.AdminTaskDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultScreenLockService_Factory implements Factory<DefaultScreenLockService> {
  /**
   * Named taskParamsDaoProvider, yet it provides AdminTaskDao, the type the service constructor
   * receives.
   */
  private final Provider<AdminTaskDao> taskParamsDaoProvider;

  public DefaultScreenLockService_Factory(Provider<AdminTaskDao> taskParamsDaoProvider) {
    this.taskParamsDaoProvider = taskParamsDaoProvider;
  }

  @Override
  public DefaultScreenLockService get() {
    return newInstance(taskParamsDaoProvider.get());
  }

  public static DefaultScreenLockService_Factory create(
      Provider<AdminTaskDao> taskParamsDaoProvider) {
    return new DefaultScreenLockService_Factory(taskParamsDaoProvider);
  }

  public static DefaultScreenLockService newInstance(AdminTaskDao taskParamsDao) {
    return new DefaultScreenLockService(taskParamsDao);
  }
}
