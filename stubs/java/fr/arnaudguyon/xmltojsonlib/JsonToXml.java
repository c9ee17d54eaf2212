// Stand-in for XmlToJson's JsonToXml (fr.arnaudguyon.xmltojsonlib), which is not served: JSON text to XML text
// through org.json. Each key becomes an element; array items repeat the element of their key.
package fr.arnaudguyon.xmltojsonlib;

import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonToXml {
    public static class Builder {
        private final JSONObject json;

        public Builder(String jsonString) throws JSONException { json = new JSONObject(jsonString); }

        public JsonToXml build() { return new JsonToXml(json); }
    }

    private final JSONObject json;

    private JsonToXml(JSONObject json) { this.json = json; }

    @Override
    public String toString() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        appendObject(xml, json);
        return xml.toString();
    }

    private static void appendObject(StringBuilder xml, JSONObject object) {
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            appendValue(xml, key, object.opt(key));
        }
    }

    private static void appendValue(StringBuilder xml, String name, Object value) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) appendValue(xml, name, array.opt(i));
            return;
        }
        if (value == null || value == JSONObject.NULL) {
            xml.append('<').append(name).append("/>");
            return;
        }
        xml.append('<').append(name).append('>');
        if (value instanceof JSONObject) appendObject(xml, (JSONObject) value);
        else escape(xml, value.toString());
        xml.append("</").append(name).append('>');
    }

    private static void escape(StringBuilder xml, String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': xml.append("&lt;"); break;
                case '>': xml.append("&gt;"); break;
                case '&': xml.append("&amp;"); break;
                case '"': xml.append("&quot;"); break;
                case '\'': xml.append("&apos;"); break;
                default: xml.append(c);
            }
        }
    }
}
