package com.hp.asd.apw.model;

/**
 * The root of the partitions of a platform. TODO(model): skeleton, to be written.
 */
public class PPartitionMap extends PPartition {

    public PPartitionMap(PHardware hardware) { throw new UnsupportedOperationException(); }
    public PHardware getPhysicalModel() { throw new UnsupportedOperationException(); }
    public void setPhysicalModel(PHardware hardware) { throw new UnsupportedOperationException(); }
    public ObjMatrix getHardwareMatrix() { throw new UnsupportedOperationException(); }
    public void remove(PPartition partition) { throw new UnsupportedOperationException(); }
    public int size() { throw new UnsupportedOperationException(); }
    public PPartition get(int i) { throw new UnsupportedOperationException(); }
    public boolean isInexact() { throw new UnsupportedOperationException(); }
    public int getNumOstypes() { throw new UnsupportedOperationException(); }
    public String getNameForOstype(int osType) { throw new UnsupportedOperationException(); }
    public int getOstypeForName(String name) { throw new UnsupportedOperationException(); }
    public boolean canHaveSoftPartitions(int osType) { throw new UnsupportedOperationException(); }
    public Object clone() { throw new UnsupportedOperationException(); }
}
