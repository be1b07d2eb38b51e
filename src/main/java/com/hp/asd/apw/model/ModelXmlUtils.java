/*
 * Converts a partition map to and from its XML file. save builds the whole DOM first: the root
 * with the inexact flag, the hardware element with the grid size, the component tree, then the
 * partition tree, and only then writes it as UTF-8. Components are numbered in pre-order into a
 * list shared by the writer and the reader, so a cable can name its other end by number. load
 * rebuilds the components, joins the cables once every component exists, then fills the
 * partitions; any exception makes it return null.
 */
package com.hp.asd.apw.model;

import com.hp.asd.util.common.DOMUtils;
import com.hp.asd.util.common.XMLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The map file: XML holding the hardware tree and the partitions.
 *
 * <pre>
 * &lt;partitionmap inexact="false"&gt;
 *   &lt;hardware wildfire="true" width="4" height="2"&gt;
 *     &lt;component id="1" key="0" type="4" status="0" size="-1" x="0" y="0" [cable="9"]&gt;...
 *   &lt;/hardware&gt;
 *   &lt;partition key="0" matrix="0,0,1,-1;0,2,2,-1" ...&gt; &lt;partition key="0" name=".." console=".."
 *     ostype="1" striping="false" size="-1" status="0" matrix=".."&gt;...
 * &lt;/partitionmap&gt;
 * </pre>
 *
 * Components nest as in the tree; id numbers them in document order and cable names the id of
 * the other end. x and y mark a QBB or Duo. A matrix lists its rows (y) separated by ';', each
 * the keys of its cells (x) separated by ','. The top partition element is the map itself.
 */
public class ModelXmlUtils {

