package com.hp.asd.apw.model;

/**
 * The root of the hardware tree: a platform whose QBBs or Duos sit on a grid.
 */
public class PHardware extends PComponent {

    private boolean wildfire;
    private int width;
    private int height;

    /** An empty platform: a one-cell grid with nothing in it (the map glyph needs a cell). */
    public PHardware() {
        this(false, 1, 1);
    }

    PHardware(boolean wildfire, int width, int height) {
        super(0, TYPE_PLATFORM, 0, -1);
        this.wildfire = wildfire;
        this.width = width;
        this.height = height;
    }

    /** True for a Wildfire platform (QBBs), false for the others (Duos). */
    public boolean isWildfire() {
        return wildfire;
    }

    /** The grid of QBBs or Duos found in the tree, null in an empty cell. */
    public ObjMatrix getMatrix() {
        ObjMatrix grid = new ObjMatrix(width, height);
        place(this, grid);
        return grid;
    }

    private static void place(PComponent c, ObjMatrix grid) {
        for (PComponent child = c.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof PGraphical) {
                PGraphical g = (PGraphical) child;
                grid.set(g.getX(), g.getY(), g);
            } else {
                place(child, grid);
            }
        }
    }
}
