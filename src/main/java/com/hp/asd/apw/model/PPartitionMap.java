package com.hp.asd.apw.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of the partitions of a platform: its children are the hard partitions, its matrix
 * says which hard partition owns each QBB or Duo. It holds the platform's hardware, which a clone
 * shares.
 */
public class PPartitionMap extends PPartition {

    /** OS type names; the index is the OS type. */
    private static final String[] OSTYPE_NAMES = { "Tru64 UNIX", "OpenVMS", "Linux" };
    /** Whether each OS type allows soft partitions. */
    private static final boolean[] OSTYPE_SOFT = { false, true, false };

    private PHardware hardware;
    private boolean inexact;

    /** An empty map of the hardware: no hard partitions, every cell free. */
    public PPartitionMap(PHardware hardware) {
        super(0, hardware.getMatrix().getWidth(), hardware.getMatrix().getHeight());
        this.hardware = hardware;
    }

    public PHardware getPhysicalModel() {
        return hardware;
    }

    /** Attaches the hardware; every matrix of the map is sized to its grid (common cells kept). */
    public void setPhysicalModel(PHardware hardware) {
        this.hardware = hardware;
        ObjMatrix grid = hardware.getMatrix();
        resize(grid.getWidth(), grid.getHeight());
    }

    public ObjMatrix getHardwareMatrix() {
        return hardware.getMatrix();
    }

    /** Removes a partition of the map (hard or soft) with its children; its cells become free. */
    public void remove(PPartition partition) {
        partition.getParent().removeChild(partition);
    }

    /** The number of partitions, the map included. */
    public int size() {
        List list = new ArrayList();
        walk(list);
        return list.size();
    }

    /** The i-th partition in pre-order: the map at 0, then each hard partition and its soft ones. */
    public PPartition get(int i) {
        List list = new ArrayList();
        walk(list);
        return (PPartition) list.get(i);
    }

    /** True when discovery could not work out the map exactly. */
    public boolean isInexact() {
        return inexact;
    }

    void setInexact(boolean inexact) {
        this.inexact = inexact;
    }

    public int getNumOstypes() {
        return OSTYPE_NAMES.length;
    }

    public String getNameForOstype(int osType) {
        return osType >= 0 && osType < OSTYPE_NAMES.length ? OSTYPE_NAMES[osType] : null;
    }

    /** The OS type of the name, or -1. */
    public int getOstypeForName(String name) {
        for (int i = 0; i < OSTYPE_NAMES.length; i++) {
            if (OSTYPE_NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean canHaveSoftPartitions(int osType) {
        return osType >= 0 && osType < OSTYPE_SOFT.length && OSTYPE_SOFT[osType];
    }

    /** A deep copy: its own partitions and matrices, the same hardware. */
    public Object clone() {
        return copy(null);
    }
}
