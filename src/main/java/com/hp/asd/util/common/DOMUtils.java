/*
 * Builds, parses, walks and reformats DOM trees. One lazily created DocumentBuilder is shared
 * under a lock for new and parsed documents, while resource loading builds its own. Helpers find,
 * iterate and remove direct child elements, strip or re-indent the text between elements, and
 * register id attributes with Xerces documents so getElementById can find them; the id and adopt
 * helpers act only on Xerces document classes. Most parse and setup failures end in a null result
 * rather than an exception.
 */
package com.hp.asd.util.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.dom.DeferredDocumentImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DOMUtils
{
    private static final String EOL = "\n";

    /**
     * The factory and builder are created together on first use and then reused; JAXP builders are
     * not thread-safe, so they are touched only while holding lock.
     */
    private static DocumentBuilderFactory m_factory = null;
    private static DocumentBuilder m_builder = null;
    private static Object lock = new Object();

    /**
     * Factory method to return a new org.w3c.dom.Document.
     * Encapsulates creation logic like:
     *   m_factory = DocumentBuilderFactory.newInstance();
     *   m_builder = m_factory.newDocumentBuilder();
     * @return org.w3c.dom.Document
     */
    public static Document newDocument()
    {
        Document doc = null;
        try
        {
            synchronized(lock)
            {
                if (m_factory == null || m_builder == null)
                {
                    m_factory = DocumentBuilderFactory.newInstance();
                    m_builder = m_factory.newDocumentBuilder();
                }
                // The result is an empty document with no root element; if the builder cannot be
                // configured the method returns null instead.
                doc = m_builder.newDocument();
            }
        }
        catch (ParserConfigurationException ex)
        {
        }
        catch (java.lang.NullPointerException ex) { }
        return doc;
    }

    /**
     * Factory method to return a new org.w3c.dom.Document.
     * Encapsulates creation logic like:
     *   m_factory = DocumentBuilderFactory.newInstance();
     *   m_builder = m_factory.newDocumentBuilder();
     * @param xmlText String containing XML text to be parsed by the builder
     * @return org.w3c.dom.Document
     */
    public static Document newDocument(String xmlText)
    {
        Document doc = null;

        try
        {
            synchronized(lock)
            {
                if (m_factory == null || m_builder == null)
                {
                    m_factory = DocumentBuilderFactory.newInstance();
                    m_builder = m_factory.newDocumentBuilder();
                }
                // external entities resolve to nothing
                m_builder.setEntityResolver(new EntityResolver() {
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                // The text is read as characters, so neither the platform charset nor an encoding
                // in the XML declaration changes it.
                org.xml.sax.InputSource input = new org.xml.sax.InputSource(new StringReader(xmlText));
                // A null xmlText makes the StringReader throw NullPointerException and malformed
                // text throws SAXException; both are caught below and null is returned.
                doc = m_builder.parse(input);
            }
        }
        catch (ParserConfigurationException ex)
        {
        }
        catch (IOException ioe)
        {
        }
        catch (SAXException ex1)
        {
        }
        catch (java.lang.NullPointerException ex) { }
        return doc;
    }

    public static int getIntAttr(Element el, String attrName, int defVal)
    {
        try {
            // A missing attribute reads as "", which fails to parse like any non-number, so
            // getIntAttr(el, "size", 10) gives 10 for size="" or size="x" and 7 for size="7".
            return Integer.parseInt(el.getAttribute(attrName));
        }
        catch (NumberFormatException ex) {
            return defVal;
        }
    }

    public static Element getFirstChildElement(Element el)
    {
        // Only direct children are scanned; text, comments and other nodes before the first
        // element are skipped, and null means there is no element child.
        Node n = el.getFirstChild();
        while (n != null) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element)n;
            }
            n = n.getNextSibling();
        }
        return null;
    }

    public static Element getChildByTagName(Element el, String tagName)
    {
        Node n = el.getFirstChild();
        while (n != null) {
            // getNodeName includes any prefix, so a child written as x:item matches "x:item" but
            // not "item".
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tagName)) {
                return (Element)n;
            }
            n = n.getNextSibling();
        }
        return null;
    }

    public static Iterator getChildrenByTagName(Element el, String tagName)
    {
        return new ChildIterator(el, Node.ELEMENT_NODE, tagName);
    }

    public static void removeChildrenByTagName(Element el, String tagName)
    {
        Node n = el.getFirstChild();
        while (n != null) {
            // The next sibling is read before removal because a removed node no longer links to
            // its old siblings.
            Node child = n;
            n = n.getNextSibling();
            if (child.getNodeType() == Node.ELEMENT_NODE &&
                child.getNodeName().equals(tagName)) {
                el.removeChild(child);
            }
        }
    }

    /**
     * Walks the direct children of one element, yielding only nodes of m_type and, when m_name is
     * non-null, only those with that node name.
     */
    static final class ChildIterator implements Iterator
    {
        /**
         * m_next always holds the next matching child or null, which is what hasNext reports;
         * m_current is the node last returned, kept for remove.
         */
        Node m_next, m_current;
        short m_type;
        String m_name;
        private ChildIterator(Element el, short type, String name)
        {
            m_current = null;
            m_type = type;
            m_name = name;
            m_next = el.getFirstChild();
            advanceNext();
        }
        private void advanceNext()
        {
            while (m_next != null && (m_next.getNodeType() != m_type || (m_name != null && !m_next.getNodeName().equals(m_name)))) {
                m_next = m_next.getNextSibling();
            }
        }
        public boolean hasNext()
        {
            return m_next != null;
        }
        public Object next()
        {
            m_current = m_next;
            // The sibling is taken before the node is returned, so removing it through remove does
            // not end the walk.
            m_next = m_current.getNextSibling();
            advanceNext();
            return m_current;
        }
        public void remove()
        {
            // Only the node from the latest next call is removed, and m_current is cleared
            // afterwards.
            Element p = (Element) m_current.getParentNode();
            p.removeChild(m_current);
            m_current = null;
        }
    }

    /**
     * Strip whitespace nodes from an XML Document.
     * @param node
     */
    public static void strip(Node node)
    {
        if (node == null) return;
        switch (node.getNodeType())
        {
        case Node.DOCUMENT_NODE:
            strip(((Document)node).getDocumentElement());
            break;
        case Node.ELEMENT_NODE:
        {
            // Text and CDATA children are only collected during the walk, since removing them at
            // once would break the sibling chain being followed.
            List whitespaces = new LinkedList();
            boolean hasElements = false;
            Node child = node.getFirstChild();
            while (child != null)
            {
                short type = child.getNodeType();
                // Every text and CDATA child is removed, whitespace or not, but only from elements
                // that also hold a non-text child such as an element or comment; an element
                // holding only text, like <v>12</v>, keeps it.
                if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
                    whitespaces.add(child);
                } else {
                    hasElements = true;
                    strip(child);
                }
                child = child.getNextSibling();
            }

            if (hasElements)
            {
                for (Iterator i = whitespaces.iterator(); i.hasNext();) {
                    ((Element)node).removeChild((Node)i.next());
                }
            }
        }
        }
    }

    private static Text createIndentText(Document doc, int length)
    {
        // The node is a newline followed by length spaces, so length 4 gives "\n    ".
        StringBuffer buf = new StringBuffer(EOL);
        for (int i = 0; i < length; i++) buf.append(' ');
        return doc.createTextNode(buf.toString());
    }

    /**
     * Indent XML text in an XML Document.
     * @param node
     */
    public static void indent(Node node, int depth, int spacesPerDepth)
    {
        if (node == null) return;
        switch (node.getNodeType())
        {
        case Node.DOCUMENT_NODE:
            indent(((Document)node).getDocumentElement(), depth, spacesPerDepth);
            break;
        case Node.ELEMENT_NODE:
        {
            Document doc = node.getOwnerDocument();
            List whitespaces = new LinkedList();
            boolean hasElements = false;
            Node child = node.getFirstChild();
            int childDepth = depth+1;
            // With spacesPerDepth 2 at depth 0, each child of the root gets "\n  " before it and
            // the root's closing tag gets "\n".
            int length = childDepth*spacesPerDepth;
            while (child != null)
            {
                short type = child.getNodeType();
                if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
                    whitespaces.add(child);
                } else {
                    hasElements = true;
                    // The indent goes before the child, so the walk, which continues from the
                    // child's next sibling, never revisits it, and since it is not in whitespaces
                    // it survives the removal below.
                    node.insertBefore(createIndentText(doc, length), child);
                    indent(child, depth+1, spacesPerDepth);
                }
                child = child.getNextSibling();
            }

            if (hasElements)
            {
                for (Iterator i = whitespaces.iterator(); i.hasNext();) {
                    ((Element)node).removeChild((Node)i.next());
                }
                // This last indent, one level shallower than the children's, puts the closing tag
                // on its own line.
                node.appendChild(createIndentText(doc, depth*spacesPerDepth));
            }
        }
        }
    }

    /**
     * Tells a Xerces document that the value of el's idName attribute is an id, so getElementById
     * returns el for it; documents of other classes are left unchanged.
     */
    public static void registerId(Element el, String idName)
    {
        // getAttribute gives "" for an element without the attribute, which registers nothing.
        String id = el.getAttribute(idName);
        if (id == null || id.length() == 0) return;

        try {
            Document doc = el.getOwnerDocument();
            if (doc instanceof org.apache.xerces.dom.DocumentImpl) {
                ((org.apache.xerces.dom.DocumentImpl)doc).putIdentifier(id, el);
            }
            else if (doc instanceof org.apache.xerces.dom.DeferredDocumentImpl) {
                ((org.apache.xerces.dom.DeferredDocumentImpl)doc).putIdentifier(id, el);
            }
        } catch (ClassCastException ex) {
        }
    }

    /**
     * Removes the id mapping held under el's idName value, the reverse of registerId.
     */
    public static void unregisterId(Element el, String idName)
    {
        String id = el.getAttribute(idName);
        if (id == null) return;

        try {
            Document doc = el.getOwnerDocument();
            if (doc instanceof org.apache.xerces.dom.DocumentImpl) {
                ((org.apache.xerces.dom.DocumentImpl)doc).removeIdentifier(id);
            }
            else if (doc instanceof org.apache.xerces.dom.DeferredDocumentImpl) {
                ((org.apache.xerces.dom.DeferredDocumentImpl)doc).removeIdentifier(id);
            }
        } catch (ClassCastException ex) {
        }
    }

    /**
     * Registers ids for the element and all its descendants depth-first; text and other
     * non-element nodes end the recursion without effect.
     */
    public static void registerAllIds(Node node, String idName)
    {
        if (node == null) return;
        switch (node.getNodeType())
        {
        case Node.DOCUMENT_NODE:
            registerAllIds(((Document)node).getDocumentElement(), idName);
            break;

        case Node.ELEMENT_NODE:
        {
            registerId((Element)node, idName);
            Node child = node.getFirstChild();
            while (child != null)
            {
                registerAllIds(child, idName);
                child = child.getNextSibling();
            }
        }
        }

    }

    /**
     * Mirrors registerAllIds, removing the mapping for every element in the subtree.
     */
    public static void unregisterAllIds(Node node, String idName)
    {
        if (node == null) return;
        switch (node.getNodeType())
        {
        case Node.DOCUMENT_NODE:
            unregisterAllIds(((Document)node).getDocumentElement(), idName);
            break;

        case Node.ELEMENT_NODE:
        {
            unregisterId((Element)node, idName);
            Node child = node.getFirstChild();
            while (child != null)
            {
                unregisterAllIds(child, idName);
                child = child.getNextSibling();
            }
        }
        }
    }

    public static Document getResourceAsDocument(String name)
    {
        Document doc = null;
        InputStream in = null;
        try {
            // A name without a leading '/' resolves within this class's package. A private factory
            // is used, so the shared lock is not taken.
            in = DOMUtils.class.getResourceAsStream(name);
            // A missing resource or a parse failure leaves doc null.
            if (in != null) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                doc = builder.parse(in);
            }
        } catch (ParserConfigurationException ex) {
        } catch (org.xml.sax.SAXException ex) {
        } catch (IOException ex) {
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ex) {
            }
        }
        return doc;
    }

    public static org.w3c.dom.Node adoptNode(org.w3c.dom.Document doc, org.w3c.dom.Node node) {
        // Moves node, with its subtree, into doc and detaches it from its old parent; doc must be
        // a Xerces DocumentImpl or the cast throws ClassCastException.
        return ((org.apache.xerces.dom.DocumentImpl)doc).adoptNode(node);
    }
}
