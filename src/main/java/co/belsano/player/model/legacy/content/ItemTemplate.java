/*
 * Serializable item template whose XML text is parsed on demand into a SerializableTemplate.
 * buildTemplate must run before the contains methods are useful, because they return false while
 * template is null.
 */
package co.belsano.player.model.legacy.content;

import co.belsano.player.model.legacy.xml.SerializableDataSource;
import co.belsano.player.model.legacy.xml.SerializableTemplate;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class ItemTemplate implements Serializable {

	public String Name;
	public int Width;
	public int Height;
	public String TemplateXml;
	public SerializableTemplate template;
	public int TemplateId;
	public boolean Custom = false;
	private static Logger logger = Logger.getLogger(ItemTemplate.class);


    /**
     * Uses the Simple XML Persister to read TemplateXml; on any parse failure template is set to
     * null and the XML is logged with the exception.
     */
    public void buildTemplate() {
        Serializer serializer = new Persister();
        try {
            template = serializer.read(SerializableTemplate.class, TemplateXml);
        } catch (Exception ex) {
            template = null;
			logger.error("TemplateXml = " + TemplateXml, ex);
        }
    }


    /**
     * True only when the parsed template has a data source with this id; a missing template or
     * empty list gives false.
     */
    public boolean containsDataSource(int dataSourceId){
        boolean contained = false;
        if(this.template != null && this.template.DataSources != null && this.template.DataSources.size() > 0){
            for(SerializableDataSource dataSource : this.template.DataSources){
                if(dataSource.Id == dataSourceId){
                    contained = true;
                    break;
                }
            }
        }
        return contained;
    }

    /**
     * True when the parsed template has at least one queue viewer.
     */
    public boolean containsDataTickets(){
    	return this.template != null && this.template.QueueViewers != null && this.template.QueueViewers.size() > 0;
	}
}
