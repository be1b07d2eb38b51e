/*
 * Serializes DOM nodes to indented XML text with the Xerces serializer and prints the result
 * between optional marker lines; serialization errors are reported on standard error with a
 * bracketed timestamp prefix.
 */
package com.hp.asd.util.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.SerializerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLUtils
{
    /**
     * Serializes an Element, Document or DocumentFragment to indented XML text.
     * @param node
     * @return the XML text, or null for other node types or on error
     */
    public static String xml2String(Node node)
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // A new serializer is made for each call, writing into the in-memory stream that becomes
        // the result.
        SerializerFactory factory = SerializerFactory.getSerializerFactory("xml");
        OutputFormat of = new OutputFormat();
        of.setIndenting(true);
        of.setLineWidth(0); // 0 means no wrapping
        try {
            if (node instanceof Element) {
                Element el = (Element)node;
                factory.makeSerializer(os, of).asDOMSerializer().serialize(el);
            }
            else if (node instanceof Document) {
                Document doc = (Document)node;
                factory.makeSerializer(os, of).asDOMSerializer().serialize(doc);
            }
            else if (node instanceof DocumentFragment) {
                DocumentFragment doc = (DocumentFragment)node;
                factory.makeSerializer(os, of).asDOMSerializer().serialize(doc);
            }
            else {
                // Other node types, such as a bare Text or Attr node, yield null rather than text.
                os = null;
            }
        }
        catch (IOException ioe) {
            os = null;
            // The error goes to standard error with a timestamp and the stack trace, and null is
            // returned.
            PrintWriter pw = new PrintWriter(System.err, true);
            pw.println(getDefaultDateTimeStamp()+"XMLUtils.xml2String"+": "+ioe.getMessage());
            ioe.printStackTrace(pw);
        }
        // The serializer writes UTF-8, its default encoding, whatever the platform's charset.
        return (os==null?null:os.toString(StandardCharsets.UTF_8));
    }

    public static void printXml(Node node, String beginTag, String endTag)
    {
        printXml(node, beginTag, endTag, System.out);
    }

    public static void printXml(Node node, String beginTag, String endTag, PrintStream out)
    {
        // A null tag or a null serialization is skipped rather than printed as "null".
        if (beginTag != null) {
            out.println(beginTag);
        }
        String xml = XMLUtils.xml2String(node);
        if (xml != null) {
            out.println(xml);
        }
        if (endTag != null) {
            out.println(endTag);
        }
    }

    /** @return returns the current time in this format: [yyyy-MM-dd'T'HH:mm:ss.SSS] */
    public static String getDefaultDateTimeStamp()
    {
        return XMLUtils.getDefaultDateTimeStamp(new Date());
    }

    public static String getDefaultDateTimeStamp(Date d)
    {
        // SimpleDateFormat is not thread-safe, so a fresh one is built per call; it uses the
        // default time zone and locale, and the result ends with a space so a message can follow
        // directly.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        return new StringBuffer("[").append(df.format(d)).append("] ").toString();
    }

}
