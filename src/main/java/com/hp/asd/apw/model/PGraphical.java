package com.hp.asd.apw.model;

/**
 * A QBB or Duo: a cell of the hardware grid. TODO(model): skeleton, to be written.
 */
public class PGraphical extends PComponent implements Comparable {

    public int getX() { throw new UnsupportedOperationException(); }
    public int getY() { throw new UnsupportedOperationException(); }
    public int getNumCpus() { throw new UnsupportedOperationException(); }
    public int getNumRisers() { throw new UnsupportedOperationException(); }
    public boolean hasSio() { throw new UnsupportedOperationException(); }
    public int compareTo(Object o) { throw new UnsupportedOperationException(); }
}
