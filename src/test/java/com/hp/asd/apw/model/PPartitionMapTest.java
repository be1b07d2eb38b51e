/*
 * Tests the editing rules of partition maps: assigning cells to hard partitions, default
 * partitions on and off wildfire hardware, key reuse, ids, matrix comparison, cloning and resource
 * figures. The static hardware builder and the res helper are shared with ModelXmlUtilsTest. Each
 * test builds a fresh map over a new grid, so no state passes between tests.
 */
package com.hp.asd.apw.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The editing rules the hard and soft partition dialogs rest on. */
public class PPartitionMapTest implements PConstants {

    /**
     * A 2x2 grid with three QBBs or Duos (cell 1,1 empty), each with two CPUs, 512 MB and an IOP
     * cabled to its own riser; the riser of resource 0 holds the console SIO.
     */
    static PHardware hardware(boolean wildfire) {
        // Two columns by two rows; the flag chooses QBB or Duo cells below.
        PHardware hw = new PHardware(wildfire, 2, 2);
        PComponent drawer = hw.add(new PComponent(0, TYPE_DRAWER, 0, -1));
        // Cell k sits at (k % 2, k / 2): 0 at (0,0), 1 at (1,0), 2 at (0,1), leaving (1,1) empty;
        // each also gets riser k in the shared drawer.
        for (int k = 0; k < 3; k++) {
            PGraphical g = (PGraphical) hw.add(new PGraphical(k, wildfire ? TYPE_QBB : TYPE_DUO,
                k == 2 ? 2 : 0, k % 2, k / 2));
            g.add(new PComponent(0, TYPE_CPU, 0, -1));
            g.add(new PComponent(1, TYPE_CPU, 0, -1));
            g.add(new PComponent(0, TYPE_MEMORY, 0, 512));
            PComponent riser = drawer.add(new PComponent(k, TYPE_IO_RISER, 0, -1));
            // The IOP is cabled to a port on riser k, so each resource reaches its own riser.
            g.add(new PComponent(0, TYPE_IOP, 0, -1)).connect(riser.add(new PComponent(0, TYPE_PORT, 0, -1)));
            if (k == 0) {
                riser.add(new PComponent(0, TYPE_SIO, 0, -1));
            }
        }
        return hw;
    }

    static PGraphical res(PPartitionMap map, int x, int y) {
        return (PGraphical) map.getHardwareMatrix().get(x, y);
    }

    @Test
    public void assignMovesCellAndOffWildfireTheLoneSoftPartitionFollows() {
        PPartitionMap map = new PPartitionMap(hardware(false));
        PPartition a = map.addPartition();
        a.createDefaultPartition();
        PPartition b = map.addPartition();
        PGraphical r0 = res(map, 0, 0);
        // Off wildfire, assigning to the hard partition also puts the cell in its only soft
        // partition, Default_SP.
        map.assign(r0, a.getKey());
        assertSame(a, map.getPartition(r0));
        assertEquals("Default_SP", a.getPartition(r0).getName());
        assertArrayEquals(new PGraphical[] { r0 }, a.getAssigned(0));

        // Reassigning moves the cell: it leaves a and its soft partition before landing in b.
        map.assign(r0, b.getKey());
        assertSame(b, map.getPartition(r0));
        assertNull(a.getPartition(r0));
        map.unassign(r0);
        assertNull(map.getPartition(r0));
        assertEquals(UNASSIGNED, map.getMatrix().get(0, 0));
    }

    @Test
    public void onWildfireNoSoftPartitionIsTheDefault() {
        PPartitionMap map = new PPartitionMap(hardware(true));
        PPartition hp = map.addPartition();
        hp.addPartition();
        // On wildfire no default is made and the existing soft partition is removed, leaving none.
        assertNull(hp.createDefaultPartition());
        assertEquals(0, hp.getNumChildren());
        hp.addPartition();
        map.assign(res(map, 0, 0), hp.getKey());
        // Assigning to the hard partition does not pass the cell to its only soft partition here.
        assertEquals(UNASSIGNED, hp.getMatrix().get(0, 0));
        // The map-level default on wildfire is also null and leaves the map with no hard
        // partitions.
        assertNull(map.createDefaultPartition());
        assertEquals(0, map.getNumChildren());
    }

    @Test
    public void mapDefaultOffWildfireHoldsEverything() {
        PPartitionMap map = new PPartitionMap(hardware(false));
        map.addPartition();
        // The default replaces the partition added before, and it and its Default_SP each hold all
        // three resources.
        PPartition hp = map.createDefaultPartition();
        assertSame(hp, map.getPartition("Default_HP"));
        assertEquals(1, map.getNumChildren());
        assertEquals(3, map.getAssigned(hp.getKey()).length);
        assertEquals(3, hp.getAssigned(hp.getPartition("Default_SP").getKey()).length);
    }

