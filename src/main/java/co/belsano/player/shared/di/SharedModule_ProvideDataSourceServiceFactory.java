/*
 * Supplies a DataSourceService to the injector by taking a DataSourceDao from its provider and
 * handing it to SharedModule.provideDataSourceService. Both get() and the static helper go through
 * one path, so both reject a null result the same way.
 */
package co.belsano.player.shared.di;

import co.belsano.player.shared.data.dao.DataSourceDao;
import co.belsano.player.shared.domain.DataSourceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedModule_ProvideDataSourceServiceFactory implements Factory<DataSourceService> {
  private final SharedModule module;

  private final Provider<DataSourceDao> dataSourceDaoProvider;

  public SharedModule_ProvideDataSourceServiceFactory(SharedModule module,
      Provider<DataSourceDao> dataSourceDaoProvider) {
    this.module = module;
    this.dataSourceDaoProvider = dataSourceDaoProvider;
  }

  @Override
  public DataSourceService get() {
    // No result is cached here: each call asks the provider for a DAO again and runs the module
    // method again.
    return provideDataSourceService(module, dataSourceDaoProvider.get());
  }

  public static SharedModule_ProvideDataSourceServiceFactory create(SharedModule module,
      Provider<DataSourceDao> dataSourceDaoProvider) {
    return new SharedModule_ProvideDataSourceServiceFactory(module, dataSourceDaoProvider);
  }

  public static DataSourceService provideDataSourceService(SharedModule instance,
      DataSourceDao dataSourceDao) {
    return Preconditions.checkNotNull(instance.provideDataSourceService(dataSourceDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
