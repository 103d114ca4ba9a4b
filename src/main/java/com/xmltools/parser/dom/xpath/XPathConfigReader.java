/*
 * Reads single text values from a parsed XML document by XPath expression.
 */
package com.xmltools.parser.dom.xpath;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

public final class XPathConfigReader {
    private XPathConfigReader() {
    }

    /**
     * The text of the node the expression selects, e.g. "/Root/Key"; "" when there is none.
     */
    public static String readValue(Document document, String expression) throws XPathExpressionException {
        // evaluate returns the string value of the first selected node in document order; a new
        // XPath is built on every call.
        return XPathFactory.newInstance().newXPath().evaluate(expression, document).trim();
    }
}
