package com.hp.asd.apw.client.table;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/**
 * CapmListSelectionModel does a simple override of the methods in 
 * DefaultListSelectionModel so that if the selection interval includes 
 * any rows that the corrosponding RowProperties declares unselectable, then 
 * the new interval is rejected.
 */
public class CapmListSelectionModel extends DefaultListSelectionModel {
    /**
     * Selection model that keeps at most one row selected and refuses rows whose RowProperties are
     * not selectable.
     */
    private CapmTable table = null;

    public CapmListSelectionModel(CapmTable table) {
        super();
        //for the time being, only single selection is supported.
        super.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (table == null) {
					// Rejected here because every selectability check goes through the table.
					throw new NullPointerException("table required");
        }
        this.table = table;
    }

	/**
	 * Returns whether the given row may be selected.
	 * 
	 * @param row the row index
	 * @return the selectable
	 */
	public boolean getSelectable(int row) {
		// Looking up a row past the stored properties creates a default, selectable entry for it.
		RowProperties props = table.getRowProperties(row);
		if (props != null) {
			return props.getSelectable();
		}
        // Only a negative row has no properties, so selecting -1 is always refused.
        return false;
	}

	/**
     * Returns true if any of the rows in the range have been marked
     * unselectable. 
     */
    private boolean isRangeInvalid(int start, int end) {
		// The ends may come in either order, as a selection dragged upwards gives them.
		for (int cur = Math.min(start, end); cur <= Math.max(start, end); ++cur) {
			if (!getSelectable(cur)) {
				return true;
			}
		}
        return false;
    }
	
	
    /**
     * If any of the values between index0 and index1, inclusive, are not
     * selectable, then this change is ignored.
     *
     * @param index0 one end of the interval.
     * @param index1 other end of the interval
     */
    public void setSelectionInterval(int index0, int index1) {
    	if (!isRangeInvalid(index0,index1)) {
    		super.setSelectionInterval(index0, index1);
    	}
    }

    /**
     * If any of the values between index0 and index1, inclusive, are not
     * selectable, then this change is ignored.
     *
     * @param index0 one end of the interval.
     * @param index1 other end of the interval
     */
	public void addSelectionInterval(int index0, int index1) {
		if (!isRangeInvalid(index0,index1)) {
    		// Replaces the current selection with index0 instead of
    		// adding to it.
    		super.setSelectionInterval(index0, index0);
    	}
	}

    /**
     * If the row at index is not selectable, then this change is ignored;
     * otherwise that row becomes the only selected row.
     *
     * @param index the new lead index
     */
	public void setLeadSelectionIndex(int index) {
		// Moves the whole selection, not just the lead, so the single-row rule holds.
		if (!isRangeInvalid(index,index)) {
    		super.setSelectionInterval(index, index);
 		}
	}

    /**
     * Delegates to the default implementation.
     */
	public void insertIndexInterval(int index, int length, boolean before) {
		super.insertIndexInterval(index, length, before);
	}		
	
	public void setValueIsAdjusting(boolean valueIsAdjusting) {
	    super.setValueIsAdjusting(valueIsAdjusting);
	}
	
    /**
     * CapmTables only supports a single selected Row, so any selectionMode
     * other than ListSelectionModel.SINGLE_SELECTION is rejected.
     */
    public void setSelectionMode(int selectionMode) {
		// Only SINGLE_SELECTION passes; any other mode throws.
		if (selectionMode != SINGLE_SELECTION) {
			throw new IllegalArgumentException("CapmTable only supports a single selected row.");
		}
		super.setSelectionMode(selectionMode);
	}
}
