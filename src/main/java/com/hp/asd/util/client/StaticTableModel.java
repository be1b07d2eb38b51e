package com.hp.asd.util.client;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

/**
 * A simple static Swing table model.
 */
public class StaticTableModel extends DefaultTableModel implements Serializable
{
    /**
     * Constructor that takes a 2-D array of data and column names
     */
    public StaticTableModel(Object[][] data, Object[] names)
    {
        super(data, names);
    }

    /**
     * Constructor that takes an ArrayList of row arrays and column names.
     */
    public StaticTableModel(ArrayList data, Object[] names)
    {
        // Each element of the list must be an Object[] row, or the copy into Object[0][] throws
        // ArrayStoreException.
        super((Object[][]) data.toArray(new Object[0][]), names);
    }

    /*
     * No cell is ever editable.
     */
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

}