    @Test
    public void addPartitionTakesLowestFreeKeyAndRemoveFreesCells() {
        PPartitionMap map = new PPartitionMap(hardware(false));
        map.addPartition();
        PPartition one = map.addPartition();
        map.addPartition();
        PPartition sp = one.addPartition();
        // Keys are 0, 1 and 2; the cell goes to hard partition 1 and, being its only soft
        // partition, to sp with key 0.
        map.assign(res(map, 1, 0), 1);
        assertEquals(0, one.getMatrix().get(1, 0));

        // Removing a soft partition frees its cells there but leaves them with the hard partition;
        // removing the hard partition frees them on the map.
        map.remove(sp);
        assertEquals(UNASSIGNED, one.getMatrix().get(1, 0));
        assertEquals(1, map.getMatrix().get(1, 0));
        map.remove(one);
        assertEquals(UNASSIGNED, map.getMatrix().get(1, 0));
        assertNull(map.getPartition(1));

        // Key 1 is the lowest free key, and the new partition is placed second among the children,
        // between keys 0 and 2.
        assertEquals(1, map.addPartition().getKey());
        assertEquals(1, map.getFirstChild().getNextSibling().getKey());
    }

    @Test
    public void walkAndIds() {
        PPartitionMap map = new PPartitionMap(hardware(false));
        PPartition a = map.addPartition();
        PPartition a0 = a.addPartition();
        PPartition b = map.addPartition();
        // Ids and get follow a depth-first walk: map 0, a 1, a0 2, b 3.
        PPartition[] order = { map, a, a0, b };
        assertEquals(4, map.size());
        for (int i = 0; i < order.length; i++) {
            assertSame(order[i], map.get(i));
            assertEquals(i, order[i].getId());
        }
    }

    @Test
    public void matrixEqualsComparesOnlyTheKeysCells() {
        PartitionMatrix m = new PartitionMatrix(2, 2);
        m.set(0, 0, 1);
        m.set(1, 0, 2);
        PartitionMatrix n = (PartitionMatrix) m.clone();
        n.set(1, 0, 3);
        // Only cells holding the given key are compared: key 1 sits at (0,0) in both, while key 2
        // at (1,0) became 3 in n; a matrix of another size is never equal.
        assertTrue(m.equals(n, 1));
        assertFalse(m.equals(n, 2));
        assertFalse(m.equals(new PartitionMatrix(2, 1), 1));
    }

    @Test
    public void cloneIsDeepButSharesTheHardware() {
        PPartitionMap map = new PPartitionMap(hardware(false));
        PPartition hp = map.addPartition();
        hp.setName("A");
        hp.createDefaultPartition();
        PPartitionMap copy = (PPartitionMap) map.clone();
        // The hardware object is shared, but changes to the copy's assignments, names and children
        // leave the original untouched.
        assertSame(map.getPhysicalModel(), copy.getPhysicalModel());
        copy.assign(res(copy, 0, 0), 0);
        copy.getPartition(0).setName("B");
        copy.getPartition(0).addPartition();
        assertEquals(UNASSIGNED, map.getMatrix().get(0, 0));
        assertEquals(UNASSIGNED, hp.getMatrix().get(0, 0));
        assertEquals("A", hp.getName());
        assertEquals(1, hp.getNumChildren());
        assertSame(copy, copy.getPartition(0).getParent());
    }

    @Test
    public void resourceFiguresAndPrimaryIop() {
        PPartitionMap map = new PPartitionMap(hardware(true));
        PGraphical r0 = res(map, 0, 0);
        PGraphical r1 = res(map, 1, 0);
        assertEquals(2, r0.getNumCpus());
        assertEquals(512, r0.getSize());
        assertEquals(1, r0.getNumRisers());
        assertTrue(r0.hasSio());
        assertFalse(r1.hasSio());
        // Resource 0 orders before resource 1.
        assertTrue(r0.compareTo(r1) < 0);

        PPartition hp = map.addPartition();
        // With only resource 1 assigned there is no primary IOP; once resource 0, whose riser
        // holds the SIO, is assigned, its IOP is returned.
        map.assign(r1, 0);
        assertNull(hp.getPrimaryIOP(map.getPhysicalModel()));
        map.assign(r0, 0);
        assertSame(r0, hp.getPrimaryIOP(map.getPhysicalModel()).getParent());
    }
}
