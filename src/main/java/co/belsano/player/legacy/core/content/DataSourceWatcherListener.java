package co.belsano.player.legacy.core.content;

import co.belsano.player.model.legacy.xml.SerializableDataSource;

import org.w3c.dom.Document;

public interface DataSourceWatcherListener {

  /**
   * Gets the parsed cached XML; the shown caller never passes a null document.
   */
  void onDataSourceUpdated(SerializableDataSource dataSource, Document document);

}
