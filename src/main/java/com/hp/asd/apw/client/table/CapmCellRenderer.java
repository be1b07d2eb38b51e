package com.hp.asd.apw.client.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A Default Cell Renderer that uses the rowProperties for the row that
 * is selected.
 */
public class CapmCellRenderer extends DefaultTableCellRenderer {
	
/**
 *
 * @param table the <code>JTable</code>
 * @param value the value to assign to the cell at
 *			<code>[row, column]</code>
 * @param isSelected true if cell is selected
 * @param hasFocus true if cell has focus
 * @param row the row of the cell to render
 * @param column the column of the cell to render
 * @return the default table cell renderer
 */
public Component getTableCellRendererComponent(JTable table, Object value,
			 boolean isSelected, 
             boolean hasFocus, int row, int column) {
    // The table must be a CapmTable. For a row of 0 or more this never returns null, since missing
    // properties are created on demand.
    RowProperties rowProperties =
       ((CapmTable)table).getRowProperties(row);

//The default Label being decorated
    Component decoratedComponent = super.getTableCellRendererComponent(table, 
	                                                            value, isSelected,false, row, column);
    // Each null row attribute falls back to the matching table attribute.
    Font font = rowProperties.getFont();
    if(font == null) {
	    font = table.getFont(); 
    }
    decoratedComponent.setFont(font);
    if(isSelected) {
	    Color foreground = rowProperties.getSelectionForeground();
	    if(foreground == null) {
		foreground = table.getSelectionForeground();
	    }
        decoratedComponent.setForeground(foreground);
        Color background = rowProperties.getSelectionBackground();
	    if(background == null) {
		    background = table.getSelectionBackground();
	    }
        decoratedComponent.setBackground(background);
        //set the component opaque unless the row background
        //is the same as the table background
        if(decoratedComponent instanceof JComponent) {
            // A non-opaque label skips painting its background, so the table's own background
            // shows through.
            boolean isTableBackground = background.equals(table.getBackground());
		    ((JComponent)decoratedComponent).setOpaque(!isTableBackground);
        }	
    }
    else {
	    Color foreground = rowProperties.getForeground();
	    if(foreground == null) {
		foreground = table.getForeground();
	    }
        decoratedComponent.setForeground(foreground);
        Color background = rowProperties.getBackground();
	    if(background == null) {
		    background = table.getBackground();
	    }
        decoratedComponent.setBackground(background);
        if(decoratedComponent instanceof JComponent) {
            boolean isTableBackground = background.equals(table.getBackground());
            ((JComponent)decoratedComponent).setOpaque(!isTableBackground);   
        }
    }
  
    return decoratedComponent;  

}	

}//End of Class
