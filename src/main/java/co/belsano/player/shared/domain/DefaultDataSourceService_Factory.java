/*
 * Builds DefaultDataSourceService objects backed by a DataSourceDao. The DAO provider is captured
 * at construction and queried once per get() call, after which newInstance invokes the service
 * constructor. Nothing is cached, so every get() returns a distinct service.
 */
package co.belsano.player.shared.domain;

import co.belsano.player.shared.data.dao.DataSourceDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultDataSourceService_Factory implements Factory<DefaultDataSourceService> {
  private final Provider<DataSourceDao> dataSourceDaoProvider;

  public DefaultDataSourceService_Factory(Provider<DataSourceDao> dataSourceDaoProvider) {
    this.dataSourceDaoProvider = dataSourceDaoProvider;
  }

  @Override
  public DefaultDataSourceService get() {
    return newInstance(dataSourceDaoProvider.get());
  }

  public static DefaultDataSourceService_Factory create(
      Provider<DataSourceDao> dataSourceDaoProvider) {
    return new DefaultDataSourceService_Factory(dataSourceDaoProvider);
  }

  public static DefaultDataSourceService newInstance(DataSourceDao dataSourceDao) {
    return new DefaultDataSourceService(dataSourceDao);
  }
}
