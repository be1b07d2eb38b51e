/*
 * Draws a grid thumbnail of a partition map with one cell per position in the map's hardware
 * matrix. Each occupied cell is filled with the client color-map color for its partition key,
 * outlined in black, marked with a legend icon showing the key or "U", and labelled with the unit
 * name and its path. init loads the matrices, picks labels by hardware type and sets the size, and
 * paintComponent and getToolTipText both rely on the grid sizes it stores. Tooltips map the mouse
 * position to a cell and describe its location by walking up the component's parents.
 */
package com.hp.asd.apw.client;

import com.hp.asd.apw.model.ObjMatrix;
import com.hp.asd.apw.model.PComponent;
import com.hp.asd.apw.model.PConstants;
import com.hp.asd.apw.model.PGraphical;
import com.hp.asd.apw.model.PPartitionMap;
import com.hp.asd.apw.model.PartitionMatrix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 A glyph for displaying an abbreviated representation of a partition map.
 */
public class PartitionMapGlyph extends JComponent implements PConstants
{
	/**
	 * Grid width and height, taken from the hardware matrix in init; a zero in either makes
	 * painting and tooltips do nothing.
	 */
	int m_nx, m_ny;
	PPartitionMap m_map;
	ObjMatrix m_components;
	PartitionMatrix m_partitions;
	boolean m_text = true;
	ApwClient m_apw;
	String m_name;
	String m_locprefix;

   /**
    * One icon is reused for every cell, with its text and color reset before each paint.
    */
   LegendIcon legend = new LegendIcon(null, 16, 24);
	
	/**
	 * Preferred size per cell: a 3x2 grid asks for 270x90 pixels.
	 */
	static final Dimension _perduo = new Dimension(90, 45);
	
	public PartitionMapGlyph(ApwClient apw, PPartitionMap model)
	{
		setBorder(BorderFactory.createLineBorder(getForeground()));
		m_apw = apw;
		init(model);
	}

	
	/**
		Sets the partition map for this component. 
	 */
	public void init(PPartitionMap model)
	{
		m_map = model;
		// Wildfire hardware uses the QBB labels; other hardware uses the Duo labels, and its
		// location prefix gets a trailing space.
		if(model.getPhysicalModel().isWildfire()) {
		   m_name = m_apw.msgs.getString("QBB_TXT");
					m_locprefix = m_apw.msgs.getString("QBB_LOCPREFIX_TXT");
		} else {
		   m_name = m_apw.msgs.getString("DUO_TXT");
                m_locprefix = new StringBuffer().
							append(m_apw.msgs.getString("DUO_LOCPREFIX_TXT")).append(" ")
							.toString();
		}

		m_components = model.getHardwareMatrix();
		m_partitions = model.getMatrix();

		m_nx = m_components.getWidth();
		m_ny = m_components.getHeight();

		Dimension size = new Dimension();
		size.width = _perduo.width * m_nx;
		size.height = _perduo.height * m_ny;

		setMinimumSize(size);
		setPreferredSize(size);

		// Marking the whole component dirty makes the next repaint redraw every cell for the new
		// map.
		RepaintManager.currentManager(this).markCompletelyDirty(this);
	}

	public String getLocation(int x, int y) {
	
		// Returns null for a position past the grid or for an empty cell.
		if(x < m_nx && y < m_ny) {
			PComponent c = (PComponent)m_components.get(x, y);
			if(c != null) {
				PGraphical owner = c.getOwner();
				StringBuffer response = new StringBuffer();
				// The slot text uses the starting component's key and is inserted only when a
				// drawer level is reached.
				String s = new StringBuffer().append(" Slot ").append(c.getKey()).toString();

				int type = c.getType();

				// walk up the component tree, prepending each level
				do {
					switch(c.getType()) {
					case TYPE_QBB:
					        response.insert(0, new StringBuffer().append("QBB ").append(c.getKey()).toString());
						break;
					case TYPE_DRAWER:
					        response.insert(0, s);						
						response.insert(0, new StringBuffer().append(" Drawer ").append(c.getKey()).toString());
						break;
					case TYPE_RISER:
					        response.insert(0, new StringBuffer().append(" Drawer ").append(c.getKey()).toString());
						break;
					case TYPE_CABINET:
					        response.insert(0, new StringBuffer().append("Cabinet ").append(c.getKey()).toString());
						break;
					}
					c = c.getParent();
				} while(c != null);

				return response.toString();
			}
		}
		return null;
	}