    /** Writes the map; FileNotFoundException when the file cannot be written. */
    public static void save(PPartitionMap map, File file) throws IOException {
        Document doc = DOMUtils.newDocument();
        Element root = doc.createElement("partitionmap");
        root.setAttribute("inexact", String.valueOf(map.isInexact()));
        doc.appendChild(root);

        PHardware hw = map.getPhysicalModel();
        ObjMatrix grid = hw.getMatrix();
        Element hel = doc.createElement("hardware");
        hel.setAttribute("wildfire", String.valueOf(hw.isWildfire()));
        hel.setAttribute("width", String.valueOf(grid.getWidth()));
        hel.setAttribute("height", String.valueOf(grid.getHeight()));
        root.appendChild(hel);
        // Index 0 holds the hardware itself, so the first real component gets id 1. number walks
        // in the same pre-order in which writeComponents appends elements, so each id equals the
        // component's position in document order.
        List ids = new ArrayList();
        ids.add(hw);
        number(hw, ids);
        writeComponents(doc, hel, hw, ids);

        root.appendChild(writePartition(doc, map));

        // The file is opened only after the document is complete, so an exception while building
        // it leaves the file untouched.
        Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            out.write(XMLUtils.xml2String(doc));
        } finally {
            out.close();
        }
    }

    /** Reads a map file; null when the file is not a map (or cannot be read). */
    public static PPartitionMap load(File file) {
        try {
            Document doc = DOMUtils.newDocument(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            // A document whose root is missing or has another name is treated as not a map, and
            // null is returned.
            Element root = doc == null ? null : doc.getDocumentElement();
            if (root == null || !root.getNodeName().equals("partitionmap")) {
                return null;
            }
            // A missing hardware element or an unparsable number throws here, and the catch below
            // turns that into a null result.
            Element hel = DOMUtils.getChildByTagName(root, "hardware");
            PHardware hw = new PHardware(Boolean.parseBoolean(hel.getAttribute("wildfire")),
                Integer.parseInt(hel.getAttribute("width")),
                Integer.parseInt(hel.getAttribute("height")));
            List ids = new ArrayList();
            List cables = new ArrayList();
            // Putting the hardware at index 0 mirrors save, so ids.get(n) is the component that
            // was saved with id n.
            ids.add(hw);
            readComponents(hel, hw, ids, cables);
            // cables alternates a component and the id string of its other end, so each pass
            // consumes two entries. The joins are made only after all components exist because a
            // cable may name an id later in the document. Both ends carry a cable attribute, and
            // connect links both ways, so a pair is joined twice with the same result.
            for (Iterator it = cables.iterator(); it.hasNext();) {
                PComponent c = (PComponent) it.next();
                int other = Integer.parseInt((String) it.next());
                c.connect((PComponent) ids.get(other));
            }

            PPartitionMap map = new PPartitionMap(hw);
            map.setInexact(Boolean.parseBoolean(root.getAttribute("inexact")));
            // The top partition element describes the map itself, so its fields go into the map,
            // and its nested elements become the hard partitions.
            Element pel = DOMUtils.getChildByTagName(root, "partition");
            readPartition(pel, map);
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    private static void number(PComponent c, List ids) {
        for (PComponent child = c.getFirstChild(); child != null; child = child.getNextSibling()) {
            ids.add(child);
            number(child, ids);
        }
    }

    private static void writeComponents(Document doc, Element el, PComponent c, List ids) {
        for (PComponent child = c.getFirstChild(); child != null; child = child.getNextSibling()) {
            Element cel = doc.createElement("component");
            // indexOf finds the pre-order number that number() gave this component.
            cel.setAttribute("id", String.valueOf(ids.indexOf(child)));
            cel.setAttribute("key", String.valueOf(child.getKey()));
            cel.setAttribute("type", String.valueOf(child.getType()));
            cel.setAttribute("status", String.valueOf(child.getStatus()));
            // A QBB or Duo stores its grid cell instead of a size, because its size is derived
            // from its memory children. load relies on the presence of x to rebuild it as a
            // PGraphical.
            if (child instanceof PGraphical) {
                cel.setAttribute("x", String.valueOf(((PGraphical) child).getX()));
                cel.setAttribute("y", String.valueOf(((PGraphical) child).getY()));
            } else {
                cel.setAttribute("size", String.valueOf(child.getSize()));
            }
            // Each end of a cable writes the id of the other end, so the pair appears twice in the
            // file.
            if (child.followCable() != null) {
                cel.setAttribute("cable", String.valueOf(ids.indexOf(child.followCable())));
            }
            el.appendChild(cel);
            writeComponents(doc, cel, child, ids);
        }
    }

    /** Builds the children of el under c; cables collects each cabled component and its other end's id. */
    private static void readComponents(Element el, PComponent c, List ids, List cables) {
        for (Iterator it = DOMUtils.getChildrenByTagName(el, "component"); it.hasNext();) {
            Element cel = (Element) it.next();
            int key = Integer.parseInt(cel.getAttribute("key"));
            int type = Integer.parseInt(cel.getAttribute("type"));
            int status = Integer.parseInt(cel.getAttribute("status"));
            PComponent child;
            // The presence of x is what tells a grid cell from a plain component.
            if (cel.hasAttribute("x")) {
                child = new PGraphical(key, type, status, Integer.parseInt(cel.getAttribute("x")),
                    Integer.parseInt(cel.getAttribute("y")));
            } else {
                child = new PComponent(key, type, status, Integer.parseInt(cel.getAttribute("size")));
            }
            c.add(child);
            ids.add(child);
            if (cel.hasAttribute("cable")) {
                cables.add(child);
                cables.add(cel.getAttribute("cable"));
            }
            readComponents(cel, child, ids, cables);
        }
    }

    private static Element writePartition(Document doc, PPartition p) {
        Element el = doc.createElement("partition");
        el.setAttribute("key", String.valueOf(p.getKey()));
        if (p.getName() != null) {
            el.setAttribute("name", p.getName());
        }
        if (p.getConsole() != null) {
            el.setAttribute("console", p.getConsole());
        }
        el.setAttribute("ostype", String.valueOf(p.getOSType()));
        el.setAttribute("striping", String.valueOf(p.getStriping()));
        el.setAttribute("size", String.valueOf(p.getSize()));
        el.setAttribute("status", String.valueOf(p.getStatus()));
        PartitionMatrix m = p.getMatrix();
        StringBuffer cells = new StringBuffer();
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // The first cell of the first row gets no separator, the first cell of each later
                // row gets ';', and every other cell gets ','. For example, a 4 x 2 matrix with
                // rows 0 0 1 -1 and 0 2 2 -1 becomes "0,0,1,-1;0,2,2,-1".
                cells.append(x == 0 ? (y == 0 ? "" : ";") : ",").append(m.get(x, y));
            }
        }
        el.setAttribute("matrix", cells.toString());
        for (PPartition c = p.getFirstChild(); c != null; c = c.getNextSibling()) {
            el.appendChild(writePartition(doc, c));
        }
        return el;
    }

    /** Fills p from el and adds its child partitions. */
    private static void readPartition(Element el, PPartition p) {
        // An absent attribute is restored as null, matching save, which omits a null name or
        // console.
        p.setName(el.hasAttribute("name") ? el.getAttribute("name") : null);
        p.setConsole(el.hasAttribute("console") ? el.getAttribute("console") : null);
        p.setOSType(Integer.parseInt(el.getAttribute("ostype")));
        p.setStriping(Boolean.parseBoolean(el.getAttribute("striping")));
        p.setSize(Integer.parseInt(el.getAttribute("size")));
        p.setStatus(Integer.parseInt(el.getAttribute("status")));
        PartitionMatrix m = p.getMatrix();
        // The loops are sized by the partition's existing matrix, not by the string. Extra cells
        // in the string are ignored, and too few cells throw, which makes load return null.
        String[] rows = el.getAttribute("matrix").split(";");
        for (int y = 0; y < m.getHeight(); y++) {
            String[] cells = rows[y].split(",");
            for (int x = 0; x < m.getWidth(); x++) {
                m.set(x, y, Integer.parseInt(cells[x]));
            }
        }
        for (Iterator it = DOMUtils.getChildrenByTagName(el, "partition"); it.hasNext();) {
            Element cel = (Element) it.next();
            // A child's matrix gets the same size as its parent's. insert places the child in key
            // order before it is filled.
            PPartition c = new PPartition(Integer.parseInt(cel.getAttribute("key")),
                m.getWidth(), m.getHeight());
            p.insert(c);
            readPartition(cel, c);
        }
    }
}
