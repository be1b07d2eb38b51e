package com.hp.asd.apw.model;

/**
 * Constants of the hardware and partition model. The client implements this interface; the
 * component types are those that PComponent.getType returns.
 */
public interface PConstants {

    /** Component types of the hardware tree. */
    int TYPE_CABINET = 0;
    int TYPE_DRAWER = 1;
    /** An internal I/O riser, shown as "Internal". */
    int TYPE_RISER = 2;
    int TYPE_DUO = 3;
    int TYPE_QBB = 4;
    int TYPE_CPU = 5;
    int TYPE_MEMORY = 6;
    int TYPE_IOP = 7;
    /** A port of a riser: the end of a cable. */
    int TYPE_PORT = 8;
    /** The console serial I/O module; a riser holding one is the console riser. */
    int TYPE_SIO = 9;
    int TYPE_PLATFORM = 10;
    /** A riser of an I/O drawer (not internal). */
    int TYPE_IO_RISER = 13;

    /** Matrix value of a cell that no partition owns. */
    int UNASSIGNED = -1;
}
