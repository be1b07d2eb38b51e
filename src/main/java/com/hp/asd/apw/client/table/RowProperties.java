package com.hp.asd.apw.client.table;

import java.awt.Color;
import java.awt.Font;

/**
 * Property device for curstomizing entire rows in JTables decorated with
 * CapmTables
 */
public class RowProperties implements Cloneable {
    /**
     * Rows are selectable by default, so a row with no explicit properties can be selected.
     */
    private boolean m_selectable = true;
	/**
	 * A null font, colour or tooltip means the table's own value is used.
	 */
	private Font m_font = null;
	private Color m_foreground = null;
	private Color m_background = null;
	private Color m_selectionForeground = null;
	private Color m_selectionBackground = null;
	private String m_toolTipText = null;

	/**
	 * Shallow copy: the Font and Color objects are shared with the original.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
		}
		// Not reached, because this class implements Cloneable and Object.clone cannot throw here.
		return null;
	}

	/**
	 * Gets the selectable attribute of the RowProperties object
	 *
	 * @return The selectable value
	 */
	public boolean getSelectable() {
		return m_selectable;
	}

	/**
	 * Sets the selectable attribute of the RowProperties object
	 *
	 * @param selectable The new selectable value
	 */
	public void setSelectable(boolean selectable) {
		m_selectable = selectable;
	}

	/**
	 * Gets the font attribute of the RowProperties object
	 *
	 * @return The font value
	 */
	public Font getFont() {
		return m_font;
	}

	/**
	 * Sets the font attribute of the RowProperties object
	 *
	 * @param font The new font value
	 */
	public void setFont(Font font) {
		m_font = font;
	}

	/**
	 * Gets the foreground attribute of the RowProperties object
	 *
	 * @return The foreground value
	 */
	public Color getForeground() {
		return m_foreground;
	}

	/**
	 * Sets the foreground attribute of the RowProperties object
	 *
	 * @param color The new foreground value
	 */
	public void setForeground(Color color) {
		m_foreground = color;
	}

	/**
	 * Gets the background attribute of the RowProperties object
	 *
	 * @return The background value
	 */
	public Color getBackground() {
		return m_background;
	}

	/**
	 * Sets the background attribute of the RowProperties object
	 *
	 * @param color The new background value
	 */
	public void setBackground(Color color) {
		m_background = color;
	}

	/**
	 * Gets the selectionForeground attribute of the RowProperties object
	 *
	 * @return The selectionForeground value
	 */
	public Color getSelectionForeground() {
		return m_selectionForeground;
	}

	/**
	 * Sets the selectionForeground attribute of the RowProperties object
	 *
	 * @param color The new selectionForeground value
	 */
	public void setSelectionForeground(Color color) {
		m_selectionForeground = color;
	}

	/**
	 * Gets the selectionBackground attribute of the RowProperties object
	 *
	 * @return The selectionBackground value
	 */
	public Color getSelectionBackground() {
		return m_selectionBackground;
	}

	/**
	 * Sets the selectionBackground attribute of the RowProperties object
	 *
	 * @param color The new selectionBackground value
	 */
	public void setSelectionBackground(Color color) {
		m_selectionBackground = color;
	}

	/**
	 * Gets the toolTipText attribute of the RowProperties object
	 *
	 * @return The toolTipText value
	 */
	public String getToolTipText() {
		// A null value lets CapmTable fall back to the table component's tooltip.
		return m_toolTipText;
	}

	/**
	 * Sets the toolTipText attribute of the RowProperties object
	 *
	 * @param text The new toolTipText value
	 */
	public void setToolTipText(String text) {
		m_toolTipText = text;
	}
}
