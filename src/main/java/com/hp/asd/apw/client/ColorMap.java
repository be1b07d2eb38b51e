package com.hp.asd.apw.client;

import java.awt.Color;

public class ColorMap
{
   /**
    * Colors contains an array of ints representing the RGB values of
    * Color objects used by APW.
    */
   static final int [] _colors = {
      12902299, 8571548, 7196662, 8623050, 10585790, 16030401, 16160377, 16631433, 16775065,
      10736540, 8047816, 8234969, 8880573, 12422335, 16095389, 16362881, 9291327, 42577, 44783, 21670, 6696337,
      15466636, 9474192, 16225309, 16773632, 3781962, 43421, 29372, 3027346, 9578383, 7566195, 15885602
   };

   Color [] m_colors = new Color[_colors.length];

   /**
    * Gets a color from the predefined colors.
    */
   public Color get(int index) {
      // An out-of-range index returns null instead of throwing.
      if( index <= -1 || index >= m_colors.length ) {
         return null;
      }
      else if( m_colors[index] == null ) {
         // Colors are built on first use and cached. An entry replaced through set() is returned
         // as given.
         m_colors[index] = new Color( _colors[index] );
      }
      return m_colors[index];
   }

   /**
    * Updates a color in the predefined colors.
    *
    * @exception NullPointerException thrown if the color passed is null.
    */
   public void set(int index, Color color) {
      if( color == null ) {
         throw new NullPointerException("color");
      }
      // Unlike get(), an out-of-range index here throws ArrayIndexOutOfBoundsException.
      m_colors[index] = color;
   }
}
