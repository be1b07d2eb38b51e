package com.hp.asd.apw.model;

/**
 * Constants of the hardware and partition model. The client implements this interface; the
 * component types are those that PComponent.getType returns.
 */
public interface PConstants {

    /** Component types of the hardware tree. */
    int TYPE_CABINET = 0;
    int TYPE_DRAWER = 1;
    int TYPE_RISER = 2;
    int TYPE_DUO = 3;
    int TYPE_QBB = 4;
    int TYPE_CPU = 5;
    int TYPE_MEMORY = 6;
    int TYPE_IOP = 7;
    int TYPE_PLATFORM = 10;

    /** Matrix value of a cell that no partition owns. */
    int UNASSIGNED = -1;
}
