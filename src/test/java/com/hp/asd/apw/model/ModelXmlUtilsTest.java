/*
 * Round-trip tests of the map file. A map with partitions, assignments and cabled hardware is
 * saved, loaded and saved again, the two files are compared byte for byte, and the loaded copy is
 * checked field by field. Content that is not a map must load as null, and a path in a missing
 * folder must fail with FileNotFoundException.
 */
package com.hp.asd.apw.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The map file: what Save As writes, -file opens again. */
public class ModelXmlUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveThenLoadGivesTheSameMap() throws Exception {
        PPartitionMap map = new PPartitionMap(PPartitionMapTest.hardware(false));
        PPartition hp = map.addPartition();
        hp.setName("HP_A");
        hp.setConsole("con-a");
        hp.setOSType(1);
        hp.setStriping(true);
        hp.setSize(512);
        PPartition sp = hp.addPartition();
        sp.setName("SP_1");
        // An empty console is kept to check that it comes back as "" while an unset name comes
        // back as null.
        sp.setConsole("");
        // A third, unnamed soft partition with key 1, checked below through getPartition(1).
        hp.addPartition();
        map.assign(PPartitionMapTest.res(map, 1, 0), 0);
        hp.assign(PPartitionMapTest.res(map, 1, 0), 1);

        File f = tmp.newFile("a.pmf");
        ModelXmlUtils.save(map, f);
        PPartitionMap back = ModelXmlUtils.load(f);

        File g = tmp.newFile("b.pmf");
        ModelXmlUtils.save(back, g);
        // Identical bytes from saving the loaded map show that loading keeps everything the writer
        // emits.
        assertEquals(new String(Files.readAllBytes(f.toPath())), new String(Files.readAllBytes(g.toPath())));

        PPartition bhp = back.getPartition("HP_A");
        assertEquals("con-a", bhp.getConsole());
        assertTrue(bhp.getStriping());
        assertEquals("", bhp.getPartition("SP_1").getConsole());
        assertNull(bhp.getPartition(1).getName());
        PGraphical r = PPartitionMapTest.res(back, 1, 0);
        assertSame(bhp, back.getPartition(r));
        assertEquals(1, bhp.getMatrix().get(1, 0));
        // The fourth child is the IOP, after two CPUs and memory in the order hardware adds them;
        // following its cable twice must return to it, and the far end's parent is riser 1.
        PComponent iop = r.getFirstChild().getNextSibling().getNextSibling().getNextSibling();
        assertSame(iop, iop.followCable().followCable());
        assertEquals(1, iop.followCable().getParent().getKey());
        assertTrue(PPartitionMapTest.res(back, 0, 0).hasSio());
    }

    @Test
    public void aFileThatIsNotAMapLoadsAsNull() throws Exception {
        File f = tmp.newFile("x.xml");
        Files.write(f.toPath(), "<other/>".getBytes());
        // Both well-formed XML without a map root and text that is not XML give null rather than
        // an exception.
        assertNull(ModelXmlUtils.load(f));
        Files.write(f.toPath(), "not xml".getBytes());
        assertNull(ModelXmlUtils.load(f));
    }

    @Test(expected = FileNotFoundException.class)
    public void anUnwritablePathIsFileNotFound() throws Exception {
        // The folder "no/such" is never created, so opening the output fails.
        ModelXmlUtils.save(new PPartitionMap(new PHardware()), new File(tmp.getRoot(), "no/such/dir.pmf"));
    }
}
