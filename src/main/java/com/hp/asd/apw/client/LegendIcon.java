package com.hp.asd.apw.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * LegendIcon is a generic color swatch for Figure Legends, optionally showing centered text.
 */
public class LegendIcon implements Icon
{
   private Color m_color;
   private int m_height;
   private int m_width;
   private String m_text;

   public LegendIcon(Color color, Dimension size)
   {
      // Note that the four-argument constructor takes height before width.
      this(color, size.height, size.width, null);
   }

   public LegendIcon(Color color, int height, int width)
   {
      this(color, height, width, null);
   }

   public LegendIcon(Color color, int height, int width, String text)
   {
      m_color = color;
      // Stored one less because drawRect covers width+1 pixels. Example: a 16x12 icon fills 15x11
      // and its outline ends exactly on the 16th column.
      m_height = height - 1;
      m_width = width - 1;
      m_text = text;
   }

   public void setColor(Color color)
   {
      m_color = color;
   }

   public void setText(String text)
   {
      m_text = text;
   }

   public void setSize(Dimension size)
   {
      m_height = size.height - 1;
      m_width = size.width - 1;
   }

   /**
    * Returns the icon's height.
    */
   public int getIconHeight()
   {
      return m_height + 1;
   }

   /**
    * Returns the icon's width.
    */
   public int getIconWidth()
   {
      return m_width + 1;
   }

   /**
    * Draws the icon at the specified location. Icon implementations may use the Component argument to get properties
    * useful for painting, e.g. the foreground or background color.
    * 
    * @param c The component to paint the icon.
    * @param g the graphics context.
    * @param x the X coordinate of the icon's top-left corner
    * @param y the Y coordinate of the icon's top-left corner
    */
   public void paintIcon(Component c, Graphics g, int x, int y)
   {
      Color savedColor = g.getColor();
      if (m_color != null)
         g.setColor(m_color);
      else
         g.setColor(c.getBackground());
      // With a null color the component's background is used, so c must not be null in that case.
      g.fillRect(x, y, m_width, m_height);
      g.setColor(Color.black);
      g.drawRect(x, y, m_width, m_height);

      if (m_text != null)
      {
         Font theFont = g.getFont();
         g.setFont(theFont.deriveFont(Font.PLAIN));
         // Example: a 15-pixel drawn width and 9-pixel text start at x+3 (15/2 - 9/2 = 7 - 4).
         FontMetrics metrics = g.getFontMetrics();
         // This centers the text manually on the LegendIcon.
         g.drawString(m_text, x + (m_width / 2) - (metrics.stringWidth(m_text) / 2), y + (m_height / 2)
                                                                                     + (metrics.getAscent() / 2));
         g.setFont(theFont);
      }

      // Restoring the color and font leaves g as the caller passed it.
      g.setColor(savedColor);
   }
}
