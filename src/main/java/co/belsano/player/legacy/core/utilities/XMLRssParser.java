/*
 * Fetches an RSS feed from the URL given at construction, parses it with DOM, and turns each item
 * element into an RssNew holding a title and a summary. The comma-separated field string decides
 * which of the two child elements are copied. A malformed URL is only logged. parse catches and
 * logs every exception and returns the items collected so far, which may be an empty list.
 */
package co.belsano.player.legacy.core.utilities;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLRssParser {
    private static Logger logger = Logger.getLogger(XMLRssParser.class);
    /**
     * parse tests membership with contains on this raw string, which is a case-sensitive substring
     * check on the element's actual name. So "title" also matches inside "subtitle", and an
     * element named "Title" passes equalsIgnoreCase but needs "Title" in this string.
     */
    private final String Fields;
    private final String[] fieldNames;
    private final int fieldCount;
    /**
     * This stays null when the URL is malformed. parse then throws at openConnection, catches it,
     * and returns an empty list.
     */
    private URL url;

    public XMLRssParser(String urlString, String fieldNames) {
        this.Fields = fieldNames;
        this.fieldNames = fieldNames.split(",");
        this.fieldCount = this.fieldNames.length;

        try {
            this.url = new URL(urlString);
        }
        catch (MalformedURLException error) {
            logger.error("Getting URL from " + urlString, error);
        }
    }

    public ArrayList<RssNew> parse() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        ArrayList<RssNew> result  = new ArrayList<>();
        try {
            // Keep external entities of the remote feed unresolved
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (ParserConfigurationException unsupported) {
                // Feature not supported by this parser
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document;
            // try-with-resources closes the connection stream once parsing finishes or fails.
            try (InputStream input = url.openConnection().getInputStream()) {
                document = builder.parse(input);
            }

            if (document != null) {
                Node node;
                Element element = document.getDocumentElement();
                // getElementsByTagName returns every descendant named item, at any depth, in
                // document order.
                NodeList nodeList = element.getElementsByTagName("item");
                for (int i = 0 ; i < nodeList.getLength() ; i++) {
                    RssNew rssNew = new RssNew();
                    node = nodeList.item(i);

                    // Child nodes include whitespace text nodes, named "#text", which match
                    // neither branch.
                    NodeList valueList = node.getChildNodes();
                    for (int j = 0 ; j < valueList.getLength() ; j++) {
                        Node value = valueList.item(j);
                        String name = value.getNodeName();
                        // Only the first child's value is used, so the element must start with its
                        // text.
                        if (name.equalsIgnoreCase("title") && Fields.contains(name) && value.getFirstChild() != null) {
                            rssNew.setTitle(value.getFirstChild().getNodeValue());
                        }
                        else if (name.equalsIgnoreCase("description") && Fields.contains(name) && value.getFirstChild() != null) {
                            // Text after the first " ] " is kept. For example, "Local ] Rain
                            // expected" has index 5, so the summary starts at 8 and is "Rain
                            // expected". With no marker, the whole text is kept.
                            int index = value.getFirstChild().getNodeValue().indexOf(" ] ");

                            rssNew.setSummary(value.getFirstChild().getNodeValue().substring(index < 0 ? 0 : index + 3));
                        }
                    }
                    // Each item is added even when neither field was set.
                    result.add(rssNew);
                }
            }
        }
        catch (Exception error) {
            logger.error("", error);
        }

        return result;
    }
}
