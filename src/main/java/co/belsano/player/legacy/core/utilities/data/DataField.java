/*
 * Parses one {{...}} expression into an optional data source id, a chain of tag steps and a
 * trailing function, then evaluates it against a DOM Document. Parse errors inside the try are
 * caught: they set isValid false and keep the exception in lastException, and eval then returns
 * empty text. getNode walks the steps, each searching beneath the previous match, and eval applies
 * text() or attr(name) to the node reached. NodeExpression parses one step and NodeFunction parses
 * the function.
 */
package co.belsano.player.legacy.core.utilities.data;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Expression form: {{[dataSourceId,] (tag.tag[index].tag[attribute=value]) [.text() | .attr(name)]}}
public class DataField {
    private static final String textFunction = "text";
    private static final String attrFunction = "attr";

    private String expression;
    /**
     * This holds the raw expression when it has no usable braces, and empty text otherwise.
     */
    private String value;
    private int dataSourceId;
    private ArrayList<NodeExpression> nodeExpressions;
    private NodeFunction nodeFunction;
    private Exception lastException;
    private boolean isValid;

    public DataField(String expression) {
        this.lastException = null;
        this.dataSourceId = -1;
        this.value = "";
        this.nodeExpressions = new ArrayList<NodeExpression>();
        this.expression = expression;
        try {
            // If there is no "{{", or it sits after the last "}}", the text is kept as value.
            // isValid is then set true but no steps exist, so isValid() reports false.
            if (expression.lastIndexOf("{{") < 0 || expression.lastIndexOf("{{") >= expression.lastIndexOf("}}")) {
                this.value = expression;
            }
            else {
                expression = expression.replace("{{", "").replace("}}", "");
                if (!expression.contains("(") || !expression.contains(")")) {
                    this.isValid = false;
                    return;
                }
                if (expression.contains(",")) {
                    // indexOf(44), (40) and (41) look up the characters ',', '(' and ')'. An id is
                    // taken only when the comma precedes '('. For example, "3,
                    // (rss.item[1].title).text()" gives id 3, the path "rss.item[1].title" and the
                    // function ".text()".
                    if (expression.indexOf(44) < expression.indexOf(40)) {
                        String tempId = expression.substring(0, expression.indexOf(44));
                        try {
                            this.dataSourceId = Integer.parseInt(tempId.trim());
                        }
                        catch (NumberFormatException error) {
                            this.lastException = new Exception("Number format " + tempId + " | Formula: " + expression);
                            this.isValid = false;
                            return;
                        }
                        expression = expression.substring(expression.indexOf(44) + 1);
                    }
                }
                String nodePaths = expression.substring(expression.indexOf(40) + 1, expression.indexOf(41));
                // Paths are split on every dot, so a tag or filter value containing '.' is split
                // into separate steps.
                for (String path : nodePaths.split("\\.")) {
                    this.nodeExpressions.add(new NodeExpression(path.trim()));
                }
                this.nodeFunction = new NodeFunction(expression.substring(expression.indexOf(41) + 1).trim());
            }
            this.isValid = true;
        }
        catch (Exception error2) {
            this.lastException = error2;
            this.isValid = false;
            this.value = "";
        }
    }

    /**
     * Any exception, such as a null node or a node that is not an Element, is stored, and empty
     * text is returned.
     */
    public String eval(Document doc) {
        if (this.isValid()) {
            try {
                Node node = getNode(doc);
                if (this.nodeFunction.function.equals(DataField.textFunction)) {
                    return node.getTextContent();
                }
                if (this.nodeFunction.function.equals(DataField.attrFunction)) {
                    return ((Element)node).getAttribute(this.nodeFunction.attribute);
                }
            }
            catch (Exception error) {
                this.lastException = error;
            }
        }
        return "";
    }

    public boolean isValid() {
        return this.isValid && this.nodeExpressions.size() > 0;
    }

    public int getDataSourceId() {
        return this.dataSourceId;
    }

