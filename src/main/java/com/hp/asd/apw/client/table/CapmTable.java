package com.hp.asd.apw.client.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
* CapmTable defines the default capm JTable. It uses CapmListSelectionModel
* to control row selectability, and sets renderers to CapmCellRenderer to
* render the table's cell based on row properties.
*/
public class CapmTable extends JTable {
	/**
	 * Read once, when a table is constructed; changing it later does not affect existing tables.
	 */
	public static boolean showColumnSizes = false;
	CapmListSelectionModel selectionModel;
	/**
	 * Indexed by view row and not tied to the table model; callers must insert and remove entries
	 * as rows change.
	 */
	private Vector rowProperties;

                public CapmTable() {
                            // JTable creates default models for the nulls; the selection model is
                            // replaced in initializeFields.
                            super(null, null, null);
                            initializeFields();
                }


                public CapmTable(TableModel model) {
                    super(model,null,null);
                    initializeFields();
                }

	/**
	 *  Sets up this Tables default properties
	 */

              private void initializeFields() {
    selectionModel = new CapmListSelectionModel(this);
         // Must be installed before the renderers, so selectability applies from the first
         // selection.
         setSelectionModel(selectionModel);
	 //This changes the behaviour from cell selection to row selection.
	setRowSelectionAllowed(true);

	//for the time being, only a single row can be selected at a time.
	//Probably out of date comment. The CapmListSelectionModel already
	//does this.
	setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	//object based cell renderers use the CapmCellRenderer
	CapmCellRenderer renderer = new CapmCellRenderer();
	setDefaultRenderer(Object.class, renderer);

	//NUMBER objects are right aligned
	renderer = new CapmCellRenderer();
	renderer.setHorizontalAlignment(JLabel.RIGHT);
	setDefaultRenderer(Number.class, renderer);

	// Only an initial capacity; entries are created lazily by getRowProperties.
	rowProperties = new Vector(getRowCount());


	// Rebind the tab and Shift-tab keys to select the next and previous rows

	InputMap im = getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
       // Tab and Shift-Tab move between rows instead of between components while the table or a
       // child has focus.
       im.put( KeyStroke.getKeyStroke( KeyEvent.VK_TAB, 0 ), "selectNextRow" );
       im.put( KeyStroke.getKeyStroke( KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK),"selectPreviousRow");
       im.put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), "modifyRow" );

       ActionMap am= getActionMap();
       am.put("selectNextRow", new AbstractAction(){

      public void actionPerformed(ActionEvent e) {
         int row=   getSelectedRow();

         int rowCount=getRowCount();
         // With no selection, getSelectedRow is -1, so the search starts at row 0. Unselectable
         // rows are skipped, and nothing happens past the last row.
         row++;
          while (row< rowCount) {
                    if (getRowProperties(row).getSelectable()) {
                              selectionModel.setSelectionInterval(row,row);
                              break;
                    }

            row++;
          }

       }
    });

     am.put("selectPreviousRow", new AbstractAction(){

      public void actionPerformed(ActionEvent e) {
         int row=   getSelectedRow();
         int rowCount=getRowCount();
         //If no row, start at the end
         if (row==-1) row=rowCount;
         row--;

          while (row>=0) {
                    if (getRowProperties(row).getSelectable()) {
                              selectionModel.setSelectionInterval(row,row);
                              break;
                    }

            row--;
          }

       }
    });

       // Debug bindings for F10 and F9, only registered when showColumnSizes is set
         if (showColumnSizes) {
        registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TableColumnModel tc = getColumnModel();
                for (int i=0; i< getColumnCount();i++) {
                    tc.getColumn(i);
                }
			}
		}, KeyStroke.getKeyStroke( KeyEvent.VK_F10, 0 ), WHEN_FOCUSED );

         registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    getActionMap().allKeys();
			}
		}, KeyStroke.getKeyStroke( KeyEvent.VK_F9, 0 ), WHEN_FOCUSED );
        }



    }
	/**
	 * Gets the toolTipText attribute of the CapmTable object
	 *
	 * @param theEvent the mouse event
	 * @return The toolTipText value
	 */
	public String getToolTipText(MouseEvent theEvent) {

		String toolTip = null;

		//get the row associated with this location
		int row = rowAtPoint(theEvent.getPoint());
		//if its a valid row use the row's properties
		//toolTip else use the table component's
		//version (which was handed to it by the base
		//class)

		if (row != -1) {
			// Never null here, since rowAtPoint returns -1 or a valid row.
			toolTip = getRowProperties(row).getToolTipText();
			if (toolTip != null) {
				return toolTip;
			}
		}
		//default case, don't believe the toolTip
		//comes from the row of the table.
		return super.getToolTipText();
	}


    /**
     * Change the preferred width for a specific column
     */
    public void setColumnPreferredWidth( int columnIndex, int width ) {
        // Indices at or past the column count are ignored.
        if( columnIndex < getColumnCount() ) {
            TableColumn column = getColumnModel().getColumn( columnIndex );
            column.setPreferredWidth( width );
        }
    }

	public void clearRowProperties() {
		rowProperties.clear();
		// Also drops the selection, since it may point at a row whose properties are gone.
		selectionModel.clearSelection();
	}

	/**
	 * Gets the rowProperties attribute of the CapmTable object
	 *
	 * @param row the row index
	 * @return The rowProperties value
	 */
	public RowProperties getRowProperties(int row) {
		if (row < 0) {
			return null;
		}
		else if (row >= rowProperties.size()) {
			// Grows the vector with null entries, e.g. size 2 and row 5 give size 6. Only row 5 is
			// filled now; rows 2 to 4 are created when first requested.
			rowProperties.setSize(row + 1);
		}
		RowProperties props = (RowProperties) rowProperties.get(row);
		if (props == null) {
			props = new RowProperties();
			rowProperties.set(row, props);
		}//if
		return props;
	}
	//getRowProperties


	/**
	 * Gets the requestFocusEnabled attribute of the CapmTable object
	 *
	 * @return The requestFocusEnabled value
	 */
	public boolean isRequestFocusEnabled() {
		// The table takes focus only while row selection is allowed.
		return getRowSelectionAllowed();
	}

	public boolean isFocusTraversible() {
	  return getRowSelectionAllowed();
	}
	/**
	 * Sets the rowProperties attribute of the CapmTable object
	 *
	 * @param row The new rowProperties value
	 * @param props The new rowProperties value
	 */
	public void setRowProperties(int row, RowProperties props) {
		if (row < 0) {
			return;
		}
		if (row >= rowProperties.size()) {
			rowProperties.setSize(row + 1);
		}
		// Stores a copy, so later changes to props do not affect the table; props must be
		// non-null.
		rowProperties.set(row, props.clone());
	}
	//setRowProperties




	/**
	 * Removes the rowProperties attribute of the CapmTable object
	 *
	 * @param row the row index
	 */
	public void removeRowProperties(int row) {
		if (row < 0 || row >= rowProperties.size()) {
			return;
		}
		// Later rows shift up by one, matching a removed model row.
		rowProperties.remove(row);
	}

	//removeRowProperties


	/**
	 * Inserts a copy of the given rowProperties at the given row
	 *
	 * @param row the row index
	 * @param props the properties to insert
	 */
	public void insertRowProperties(int row, RowProperties props) {
		if (row < 0) {
			return;
		}
		else if (row >= rowProperties.size()) {
			// Past the end the vector first grows to row + 1, so inserting at row 5 into 3 entries
			// gives 7 entries with the copy at index 5.
			rowProperties.setSize(row + 1);
		}
		rowProperties.insertElementAt(props.clone(),row);
	}


	/**
	 *@param  row
	 */
	public void setSelectedRow(int row) {
	     // Refused by the selection model if the row is negative or not selectable.
	     selectionModel.setSelectionInterval(row,row);

 	}

}
