package com.hp.asd.apw.model;

/**
 * The root of the hardware tree. TODO(model): skeleton, to be written.
 */
public class PHardware extends PComponent {

    /** An empty platform. */
    public PHardware() { }
    public boolean isWildfire() { throw new UnsupportedOperationException(); }
    public ObjMatrix getMatrix() { throw new UnsupportedOperationException(); }
}