	public String getToolTipText(MouseEvent e) {
        
		int hight = this.getHeight();
		int width = this.getWidth();
		int x, y;

		if(hight == 0  || width == 0 || m_nx == 0 || m_ny == 0) {
			return null;
		}

		// Integer cell size, e.g. width 270 over 3 columns gives 90. The leftover strip past the
		// last full cell belongs to the last column or row, as paintComponent draws it.
		x = width / m_nx;
		y = hight / m_ny;

		// Clamping sends points in the leftover strip to the last cell: with a cell width of 90
		// and 3 columns, x = 275 gives 3, which becomes column 2.
		String location = this.getLocation(Math.min(e.getX() / x, m_nx - 1),  Math.min(e.getY() / y, m_ny - 1));
		if(location != null) {
			return new StringBuffer().append(m_locprefix).append(location).toString();
		}
		return null;
	}
	
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		int x, y;
		Rectangle r = new Rectangle();
		int hight = getHeight();
		int width = getWidth();
		
		if(hight == 0  || width == 0 || m_nx == 0 || m_ny == 0) {
			return;
		}

		// Integer cell size; the remainder is added to the last column and the last row below, so
		// the cells fill the whole component.
		int cellWidth = width / m_nx;
		int cellHight = hight / m_ny;
		
		Color color;
		PGraphical osb;
		FontMetrics fm = g.getFontMetrics();
		int fontascent = fm.getAscent()/2;
		// Half the width of a sample label is used to roughly center every cell's text, whatever
		// its real length.
		int textwidth = fm.stringWidth("Duo 3-3-3")/2;
		int key;
		
		//starts the partitionComponentsMap from 0,0
		for(x=0; x<m_nx; x++)
		{
			for(y=0; y<m_ny; y++)
			{
				osb = (PGraphical) m_components.get(x, y);
				if(osb != null)
				{
						
					// The partition matrix gives each cell's key; a key with no entry in the color
					// map falls back to the background color.
					key = m_partitions.get(x, y);
					color = m_apw.getColorMap().get(key);
					
					if(color == null)
					  {
						color = getBackground();
					  }

					g.setColor(color);
	                r.x = x * cellWidth;
					r.y = y * cellHight;
					r.width = cellWidth;
					r.height = cellHight;
					// For example, width 275 over 3 columns gives cells 91 wide, and the last
					// column gets 91 + 2 = 93.
					if(x == (m_nx-1))
						r.width = cellWidth + (width % m_nx);
					if(y == (m_ny-1))
						r.height = cellHight + (hight % m_ny);
					
					g.fillRect(r.x, r.y, r.width, r.height);

					// draw cell

					g.setColor(Color.black);
					g.drawRect(r.x, r.y, r.width, r.height);

	   			 // draw legend 
					if(key != UNASSIGNED)
					   legend.setText(Integer.toString(key));				    
					else
					   legend.setText("U");
					
					// The legend shows the partition key, or "U" when the key is UNASSIGNED.
					legend.setColor(color);
   		       		// The legend is drawn 2 pixels inside the cell's top-left corner, over the
   		       		// fill.
   		       		legend.paintIcon(this, g, r.x+2, r.y+2);					  
					// add text

	                g.setColor(getForeground());

					// m_text starts true, so each occupied cell gets its name and path centered a
					// little below its midpoint.
					if(m_text){
						g.drawString(new StringBuffer().append(m_name)
		                .append(ApwClient.getPathToSBB(osb)).toString(),
					    r.x + r.width / 2 - textwidth, 
					    r.y + r.height / 2 + fontascent + 4);
					}
				}
			}
		}			
	}
}
