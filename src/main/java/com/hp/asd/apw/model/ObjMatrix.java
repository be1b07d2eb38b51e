/*
 * Stores a fixed grid indexed [x][y]: the width is the outer array length and the height is the
 * inner one. A zero-width grid reports a height of 0 rather than reading cells[0].
 */
package com.hp.asd.apw.model;

import java.io.Serializable;

/**
 * A grid of objects, null in an empty cell.
 */
public class ObjMatrix implements Serializable {

    private final Object[][] cells;

    public ObjMatrix(int width, int height) {
        cells = new Object[width][height];
    }

    public int getWidth() {
        return cells.length;
    }

    public int getHeight() {
        return cells.length == 0 ? 0 : cells[0].length;
    }

    public Object get(int x, int y) {
        return cells[x][y];
    }

    public void set(int x, int y, Object value) {
        cells[x][y] = value;
    }
}
