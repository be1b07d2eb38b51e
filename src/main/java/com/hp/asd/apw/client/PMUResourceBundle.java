package com.hp.asd.apw.client;

import com.hp.asd.util.common.StringFormat;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * The resource strings for this package.
 * 
 */
public class PMUResourceBundle {

   private ResourceBundle messages;

   private int pady;

   private static final Object nullArgs[] = new Object[0];

   public PMUResourceBundle(String rbase, Locale locale) {
      this.messages = ResourceBundle.getBundle(rbase, locale);
      pady = 0;
   }

   /**
    * A missing key returns the key itself, so untranslated text shows its key.
    */
   public String getString(String key) {
      try {
         return messages.getString(key);
      } catch (MissingResourceException mre) {
         return key;
      }
   }

   /**
    * Returns a list of Strings as an array. Requested string must be in list
    * format with elements separated by commas and/or whitespace.
    * 
    * @param key
    * @return the list elements, or the key itself if it is missing
    */
   public String[] getStringArray(String key) {
      ArrayList argList = new ArrayList();
      try {
         String val = messages.getString(key);
         // Spaces and commas both separate items, and empty items are dropped: "a, b,,c" gives [a,
         // b, c]. An empty value gives an empty array.
         StringTokenizer st = new StringTokenizer(val, " ,");
         while (st.hasMoreTokens()) {
            argList.add(st.nextToken());
         }
         return (String[]) argList.toArray(new String[0]);
      } catch (MissingResourceException mre) {
         return new String[] { key };
      }
   }

   /**
    * Formatted string from the resource bundle.
    */
   public String getMessage(String key, Object values[], int depth) {
      return StringFormat.format(getString(key), values, depth);
   }
   
    public String getMessage(String key, int depth) {
        return StringFormat.format(getString(key), null, depth);
    }

   /**
    * Formatted string from the resource bundle.
    */
   public String getMessage(String key, Object values[]) {
      return StringFormat.format(getString(key), values, 0);
   }

   public Object getObject(String key) {
      try {
         return messages.getObject(key);
      } catch (MissingResourceException mre) {
         return key;
      }
   }

   /**
    * Sets extra height added to the dimensions returned by getDimension.
    */
   public void setExtraHeight(int pady) {
      // Applies only to dimensions read after this call.
      this.pady = pady;
   }

   public Dimension getDimension(String baseKey) {
      String key = null;
      Dimension result = null;
      int width = 0;
      int height = 0;

      // On UNIX, use the key suffixed with "_UNIX"
      if (Decorator.hasQuirk(Decorator.QUIRK_UNIX)) {
         key = baseKey + "_UNIX";
      } else {
         key = baseKey;
      }

      // Unlike getString above, a missing key throws MissingResourceException here.
      String dim = messages.getString(key);

      if (dim != null) {
         try {
            // "640, 480" with an extra height of 20 gives 640x500. A lone "640" gives a height
            // equal to the extra height alone.
            StringTokenizer st = new StringTokenizer(dim, ", ");
            if (st.hasMoreTokens()) {
               width = Integer.parseInt(st.nextToken());
            }
            if (st.hasMoreTokens()) {
               height = Integer.parseInt(st.nextToken());
            }
            result = new Dimension(width, height + pady);
         } catch (java.lang.NumberFormatException nfe) {
            nfe.printStackTrace();
            // Fallback for non-numeric values; the extra height is not added.
            result = new Dimension(800, 572);
         }
      }
      return result;
   }

   public String getStringWithDefault(String key, String defval) {
      try {
         return messages.getString(key);
      } catch (MissingResourceException mre) {
         return defval;
      }
   }
}
