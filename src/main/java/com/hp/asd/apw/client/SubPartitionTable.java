package com.hp.asd.apw.client;

import com.hp.asd.apw.client.table.CapmTable;
import com.hp.asd.apw.model.PConstants;
import com.hp.asd.apw.model.PGraphical;
import com.hp.asd.apw.model.PPartition;
import com.hp.asd.apw.model.PPartitionMap;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

//----------------------------------------------------------------
// SubPartitionTable: the table that shows the sub-partitions
// of a hard partition
//----------------------------------------------------------------
public class SubPartitionTable extends CapmTable implements PConstants, WizardConstants, MapListener {

PMUResourceBundle msgs;
int                    key;
PPartition             hp;

ApwWizardFrame  pmuFrame = null;
Vector                  vecColNames = new Vector();
Vector                    vecRowData = new Vector();
MapController              controller;


// Fixed preferred widths for columns
int[] preferredWidth = {120, 120, 50, 50, 120, 125};

// Whether the physical model is a Wildfire system
boolean wildfire;

//-----------------------------------------------------------
// Construct the table
//-----------------------------------------------------------
public SubPartitionTable(ApwWizardFrame pf, int hardPartKey) {

	pmuFrame = pf;

	controller = pmuFrame.getController();
	// After this, map changes reach partitionDataChanged or partitionMapChanged.
	controller.addMapListener(false, this);
	msgs = pmuFrame.getResourceBundle();

	PPartitionMap map = controller.getPartitionMap();

	key = hardPartKey;
	hp = map.getPartition(hardPartKey);
	// Must be set before buildColVec, which picks the third column title from it.
	wildfire = map.getPhysicalModel().isWildfire();

	buildColVec();
	buildTableData();

	tabInit();
}

//-----------------------------------------------------------
// Called when the partition data values have changed,
// but the map structure has not.
//-----------------------------------------------------------
public void partitionDataChanged() {
	refresh();
	}

//-----------------------------------------------------------
// Called when the map structure has changed.
//-----------------------------------------------------------
public void partitionMapChanged(PPartitionMap map) {
	// The hard partition is looked up again by key, since the new map may hold a different object.
	// If it is null, buildTableData builds no rows.
	hp = map.getPartition(key);
	refresh();
	}

//-----------------------------------------------------------
// Refresh the data in the table and attempt to restore
// row selection.
//-----------------------------------------------------------
public void refresh() {

	// fetch currently selected partition key
	int sel = -1;
	// Nothing selected gives row -1, so cpk is null.
	PPartition cpk = getPartitionAtRow(getSelectedRow());
	if (cpk != null) {sel = cpk.getKey();}

	// Rebuild table data so that it reflects current model
	buildTableData();
	// tabInit installs a new model and clears the selection, so the key is read beforehand.
	tabInit();

	// Try to restore the selection
	if (sel != -1) {
		for (int i = 0; i < getRowCount(); i++) {
			// Selection is restored by partition key, not by row index, because rows may have
			// moved.
			if (sel == getPartitionAtRow(i).getKey()) {
				setSelectedRow(i);
				break;
				}
			}
		}
	}

//-----------------------------------------------------------
// This method builds the vector used for the column names
//-----------------------------------------------------------
private void buildColVec(){

	vecColNames.addElement(msgs.getString("PARTITION_TXT"));
	vecColNames.addElement(msgs.getString("CONSOLE_TXT"));
	if (wildfire) {
		vecColNames.addElement(msgs.getString("QBBS_TXT"));
		} else {
		vecColNames.addElement(msgs.getString("DUOS_TXT"));
		}
	vecColNames.addElement(msgs.getString("CPUS_TXT"));
	vecColNames.addElement(msgs.getString("MEM_TXT"));
	vecColNames.addElement(msgs.getString("MEMALLOC_TXT"));
}

//-----------------------------------------------------------
// This method initializes the model
//-----------------------------------------------------------
private void tabInit() {

	TableModel dataModel = new AbstractTableModel() {
		public int getRowCount() {
			return vecRowData.size();
			}

		public int getColumnCount() {
			return vecColNames.size();
			}

		public String getColumnName(int columnIndex) {
			return (String)vecColNames.elementAt(columnIndex);
			}

		public Object getValueAt(int rowIndex, int columnIndex) {

			Vector rowData = null;
			String value = null;

			if(rowIndex < vecRowData.size()) rowData = (Vector)vecRowData.elementAt(rowIndex);
			// Out-of-range cells return null. The PPartition past the last column is never asked
			// for, since there are six columns.
			if((rowData != null) && (columnIndex < rowData.size())) value = (String)rowData.elementAt(columnIndex);
			return value;
			}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
			}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			}
		};

	setModel(dataModel); // this must be called before the ones below... JTable

	// Now set fixed column widths
	for(int i = 0; i < getColumnCount(); i++) {

		// If the user has changed widths already, use that value
		if (i < preferredWidth.length) {
			// Calls super directly because the width already comes from the array.
			super.setColumnPreferredWidth(i, preferredWidth[i]);
			}
		}

	// Make sure we clear the selection before continuing.
	clearSelection();
	revalidate();
}

