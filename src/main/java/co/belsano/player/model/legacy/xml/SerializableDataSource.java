/*
 * Binds one datasource element from the template's datasources list. Unlike most element classes
 * here, its id is parsed as an int.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "datasource", strict = false)
public class SerializableDataSource implements Serializable {
	

	public SerializableDataSource() {

	}

	/**
	 * An absent id leaves 0, which cannot be told apart from id="0". Period behaves the same way.
	 */
	@Attribute(name = "id", required = false)
	public int Id;

	@Attribute(name = "name", required = false)
	public String Name;

	@Attribute(name = "format", required = false)
	public String Format;

	@Attribute(name = "url", required = false)
	public String Url;

	@Attribute(name = "encoding", required = false)
	public String Encoding;
	
	@Attribute(name = "period", required = false)
	public int Period;

}
