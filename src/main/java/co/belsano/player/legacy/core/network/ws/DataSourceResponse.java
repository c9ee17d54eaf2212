/*
 * Pairs a SerializableDataSource with its data, kept as a raw string, in public fields.
 */
package co.belsano.player.legacy.core.network.ws;

import co.belsano.player.model.legacy.xml.SerializableDataSource;

public class DataSourceResponse  {

	public SerializableDataSource dataSource;

	public String data;
	
}
