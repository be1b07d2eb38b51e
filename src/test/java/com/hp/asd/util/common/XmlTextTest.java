package com.hp.asd.util.common;

import static org.junit.Assert.assertEquals;

import java.nio.file.Paths;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** XML text in and out of DOMUtils and XMLUtils keeps its characters whatever the charsets. */
public class XmlTextTest {

    private static final String TEXT = "Zürich café";

    @Test
    public void newDocumentReadsTheTextAsGivenWhateverTheDeclaredEncoding() {
        Document doc = DOMUtils.newDocument(
                "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><map name=\"" + TEXT + "\"/>");
        assertEquals(TEXT, doc.getDocumentElement().getAttribute("name"));
    }

    @Test
    public void xml2StringKeepsTheTextOnALatin1Platform() throws Exception {
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=ISO-8859-1", "-cp", System.getProperty("java.class.path"),
                XmlTextTest.class.getName()).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    /** Run on a Latin-1 platform by the test above: exits 0 when a round trip keeps the text. */
    public static void main(String[] args) {
        Document doc = DOMUtils.newDocument();
        Element map = doc.createElement("map");
        map.setAttribute("name", TEXT);
        doc.appendChild(map);
        Document back = DOMUtils.newDocument(XMLUtils.xml2String(doc));
        System.exit(TEXT.equals(back.getDocumentElement().getAttribute("name")) ? 0 : 1);
    }
}
