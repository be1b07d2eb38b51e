/*
 * Keeps a grid of int partition keys indexed as cells[x][y], with every cell starting as
 * UNASSIGNED. equals(other, key) compares which cells hold one key in two matrices, and clone
 * copies the grid deeply.
 */
package com.hp.asd.apw.model;

import java.io.Serializable;

/**
 * One partition key per cell of the hardware grid, UNASSIGNED (-1) for a free cell.
 */
public class PartitionMatrix implements Serializable, Cloneable, PConstants {

    /**
     * The outer index is x, so getWidth is the outer length and getHeight is the length of column
     * 0.
     */
    private int[][] cells;

    public PartitionMatrix(int width, int height) {
        cells = new int[width][height];
        for (int x = 0; x < width; x++) {
            java.util.Arrays.fill(cells[x], UNASSIGNED);
        }
    }

    public int getWidth() {
        return cells.length;
    }

    /**
     * A zero-width matrix has no column 0 to measure, so its height reads 0 whatever height was
     * passed to the constructor.
     */
    public int getHeight() {
        return cells.length == 0 ? 0 : cells[0].length;
    }

    public int get(int x, int y) {
        return cells[x][y];
    }

    public void set(int x, int y, int key) {
        cells[x][y] = key;
    }

    /** True when the cells that hold key in this matrix and in other are the same. */
    public boolean equals(PartitionMatrix other, int key) {
        if (other == null || other.getWidth() != getWidth() || other.getHeight() != getHeight()) {
            return false;
        }
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                // This compares membership, not keys: with key 3, cells holding 1 and 5 match,
                // since neither holds 3.
                if ((cells[x][y] == key) != (other.cells[x][y] == key)) {
                    return false;
                }
            }
        }
        return true;
    }

    public Object clone() {
        try {
            PartitionMatrix copy = (PartitionMatrix) super.clone();
            // super.clone shares the outer array, so each column is cloned to keep edits to the
            // copy out of this matrix.
            copy.cells = new int[cells.length][];
            for (int x = 0; x < cells.length; x++) {
                copy.cells[x] = (int[]) cells[x].clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
