package co.belsano.player.legacy.core.content;

import co.belsano.player.legacy.core.network.ws.DataSourceResponse;

public interface DataSourceWebListener {

  /**
   * Gets the downloaded payload, still in its source format.
   */
  void onDataSourceResponse(DataSourceResponse dataSourceResponse);
}
