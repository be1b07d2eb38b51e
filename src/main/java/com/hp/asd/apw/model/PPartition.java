package com.hp.asd.apw.model;

import java.io.Serializable;

/**
 * A partition. TODO(model): skeleton, to be written.
 */
public class PPartition implements Serializable, Cloneable, PConstants {

    public int getKey() { throw new UnsupportedOperationException(); }
    public int getId() { throw new UnsupportedOperationException(); }
    public String getName() { throw new UnsupportedOperationException(); }
    public void setName(String name) { throw new UnsupportedOperationException(); }
    public String getConsole() { throw new UnsupportedOperationException(); }
    public void setConsole(String console) { throw new UnsupportedOperationException(); }
    public int getOSType() { throw new UnsupportedOperationException(); }
    public void setOSType(int osType) { throw new UnsupportedOperationException(); }
    public boolean getStriping() { throw new UnsupportedOperationException(); }
    public void setStriping(boolean striping) { throw new UnsupportedOperationException(); }
    public int getSize() { throw new UnsupportedOperationException(); }
    public void setSize(int size) { throw new UnsupportedOperationException(); }
    public int getStatus() { throw new UnsupportedOperationException(); }
    public PartitionMatrix getMatrix() { throw new UnsupportedOperationException(); }
    public void setMatrix(PartitionMatrix matrix) { throw new UnsupportedOperationException(); }
    public PPartition getParent() { throw new UnsupportedOperationException(); }
    public PPartition getFirstChild() { throw new UnsupportedOperationException(); }
    public PPartition getNextSibling() { throw new UnsupportedOperationException(); }
    public int getNumChildren() { throw new UnsupportedOperationException(); }
    public PPartition getPartition(int key) { throw new UnsupportedOperationException(); }
    public PPartition getPartition(String name) { throw new UnsupportedOperationException(); }
    public PPartition getPartition(PGraphical resource) { throw new UnsupportedOperationException(); }
    public PPartition addPartition() { throw new UnsupportedOperationException(); }
    public PPartition createDefaultPartition() { throw new UnsupportedOperationException(); }
    public void assign(PGraphical resource, int key) { throw new UnsupportedOperationException(); }
    public void unassign(PGraphical resource) { throw new UnsupportedOperationException(); }
    public PGraphical[] getAssigned(int key) { throw new UnsupportedOperationException(); }
    public PComponent getPrimaryIOP(PHardware hardware) { throw new UnsupportedOperationException(); }
}