//-----------------------------------------------------------
// Override this method to ensure that the column widths
// are preserved.
//-----------------------------------------------------------
public void setColumnPreferredWidth(int column, int width) {

	if (column < preferredWidth.length) preferredWidth[column] = width;
	super.setColumnPreferredWidth(column, width);
	}

//-----------------------------------------------------------
// This method builds the vector that is used for the
// row data
//-----------------------------------------------------------
public void buildTableData() {

	// Clear row properties and data
	clearRowProperties();
	vecRowData.clear();


	// iterate over all child partitions and fill rowData
	for(PPartition partition = hp != null ? hp.getFirstChild() : null;
	    partition != null;
	    partition = partition.getNextSibling()) {

		Vector rowData = new Vector();
		int numCpus = 0;
		int totalMem = 0;
		boolean memMissing = false;

		if (wildfire) {
			rowData.addElement(Integer.toString(partition.getKey()));
			} else {
			rowData.addElement(partition.getName());
			}

		rowData.addElement(partition.getConsole());

		// The chunks are looked up on the hard partition using the child's key.
		PGraphical[] chunks = hp.getAssigned(partition.getKey());

		//iterate over assigned cpu chunks and add gather data
		for(int i=0; i< chunks.length; i++) {
			PGraphical chunk = chunks[i];
			// A chunk size of -1 means unknown. That chunk makes the memory column Unknown, but
			// its CPUs still count.
			if (chunk.getSize() != -1) {
				totalMem += chunk.getSize();
				} else {
				memMissing = true;
				}

			numCpus += chunk.getNumCpus();
			}

		// The third column's title is QBBs or DUOs, depending on the wildfire flag.
		rowData.addElement(Integer.toString(chunks.length)); // Number of DUOS

		rowData.addElement(Integer.toString(numCpus));

		// Memory is unknown if any assigned chunk has no size.
		if (memMissing) {
			rowData.addElement(msgs.getString("UNKNOWN_TXT"));
			} else {
			rowData.addElement(Integer.toString(totalMem));
			}

		// An unknown size (-1) is treated as zero.
		if (partition.getSize() == -1) {
			// This writes 0 back into the model partition, not just the table.
			partition.setSize(0);
			}

		// A size of zero is shown as "Automatic".
		if (partition.getSize() == 0) {
			rowData.addElement("Automatic");
			} else {
			rowData.addElement(Integer.toString(partition.getSize()));
			}



		// Must stay last, because getPartitionAtRow reads lastElement.
		rowData.addElement(partition); // store PPartition in the Vector

		vecRowData.addElement(rowData);
		}

}

//-----------------------------------------------------------
// Returns the partition associated with the row index
//-----------------------------------------------------------
public PPartition getPartitionAtRow(int row) {
	if ((row >= 0) && (row < vecRowData.size())) {
		return (PPartition)(((Vector)(vecRowData.elementAt(row))).lastElement());
		}
	return null;
	}

//-------------------------------------------------------------------------------
} // End SubPartitionTable class
