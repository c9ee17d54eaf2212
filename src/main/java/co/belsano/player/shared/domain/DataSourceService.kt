/*
 * Looks up one stored data source entity by its integer id, as an Observable.
 */
package co.belsano.player.shared.domain

import co.belsano.player.model.persistence.DataSourceEntity

import io.reactivex.Observable

interface DataSourceService {
    fun getDataSource(dataSourceId: Int): Observable<DataSourceEntity>
}
