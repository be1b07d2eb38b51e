package com.hp.asd.apw.model;

import java.io.Serializable;

/**
 * A node of the hardware tree: a cabinet, drawer, riser, port, QBB or Duo, CPU, memory board,
 * IOP or console module. Children are kept as a first child and a chain of next siblings. A
 * component may be joined by a cable to another one (an IOP or CPU to a port of a riser).
 */
public class PComponent implements Serializable, PConstants {

    private int key;
    private int type;
    private int status;
    private int size;
    private PComponent parent;
    private PComponent firstChild;
    private PComponent nextSibling;
    private PComponent cable;

    /**
     * @param size size in MB, -1 when unknown or not a memory
     */
    PComponent(int key, int type, int status, int size) {
        this.key = key;
        this.type = type;
        this.status = status;
        this.size = size;
    }

    public int getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /** Size in MB, -1 when unknown. */
    public int getSize() {
        return size;
    }

    public PComponent getParent() {
        return parent;
    }

    public PComponent getFirstChild() {
        return firstChild;
    }

    public PComponent getNextSibling() {
        return nextSibling;
    }

    public int getNumChildren() {
        int n = 0;
        for (PComponent c = firstChild; c != null; c = c.nextSibling) {
            n++;
        }
        return n;
    }

    /** The QBB or Duo this component belongs to, or null. A QBB or Duo is its own owner. */
    public PGraphical getOwner() {
        PComponent c = this;
        while (c != null && !(c instanceof PGraphical)) {
            c = c.parent;
        }
        return (PGraphical) c;
    }

    /** The component at the other end of this one's cable, or null. */
    public PComponent followCable() {
        return cable;
    }

    /** Appends child as the last child of this component and returns it. */
    PComponent add(PComponent child) {
        child.parent = this;
        if (firstChild == null) {
            firstChild = child;
        } else {
            PComponent c = firstChild;
            while (c.nextSibling != null) {
                c = c.nextSibling;
            }
            c.nextSibling = child;
        }
        return child;
    }

    /** Joins this component and other by a cable. */
    void connect(PComponent other) {
        cable = other;
        other.cable = this;
    }

    /**
     * True when this component's cable reaches a port of a riser that holds the console SIO (a
     * child of type TYPE_SIO).
     */
    boolean reachesSio() {
        if (cable == null || cable.parent == null) {
            return false;
        }
        for (PComponent c = cable.parent.firstChild; c != null; c = c.nextSibling) {
            if (c.type == TYPE_SIO) {
                return true;
            }
        }
        return false;
    }
}
