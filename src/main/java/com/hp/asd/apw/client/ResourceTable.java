/*
 * Lists one read-only row for each hardware resource in the map's hardware matrix, optionally
 * narrowed by a ComponentFilter and sorted by the natural order of PGraphical. Each row shows the
 * resource path, the owning partition's OS status, CPUs, memory, risers, and the partition or
 * sub-partition that holds the resource. The flags choose the optional status, partition and
 * sub-partition columns, and Wildfire systems add a console column. The constructor builds the
 * column names once, while refresh (run by map callbacks and setFilter) rebuilds only the rows and
 * the model. Each row keeps its PGraphical as a hidden last element for getResourceAtRow.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.client.table.CapmTable;
import com.hp.asd.apw.client.table.RowProperties;
import com.hp.asd.apw.model.ObjMatrix;
import com.hp.asd.apw.model.PConstants;
import com.hp.asd.apw.model.PGraphical;
import com.hp.asd.apw.model.PPartition;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.model.PartitionMatrix;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ResourceTable extends CapmTable implements PConstants, WizardConstants, MapListener  {
    PMUResourceBundle msgs;
    
    PPartitionMap map;
    
    Vector vecColNames = new Vector();
    
    Vector vecRowData = new Vector();
    
    boolean wildfire;
    ComponentFilter filter = null;
    ApwWizardFrame pmuFrame;
    /**
     * A bitmask of the F_ constants, fixed at construction. It selects which optional columns
     * buildColVec adds and which cells buildTableData fills.
     */
    int flags;
    /**
     * Has 6 entries, or 7 on Wildfire systems, which matches the column count for the default
     * flags. An F_SUBPART column gets no preferred width from this array.
     */
    int[] preferredWidth;
    static public final int F_OS_STATUS = 0x01;
    static public final int F_PARTITION = 0x02;
    static public final int F_SUBPART   = 0x04;
            
    public ResourceTable(ApwWizardFrame pmuFrame) {
        // The default table shows OS status and partition columns and has no filter.
        this(pmuFrame, F_OS_STATUS | F_PARTITION,null);
    }
    
    
    public ResourceTable(ApwWizardFrame pmuFrame,int flags,ComponentFilter filter) {
        msgs = pmuFrame.getResourceBundle();
        MapController controller = pmuFrame.getController();
        map = controller.getPartitionMap();
        controller.addMapListener(false,this);
        // wildfire and the column set are computed only here. Refresh recomputes neither of them,
        // even after partitionMapChanged.
        wildfire = map.getPhysicalModel().isWildfire();
        this.filter = filter;
        this.flags = flags;
        this.pmuFrame = pmuFrame;
        // Wildfire systems get an extra console column
        if (wildfire) {
            preferredWidth = new int[] {55,100,60,90,60,95,130};
        } else {
            preferredWidth = new int[] {55,100,60,90,60,130};
        }
        buildColVec();
        buildTableData();
        tabInit();
    }
    
    
    public ComponentFilter getFilter() {
        return filter;
    }
    
    /**
     * Installing a filter rebuilds the rows at once. A null filter accepts every non-empty matrix
     * cell.
     */
    public void setFilter(ComponentFilter filter) {
        this.filter = filter;
        refresh();
    }
    
    public void partitionDataChanged() { refresh(); }
    
    /** Refresh tabledata and set the model.
     */
    public void partitionMapChanged(PPartitionMap newMap) {
        map = newMap;
        refresh();
    }
    
    public void refresh() {
        buildTableData();
        tabInit();
    }
    
    public void tabInit() {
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
            
            // Every visible cell holds a String. The hidden PGraphical at the end sits at index
            // getColumnCount, so the table never asks for it and the cast never meets it.
            public Object getValueAt(int row, int column) {
                Vector vecRow = null;
                String cellContents = null;
                if(row < vecRowData.size()) {
                    vecRow = (Vector)vecRowData.elementAt(row);
                }
                if(vecRow != null) {
                    if(column < vecRow.size()) {
                        cellContents = (String)vecRow.elementAt(column);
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
        
        for(int i=0;i<getColumnCount();i++) {
            if (i<preferredWidth.length) {
                super.setColumnPreferredWidth(i,preferredWidth[i]);
            }
        }
        
        clearSelection();
        revalidate();
    }
    
    public void setColumnPreferredWidth(int column,int width) {
        if (column < preferredWidth.length) {
            preferredWidth[column] = width;
        }
        super.setColumnPreferredWidth(column,width);
    }
    
    /**
     * Column order must match the order of cells added in buildTableData. IO_TXT heads the riser
     * count, CONSOLE_TXT heads the Yes/No value from hasSio, and both F_PARTITION and F_SUBPART
     * use the PARTITION_TXT header.
     */
    public void buildColVec() {
        if(wildfire == true) {
            vecColNames.addElement(msgs.getString("QBB_TXT"));
        } else {
            vecColNames.addElement(msgs.getString("DUO_TXT"));
        }
        if((flags & F_OS_STATUS) ==  F_OS_STATUS) {
            vecColNames.addElement(msgs.getString("OS_STATUS_TXT"));
        }
        vecColNames.addElement(msgs.getString("CPUS_TXT"));
        vecColNames.addElement(msgs.getString("MEM_TXT"));
        vecColNames.addElement(msgs.getString("IO_TXT"));
        if(wildfire == true) {
            vecColNames.addElement(msgs.getString("CONSOLE_TXT"));
        }
        
        if((flags & F_PARTITION) ==  F_PARTITION) {
            vecColNames.addElement(msgs.getString("PARTITION_TXT"));
        }
        
        if((flags & F_SUBPART) ==  F_SUBPART) {
            vecColNames.addElement(msgs.getString("PARTITION_TXT"));
        }        
    }
    
    public void buildTableData() {
        Vector vecRow;
        vecRowData.clear();
        ObjMatrix hwmatrix = map.getHardwareMatrix();
        PartitionMatrix partmatrix = map.getMatrix();
        int x, y, width, height, size;
        PGraphical drawRes;
        PPartition part;
        LinkedList  vecAllRes = new LinkedList();
        
        // removeProps keeps rows selectable. greyProps is customized only for TASK_MODIFY_CURRENT
        // and otherwise stays a default RowProperties.
        RowProperties removeProps;
        removeProps = new RowProperties();
        removeProps.setSelectable(true);
        RowProperties greyProps = new RowProperties();
        // When we've been running, don't allow changes to running partitions
        if (pmuFrame.wizardTask == TASK_MODIFY_CURRENT) {
            greyProps.setFont(getFont().deriveFont(Font.ITALIC));
            greyProps.setForeground(Color.darkGray.brighter());
            greyProps.setSelectable(false);
        }
        
        // A row vector is made before the loop and replaced after each row is stored.
        vecRow = new Vector();
        width = hwmatrix.getWidth();
        height = hwmatrix.getHeight();
        // Scans every matrix cell, skipping empty cells and those the filter rejects. The scan
        // order does not matter because the array is sorted next.
        for(x=0;x<width;x++) {
            for(y=0;y<height;y++) {
                drawRes = (PGraphical)hwmatrix.get(x,y);
                if(drawRes == null) {
                    continue;
                }
                if(filter != null) {
                    if(!filter.accept(drawRes)) {
                        continue;
                    }
                }
                vecAllRes.add(drawRes);
            }
        }
        PGraphical[] graphicals = (PGraphical[])vecAllRes.toArray(new PGraphical[0]);
        // Relies on PGraphical being Comparable. Rows follow that ordering rather than their
        // matrix position, and this is why x and y are read back from each resource.
        Arrays.sort(graphicals);
        for (int i=0;i<graphicals.length;i++) {
            drawRes = graphicals[i];
            x = drawRes.getX();
            y = drawRes.getY();
            String name = ApwClient.getPathToSBB(drawRes);
            vecRow.addElement(name);
            
            // The owning partition is found through the partition matrix at the resource's
            // coordinates. A null result means the resource is unassigned.
            part = map.getPartition(partmatrix.get(x,y));
            if (part != null) {
                // Row properties are keyed by vecRowData.size(), the index this row takes when it
                // is added at the end of the loop. Only status 6 is greyed out. Properties are set
                // even when the status column is absent.
                switch (part.getStatus()) {
                    case 0:
                        setRowProperties(vecRowData.size(), removeProps);
                        if((flags & F_OS_STATUS) ==  F_OS_STATUS) {
                            vecRow.addElement(msgs.getString("OS_POWERED_OFF_TXT"));
                        }
                        break;
                    case 4:
                        setRowProperties(vecRowData.size(), removeProps);
                        if((flags & F_OS_STATUS) ==  F_OS_STATUS) {
                            vecRow.addElement(msgs.getString("OS_NOT_RUNNING_TXT"));
                        }
                        break;
                    case 5:
                        setRowProperties(vecRowData.size(), removeProps);
                        if((flags & F_OS_STATUS) ==  F_OS_STATUS) {
                            vecRow.addElement(msgs.getString("OS_RUNNING_TXT"));
                        }
                        break;
                    case 6:
                        setRowProperties(vecRowData.size(), greyProps);
                        if((flags & F_OS_STATUS) ==  F_OS_STATUS) {
                            vecRow.addElement(msgs.getString("OS_RUNNING_TXT"));
                        }
                        break;
                    case 7:
                        setRowProperties(vecRowData.size(), removeProps);
                        if((flags & F_OS_STATUS) ==  F_OS_STATUS) {
                            vecRow.addElement(msgs.getString("OS_FAULT_TXT"));
                        }
                        break;
                    default:
                        setRowProperties(vecRowData.size(), removeProps);
                        if((flags & F_OS_STATUS) ==  F_OS_STATUS) {
                            vecRow.addElement(msgs.getString("UNKNOWN_TXT"));
                        }
                }
            } else {
                setRowProperties(vecRowData.size(), removeProps);
                if((flags & F_OS_STATUS) ==  F_OS_STATUS) {
                    vecRow.addElement(msgs.getString("UNASSIGNED_TXT"));
                }
            }
            
            vecRow.addElement(Integer.toString(drawRes.getNumCpus()));
            size = drawRes.getSize();
            // A negative size, such as -1, is shown as UNKNOWN_TXT instead of a number.
            if(size < 0) {
                vecRow.addElement(msgs.getString("UNKNOWN_TXT"));
            } else {
                vecRow.addElement(Integer.toString(size));
            }
            vecRow.addElement(Integer.toString(drawRes.getNumRisers()));
            // Fills the Wildfire-only console column with Yes or No, depending on whether the
            // resource has an SIO.
            if(wildfire == true) {
                if(drawRes.hasSio()) {
                    vecRow.addElement(msgs.getString("YES_TXT"));
                } else {
                    vecRow.addElement(msgs.getString("NO_TXT"));
                }
            }
            
            // On Wildfire systems the cell always shows the partition key. Otherwise it shows the
            // partition name, or the key when the name is null or empty; for example, an empty
            // name with key 3 gives "3".
            if((flags & F_PARTITION) ==  F_PARTITION) {
                if (part == null) {
                    vecRow.addElement(msgs.getString("UNASSIGNED_TXT"));
                } else {
                    if (wildfire) {
                        vecRow.addElement(Integer.toString(part.getKey()));
                    } else {
                        String partName = part.getName();
                        if(partName != null && !partName.equals("")) {
                            vecRow.addElement(partName);
                        } else {
                            vecRow.addElement(Integer.toString(part.getKey()));
                        }
                    }
                }
            }
            
            if((flags & F_SUBPART) ==  F_SUBPART) {
                PartitionMatrix map2;
                // Stays UNASSIGNED when the resource has no partition.
                int submap = UNASSIGNED;
                if (part != null) {
                    // The sub-partition is read from the owning partition's own matrix at the same
                    // coordinates.
                    map2 = part.getMatrix();
                    submap = map2.get(x,y);
                }
                if (submap == UNASSIGNED) {
                    vecRow.addElement(msgs.getString("UNASSIGNED_TXT"));
                } else {
                    if (wildfire) {
                        vecRow.addElement(Integer.toString(submap));
                    } else {
                        // Outside Wildfire systems this uses the sub-partition's name when it
                        // exists and is non-empty. Otherwise it falls back to the sub-partition
                        // number.
                        PPartition subpart = part.getPartition(submap);
                        if (subpart != null) {
                            String partName = subpart.getName();
                            if(partName != null && !partName.equals("")) {
                                vecRow.addElement(partName);
                            } else {
                                vecRow.addElement(Integer.toString(submap));
                            }
                        } else {
                            vecRow.addElement(Integer.toString(submap));
                        }
                    }
                }
            }
            //  Because getResourceAtRow() uses this:
            vecRow.addElement(drawRes);
            vecRowData.addElement(vecRow);
            vecRow = new Vector();
        }
    }
    
    
    /**
     * Returns null when the row is out of range, including -1 when nothing is selected.
     */
    public PGraphical getResourceAtRow(int row) {
        PGraphical retval = null;
        if (row >= 0  && row < vecRowData.size()) {
            retval = (PGraphical)((Vector)vecRowData.elementAt(row)).lastElement();
        }
        return retval;
    }
}
