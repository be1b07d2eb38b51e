/*
 * Shows one read-only row for each partition in the current partition map, with its console, OS
 * status, OS type, resource count, CPU total, memory total and child-partition count. The
 * constructor registers with the frame's map controller, and each data-change or map-change
 * callback calls refresh. Refresh rebuilds the column names, then the row data, then installs a
 * new table model, and that order matters because the model and the width loop both read the
 * shared vectors. Each row vector keeps its PPartition as a hidden last element, which
 * getPartitionAtRow returns and the first-column renderer uses to draw a colored key icon.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.client.table.CapmCellRenderer;
import com.hp.asd.apw.client.table.CapmTable;
import com.hp.asd.apw.client.table.RowProperties;
import com.hp.asd.apw.model.PConstants;
import com.hp.asd.apw.model.PGraphical;
import com.hp.asd.apw.model.PPartition;
import com.hp.asd.apw.model.PPartitionMap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Implements MapListener so that the controller can call partitionDataChanged and
 * partitionMapChanged, both of which rebuild the whole table.
 */
public class PartitionTable extends CapmTable implements PConstants, WizardConstants, MapListener  {
    PMUResourceBundle msgs;
    PPartitionMap map;
    ApwWizardFrame pmuFrame = null;
    /**
     * Both vectors are cleared and refilled in place, and the anonymous model reads them on every
     * call, so it always sees their current contents.
     */
    Vector vecColNames = new Vector();
    Vector vecRowData = new Vector();
    boolean wildfire;
    // Now try to be intelligent about how wide the columns should be
    int[] preferredWidth = {120,110,110,100,50,50,110,110};
    /**
     * When true, rows of running partitions are drawn italic and dark gray and cannot be selected
     * (see buildTableData).
     */
    boolean grayRunning;
    /**
     * Built once here and set again on column 0 by tabInit after every model replacement.
     */
    TableCellRenderer renderer;
    