    public String getExpression() {
        return this.expression;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * The first step searches the whole document, and later steps search under the previous node.
     * If a tag is not found at all, the node from the previous step is returned, or null on the
     * first step. An index past the end yields null and stops the walk.
     */
    private Node getNode(Document doc) {
        Node node = null;
        int i = 0;
        do {
            NodeExpression exp = this.nodeExpressions.get(i++);
            NodeList nodeList;
            if (node == null) {
                nodeList = doc.getElementsByTagName(exp.tag);
            }
            else {
                nodeList = ((Element)node).getElementsByTagName(exp.tag);
            }
            if (nodeList.getLength() <= 0) {
                return node;
            }
            if (exp.filterAttribute.isEmpty()) {
                node = nodeList.item(exp.index);
            }
            else {
                // The filter counts the elements whose attribute equals the value and keeps the
                // index-th of them. For example, "item[type=news][1]" picks the second item with
                // type="news".
                node = null;
                int count = 0;
                for (int j = 0; j < nodeList.getLength(); ++j) {
                    Node temp = nodeList.item(j);
                    if (temp instanceof Element) {
                        if (((Element)temp).getAttribute(exp.filterAttribute).equals(exp.filterValue)) {
                            if (count == exp.index) {
                                node = temp;
                                break;
                            }
                            ++count;
                        }
                    }
                }
            }
        } while (node != null && i < this.nodeExpressions.size());
        return node;
    }

    public class NodeFunction {
        private String function;
        private String attribute;

        /**
         * An empty function defaults to text. Otherwise the name is the text before '(' with dots
         * removed, and any name other than attr falls back to text. A non-empty function with no
         * '(' makes substring throw, which leaves the field invalid.
         */
        public NodeFunction(String functions) {
            this.attribute = "";
            functions = functions.trim();
            if (functions.isEmpty()) {
                this.function = DataField.textFunction;
                return;
            }
            this.function = functions.substring(0, functions.indexOf(40)).replace(".", "").trim();
            switch (this.function) {
                case attrFunction: {
                    if (functions.indexOf(40) >= 0 && functions.indexOf(40) < functions.indexOf(41)) {
                        // Quotes are stripped, so attr("href") and attr('href') both read the href
                        // attribute.
                        this.attribute = functions.substring(functions.indexOf(40) + 1, functions.indexOf(41)).replace("\"", "").replace("'", "");
                        break;
                    }
                    this.function = DataField.textFunction;
                    break;
                }
                case textFunction: {
                    break;
                }
                default: {
                    this.function = DataField.textFunction;
                    break;
                }
            }
        }
    }

    public class NodeExpression {
        private String tag;
        private int index;
        private String filterAttribute;
        private String filterValue;

        /**
         * Accepted forms are "tag" (index 0), "tag[2]", "tag[attr=val]" (index 0) and
         * "tag[attr=val][1]". A '[' without ']' throws, which makes the field invalid.
         */
        public NodeExpression(String expression) throws Exception {
            this.filterAttribute = "";
            this.filterValue = "";
            if (!expression.contains("[")) {
                this.index = 0;
                this.tag = expression;
            }
            else {
                if (!expression.contains("]")) {
                    throw new Exception("Bad format");
                }
                this.tag = expression.substring(0, expression.indexOf("[")).trim();
                String filters = expression.substring(expression.indexOf("[") + 1, expression.indexOf("]")).replace("\"", "").replace("'", "").trim();
                if (!filters.contains("=")) {
                    this.index = Integer.parseInt(filters.trim());
                }
                else {
                    // Only the first two parts are used, so "a=" has no second part and throws,
                    // which makes the field invalid.
                    String[] filterNodes = filters.split("=");
                    this.filterAttribute = filterNodes[0];
                    this.filterValue = filterNodes[1];
                    if (expression.substring(expression.indexOf("]") + 1).replace("\"", "").replace("'", "").trim().isEmpty()) {
                        this.index = 0;
                    }
                    else {
                        String rest = expression.substring(expression.indexOf("]") + 1);
                        // The index is read from the second bracket pair that follows the filter.
                        this.index = Integer.parseInt(rest.substring(rest.indexOf("[") + 1, rest.indexOf("]")).replace("\"", "").replace("'", "").trim());
                    }
                }
            }
        }
    }
}
