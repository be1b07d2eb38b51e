package com.hp.asd.apw.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A QBB (Wildfire) or Duo (the other platforms): a cell of the hardware grid. Its CPUs, memory
 * and I/O are its children; the figures below are derived from them.
 */
public class PGraphical extends PComponent implements Comparable {

    private int x;
    private int y;

    PGraphical(int key, int type, int status, int x, int y) {
        super(key, type, status, -1);
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** The number of CPU children. */
    public int getNumCpus() {
        int n = 0;
        for (PComponent c = getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getType() == TYPE_CPU) {
                n++;
            }
        }
        return n;
    }

    /** The memory of the memory boards in MB, -1 when one of them has an unknown size. */
    public int getSize() {
        int mb = 0;
        for (PComponent c = getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getType() == TYPE_MEMORY) {
                if (c.getSize() == -1) {
                    return -1;
                }
                mb += c.getSize();
            }
        }
        return mb;
    }

    /** The number of different risers that the cables of its children reach. */
    public int getNumRisers() {
        Set risers = new HashSet();
        for (PComponent c = getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.followCable() != null) {
                risers.add(c.followCable().getParent());
            }
        }
        return risers.size();
    }

    /** True when the cable of one of its children reaches the riser holding the console SIO. */
    public boolean hasSio() {
        for (PComponent c = getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.reachesSio()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders by location: the keys from the top of the tree down (cabinet, drawer, Duo; or the
     * QBB), compared in turn.
     */
    public int compareTo(Object o) {
        int[] a = path(this);
        int[] b = path((PComponent) o);
        for (int i = 0; i < a.length && i < b.length; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return a.length - b.length;
    }

    private static int[] path(PComponent c) {
        int n = 0;
        for (PComponent p = c; p.getParent() != null; p = p.getParent()) {
            n++;
        }
        int[] keys = new int[n];
        for (PComponent p = c; p.getParent() != null; p = p.getParent()) {
            keys[--n] = p.getKey();
        }
        return keys;
    }
}