    public PartitionTable(ApwWizardFrame pmuFrame, boolean grayRunning) {
        this.pmuFrame = pmuFrame;
        
        msgs = pmuFrame.getResourceBundle();
        
        this.grayRunning = grayRunning;
        MapController controller = pmuFrame.getController();
        map = controller.getPartitionMap();
        // Registers this table so that later map changes reach partitionDataChanged and
        // partitionMapChanged.
        controller.addMapListener(false,this);
        
        Dimension min = new Dimension(24,16);
        // One icon instance serves every cell of column 0. The renderer resets its size, color and
        // text just before returning each cell, so no cell depends on the values left by an
        // earlier one.
        final LegendIcon icon = new LegendIcon(getBackground(),min);
        final ColorMap cmap = this.pmuFrame.getApwClient().getColorMap();
        renderer = new CapmCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                // The row index is used directly as an index into vecRowData, whose hidden last
                // element supplies the partition key.
                int pkey = getPartitionAtRow(row).getKey();
                Component c = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
                if (c instanceof JLabel) {
                    JLabel label = (JLabel)c;
                    TableColumn tc = table.getColumnModel().getColumn(column);
                    Dimension ic = new Dimension(24,16);
                    // On Wildfire systems column 0 holds no name text (see buildTableData), so the
                    // icon stretches to the full column width and shows the key alone. Otherwise a
                    // fixed 24x16 icon sits beside the name.
                    if (wildfire) {
                        ic.width = tc.getWidth();
                    }
                    icon.setSize(ic);
                    // The icon color is looked up in the client's ColorMap by partition key, and
                    // the icon text is the key itself.
                    icon.setColor(cmap.get(pkey));
                    icon.setText(Integer.toString(pkey));
                    label.setIcon(icon);
                }
                return c;
            }
        };
        // Builds the table once so that it is filled before any controller callback arrives.
        refresh();
    }
    
    public void partitionDataChanged() {
        refresh();
    }
    
    /** Refresh columns, refresh tabledata, and set the model.
     */
    public void partitionMapChanged(PPartitionMap newMap) {
        map = newMap;
        refresh();
    }
    
    public void refresh() {
        // The wildfire flag is read first because both buildColVec and buildTableData branch on
        // it.
        wildfire = map.getPhysicalModel().isWildfire();
        buildColVec();
        buildTableData();
        tabInit();
    }
    
    
    private void buildColVec() {
        vecColNames.clear();
        vecColNames.addElement(msgs.getString("PARTITION_TXT"));
        vecColNames.addElement(msgs.getString("CONSOLE_TXT"));
        vecColNames.addElement(msgs.getString("OS_STATUS_TXT"));
        vecColNames.addElement(msgs.getString("OS_TYPE_TXT"));
        // The header of column 4 depends on the system type, but its cells always hold the number
        // of resources assigned to the partition.
        vecColNames.addElement((wildfire) 
                ? msgs.getString("QBBS_TXT") : msgs.getString("DUOS_TXT"));
        vecColNames.addElement(msgs.getString("CPUS_TXT"));
        vecColNames.addElement(msgs.getString("MEMORY_TXT"));
        vecColNames.addElement(msgs.getString("SOFT_PARTITIONS_TXT"));
    }
    
    
    private void tabInit() {
        setModel(new AbstractTableModel() {
            
            public int getRowCount() {
                return vecRowData.size();
            }
            
            public int getColumnCount() {
                return vecColNames.size();
            }
            
            public String getColumnName(int column) {
                return (String)vecColNames.elementAt(column);
            }
            
            public Object getValueAt(int row, int column) {
                Vector vecRow = null;
                Object cellContents = null;
                if (row < vecRowData.size()) {
                    vecRow = (Vector)vecRowData.elementAt(row);
                }
                if (vecRow != null) {
                    if (column < vecRow.size()) {
                        cellContents = vecRow.elementAt(column);
                    }
                }
                return cellContents;
            }
            
            public boolean isCellEditable(int row, int column) {
                return false;
            }
            
            public void setValueAt(Object value, int row, int column) {
            }            
        });
        
        // Widths are reapplied after every setModel call. Columns past the end of preferredWidth
        // keep their default width, and with eight names and eight widths every column gets one.
        // The call goes to super so that the stored values are not rewritten.
        for(int i=0;i<getColumnCount();i++) {
            if (i<preferredWidth.length) {
                super.setColumnPreferredWidth(i,preferredWidth[i]);
            }
        }
        
        // Only the partition column gets the icon renderer. The other columns use whatever
        // renderer the table provides by default.
        getColumnModel().getColumn(0).setCellRenderer(renderer);
        clearSelection();
        revalidate();
    }
    
    /**
     * Remembers the width so that the next refresh restores it. Columns past the end of the array
     * are passed to super without being stored.
     */
    public void setColumnPreferredWidth(int column,int width) {
        if (column < preferredWidth.length) {
            preferredWidth[column] = width;
        }
        super.setColumnPreferredWidth(column,width);
    }
    
    public void buildTableData() {
        /* One row per partition; no filtering is applied here.
         * The partition itself is kept as the last element of each row.
         */
        Vector vecRow;
        int size, cpus;
        boolean haveUnknownSize;
        
        // removeProps stays a default RowProperties. greyProps is customized only when grayRunning
        // is set, so otherwise both behave alike.
        RowProperties greyProps = new RowProperties(); //grey out items
        RowProperties removeProps = new RowProperties(); //remove greyed-out items
        // When we've been running, don't allow changes to running partitions
        if (grayRunning) {
            greyProps.setFont(getFont().deriveFont(Font.ITALIC));
            greyProps.setForeground(Color.darkGray.brighter());
            greyProps.setSelectable(false);
        }
        // Old row properties are cleared before rebuilding so that settings keyed by stale row
        // indexes do not carry over to the new rows.
        clearRowProperties();
        vecRowData.clear();
        PPartition node = map.getFirstChild();
        int row = 0;
        while (node != null) {
            vecRow = new Vector();
            size = cpus = 0;
            haveUnknownSize = false;
            vecRow.addElement((wildfire) ? "" : node.getName());
            vecRow.addElement(node.getConsole());
            // Only status 6 uses greyProps. Statuses 0, 5, 4 and 7 and any other value get
            // removeProps, and status 4 and unrecognized values both show UNKNOWN_TXT.
            switch(node.getStatus()) {
                case 6:
                    vecRow.addElement(msgs.getString("OS_RUNNING_TXT"));
                    setRowProperties(row,greyProps);
                    break;
                case 0:
                    vecRow.addElement(msgs.getString("OS_POWERED_OFF_TXT"));
                    setRowProperties(row,removeProps);
                    break;
                case 5:
                    vecRow.addElement(msgs.getString("OS_NOT_RUNNING_TXT"));
                    setRowProperties(row,removeProps);
                    break;
                case 4:
                    vecRow.addElement(msgs.getString("UNKNOWN_TXT"));
                    setRowProperties(row,removeProps);
                    break;
                case 7:
                    vecRow.addElement(msgs.getString("OS_FAULT_TXT"));
                    setRowProperties(row,removeProps);
                    break;
                default:
                    vecRow.addElement(msgs.getString("UNKNOWN_TXT"));
                    setRowProperties(row,removeProps);
                    break;
            }
            vecRow.addElement(map.getNameForOstype(node.getOSType()));
            // Totals the resources assigned to this partition. For example, sizes 512, -1 and 1024
            // set haveUnknownSize, so the memory cell shows UNKNOWN_TXT rather than 1536. The CPU
            // count is still summed over all three, and the resource-count cell shows 3.
            PGraphical[] resources = map.getAssigned(node.getKey());
            for(int i=0;i<resources.length;i++) {
                PGraphical resource = resources[i];
                if (resource.getSize() == -1) {
                    haveUnknownSize = true;
                } else {
                    size += resource.getSize();
                }
                cpus += resource.getNumCpus();
            }
            vecRow.addElement(Integer.toString(resources.length));
            vecRow.addElement(Integer.toString(cpus));
            if (haveUnknownSize) {
                vecRow.addElement(msgs.getString("UNKNOWN_TXT"));
            } else {
                vecRow.addElement(Integer.toString(size));
            }
            // On Wildfire systems a partition with status 4 shows UNKNOWN_TXT instead of a child
            // count.
            if (wildfire && node.getStatus() == 4) {
                vecRow.addElement(msgs.getString("UNKNOWN_TXT"));
            } else {
                vecRow.addElement(Integer.toString(node.getNumChildren()));
            }
            // Added after the eight visible cells at index 8, past getColumnCount, so the table
            // never displays it.
            vecRow.addElement(node);
            vecRowData.addElement(vecRow);
            row++;
            node = node.getNextSibling();
        }
    }
    
    
    /**
     * Returns null for a negative or too-large index, such as -1 when nothing is selected.
     */
    public PPartition getPartitionAtRow(int row) {
        PPartition retval = null;
        if (row >= 0  && row < vecRowData.size()) {
            retval = (PPartition)((Vector)vecRowData.elementAt(row)).lastElement();
        }
        return retval;
    }
}
