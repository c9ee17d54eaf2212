/*
 * Callback that takes a data source together with its parsed XML document to update shown data.
 */
package co.belsano.player.ui.legacy.controls;

import co.belsano.player.model.legacy.xml.SerializableDataSource;

import org.w3c.dom.Document;

public interface IAxDataSourceListener {
    void updateData(SerializableDataSource dataSource, Document document);
}
