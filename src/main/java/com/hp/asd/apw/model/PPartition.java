package com.hp.asd.apw.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A partition. Its matrix says which of its child partitions owns each cell of the hardware
 * grid, by the child's key. Hard partitions are the children of the map, soft partitions the
 * children of a hard partition.
 *
 * <p>Off Wildfire a hard partition whose only soft partition is its default one keeps that soft
 * partition holding all its cells: assigning a cell to a partition that has exactly one child
 * assigns it to that child too. On Wildfire the default is no soft partition at all.
 */
public class PPartition implements Serializable, Cloneable, PConstants {

    private int key;
    private String name;
    private String console;
    private int osType;
    private boolean striping;
    private int size = -1;
    private int status;
    private PartitionMatrix matrix;
    private PPartition parent;
    private PPartition firstChild;
    private PPartition nextSibling;

    PPartition(int key, int width, int height) {
        this.key = key;
        this.matrix = new PartitionMatrix(width, height);
    }

    /** The key: unique among the partition's siblings; it is the value of its cells in the parent's matrix. */
    public int getKey() {
        return key;
    }

    /**
     * The partition's place in its map's walk: map.get(p.getId()) == p. The server finds the
     * partition of a map it is sent by this number.
     */
    public int getId() {
        PPartition root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        List all = new ArrayList();
        root.walk(all);
        return all.indexOf(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConsole() {
        return console;
    }

    public void setConsole(String console) {
        this.console = console;
    }

    /** The OS type: an index into the map's OS type names. */
    public int getOSType() {
        return osType;
    }

    public void setOSType(int osType) {
        this.osType = osType;
    }

    public boolean getStriping() {
        return striping;
    }

    public void setStriping(boolean striping) {
        this.striping = striping;
    }

    /** Memory in MB: a hard partition's shared memory, a soft partition's own; -1 when not set. */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** OS status: 0 off, 4 unknown, 5 not running, 6 running, 7 fault. */
    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public PartitionMatrix getMatrix() {
        return matrix;
    }

    public void setMatrix(PartitionMatrix matrix) {
        this.matrix = matrix;
    }

    public PPartition getParent() {
        return parent;
    }

    public PPartition getFirstChild() {
        return firstChild;
    }

    public PPartition getNextSibling() {
        return nextSibling;
    }

    public int getNumChildren() {
        int n = 0;
        for (PPartition c = firstChild; c != null; c = c.nextSibling) {
            n++;
        }
        return n;
    }

    /** The child with this key, or null. */
    public PPartition getPartition(int key) {
        for (PPartition c = firstChild; c != null; c = c.nextSibling) {
            if (c.key == key) {
                return c;
            }
        }
        return null;
    }

    /** The first child with this name, or null. */
    public PPartition getPartition(String name) {
        for (PPartition c = firstChild; c != null; c = c.nextSibling) {
            if (name.equals(c.name)) {
                return c;
            }
        }
        return null;
    }

    /** The child that owns the resource's cell, or null. */
    public PPartition getPartition(PGraphical resource) {
        return getPartition(matrix.get(resource.getX(), resource.getY()));
    }

    /** Adds a child with the lowest key no child has, in key order, and returns it. */
    public PPartition addPartition() {
        int k = 0;
        while (getPartition(k) != null) {
            k++;
        }
        PPartition child = new PPartition(k, matrix.getWidth(), matrix.getHeight());
        insert(child);
        return child;
    }

    /**
     * Replaces the children by the default ones and returns the new default child, or null. On
     * Wildfire the default is no child. Elsewhere it is one child, "Default_HP" for a map (with
     * every resource of the platform) or "Default_SP" for a partition (with every resource of the
     * partition); a new Default_HP gets its own Default_SP.
     */
    public PPartition createDefaultPartition() {
        while (firstChild != null) {
            removeChild(firstChild);
        }
        PHardware hardware = getHardware();
        if (hardware == null || hardware.isWildfire()) {
            return null;
        }
        PPartition child = addPartition();
        ObjMatrix grid = hardware.getMatrix();
        if (parent == null) {
            child.setName("Default_HP");
            child.createDefaultPartition();
        } else {
            child.setName("Default_SP");
        }
        for (int x = 0; x < grid.getWidth(); x++) {
            for (int y = 0; y < grid.getHeight(); y++) {
                if (grid.get(x, y) != null
                    && (parent == null || parent.matrix.get(x, y) == key)) {
                    assign((PGraphical) grid.get(x, y), child.key);
                }
            }
        }
        return child;
    }

    /**
     * Gives the resource's cell to the child with this key, taking it from the child that had it
     * first. Off Wildfire, a child with exactly one child of its own passes the cell on to it.
     */
    public void assign(PGraphical resource, int key) {
        unassign(resource);
        matrix.set(resource.getX(), resource.getY(), key);
        PPartition child = getPartition(key);
        PHardware hardware = getHardware();
        if (child != null && child.firstChild != null && child.firstChild.nextSibling == null
            && hardware != null && !hardware.isWildfire()) {
            child.assign(resource, child.firstChild.key);
        }
    }

    /** Frees the resource's cell here and in the child (and its children) that had it. */
    public void unassign(PGraphical resource) {
        int x = resource.getX();
        int y = resource.getY();
        PPartition child = getPartition(matrix.get(x, y));
        matrix.set(x, y, UNASSIGNED);
        if (child != null) {
            child.unassign(resource);
        }
    }

    /** The QBBs or Duos whose cell holds key in this partition's matrix, by column then row. */
    public PGraphical[] getAssigned(int key) {
        List list = new ArrayList();
        PHardware hardware = getHardware();
        if (hardware != null) {
            ObjMatrix grid = hardware.getMatrix();
            for (int x = 0; x < grid.getWidth() && x < matrix.getWidth(); x++) {
                for (int y = 0; y < grid.getHeight() && y < matrix.getHeight(); y++) {
                    if (grid.get(x, y) != null && matrix.get(x, y) == key) {
                        list.add(grid.get(x, y));
                    }
                }
            }
        }
        return (PGraphical[]) list.toArray(new PGraphical[0]);
    }

    /**
     * The first IOP, among the QBBs or Duos of this partition (by column then row), whose cable
     * reaches the riser holding the console SIO; its parent is its QBB. Null when there is none.
     */
    public PComponent getPrimaryIOP(PHardware hardware) {
        ObjMatrix grid = hardware.getMatrix();
        for (int x = 0; x < grid.getWidth(); x++) {
            for (int y = 0; y < grid.getHeight(); y++) {
                PGraphical g = (PGraphical) grid.get(x, y);
                if (g == null || (parent != null && parent.matrix.get(x, y) != key)) {
                    continue;
                }
                for (PComponent c = g.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c.getType() == TYPE_IOP && c.reachesSio()) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    /** The hardware of the map this partition belongs to, or null. */
    PHardware getHardware() {
        PPartition root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root instanceof PPartitionMap ? ((PPartitionMap) root).getPhysicalModel() : null;
    }

    /** Adds child among the children in key order. */
    void insert(PPartition child) {
        child.parent = this;
        if (firstChild == null || firstChild.key > child.key) {
            child.nextSibling = firstChild;
            firstChild = child;
            return;
        }
        PPartition c = firstChild;
        while (c.nextSibling != null && c.nextSibling.key < child.key) {
            c = c.nextSibling;
        }
        child.nextSibling = c.nextSibling;
        c.nextSibling = child;
    }

    /** Unlinks child and frees its cells in this partition's matrix. */
    void removeChild(PPartition child) {
        if (firstChild == child) {
            firstChild = child.nextSibling;
        } else {
            PPartition c = firstChild;
            while (c != null && c.nextSibling != child) {
                c = c.nextSibling;
            }
            if (c != null) {
                c.nextSibling = child.nextSibling;
            }
        }
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                if (matrix.get(x, y) == child.key) {
                    matrix.set(x, y, UNASSIGNED);
                }
            }
        }
        child.parent = null;
        child.nextSibling = null;
    }

    /** Adds this partition and its descendants to list, in pre-order. */
    void walk(List list) {
        list.add(this);
        for (PPartition c = firstChild; c != null; c = c.nextSibling) {
            c.walk(list);
        }
    }

    /** A copy of this partition's subtree with its own matrices, placed under parent. */
    PPartition copy(PPartition parent) {
        PPartition p;
        try {
            p = (PPartition) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
        p.matrix = (PartitionMatrix) matrix.clone();
        p.parent = parent;
        p.firstChild = null;
        p.nextSibling = null;
        PPartition last = null;
        for (PPartition c = firstChild; c != null; c = c.nextSibling) {
            PPartition cc = c.copy(p);
            if (last == null) {
                p.firstChild = cc;
            } else {
                last.nextSibling = cc;
            }
            last = cc;
        }
        return p;
    }

    /** Gives every matrix of this subtree the size width x height, keeping the common cells. */
    void resize(int width, int height) {
        if (matrix.getWidth() != width || matrix.getHeight() != height) {
            PartitionMatrix m = new PartitionMatrix(width, height);
            for (int x = 0; x < width && x < matrix.getWidth(); x++) {
                for (int y = 0; y < height && y < matrix.getHeight(); y++) {
                    m.set(x, y, matrix.get(x, y));
                }
            }
            matrix = m;
        }
        for (PPartition c = firstChild; c != null; c = c.nextSibling) {
            c.resize(width, height);
        }
    }
}
