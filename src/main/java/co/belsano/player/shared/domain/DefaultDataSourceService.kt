/*
 * Looks up a data source by id through the named DataSourceDao and converts the DAO result to an
 * Observable for the DataSourceService interface.
 */
package co.belsano.player.shared.domain

import co.belsano.player.model.persistence.DataSourceEntity
import co.belsano.player.shared.data.dao.DataSourceDao

import io.reactivex.Observable

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Singleton
open class DefaultDataSourceService @Inject constructor(
        @Named("dataSourceDao") private val dataSourceDao: DataSourceDao
): DataSourceService {

    override fun getDataSource(dataSourceId: Int): Observable<DataSourceEntity> =
            dataSourceDao.getDataSource(dataSourceId).toObservable()
}
