package com.hp.asd.apw.model;

import java.io.Serializable;

/**
 * A node of the hardware tree. TODO(model): skeleton, to be written.
 */
public class PComponent implements Serializable, PConstants {

    public int getKey() { throw new UnsupportedOperationException(); }
    public int getType() { throw new UnsupportedOperationException(); }
    public int getStatus() { throw new UnsupportedOperationException(); }
    /** Size in MB, -1 when unknown. */
    public int getSize() { throw new UnsupportedOperationException(); }
    public PComponent getParent() { throw new UnsupportedOperationException(); }
    public PComponent getFirstChild() { throw new UnsupportedOperationException(); }
    public PComponent getNextSibling() { throw new UnsupportedOperationException(); }
    public int getNumChildren() { throw new UnsupportedOperationException(); }
    /** The QBB or Duo this component belongs to, or null. */
    public PGraphical getOwner() { throw new UnsupportedOperationException(); }
    /** The component at the other end of this one's cable, or null. */
    public PComponent followCable() { throw new UnsupportedOperationException(); }
}
