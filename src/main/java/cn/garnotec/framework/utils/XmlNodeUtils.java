package cn.garnotec.framework.utils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads values from DOM nodes of the conf and schema files.
 */
public class XmlNodeUtils {

    /**
     * The node's text, trimmed; null for a null node.
     */
    public static String getValue(Node node) {
        if (node == null) return null;
        String text = node.getTextContent();
        return text == null ? null : text.trim();
    }

    /**
     * The attribute's value, or null when the node or the attribute is absent.
     */
    public static String getAttr(Node node, String attrName) {
        if (node == null) return null;
        NamedNodeMap attrs = node.getAttributes();
        if (attrs == null) return null;
        Node attr = attrs.getNamedItem(attrName);
        return attr == null ? null : attr.getNodeValue();
    }
}
