package com.hp.asd.apw.client;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Functions performed by this class: 1. Loading of icon images. 2. Customizing Swing components (i.e.,
 * changing fonts, defining look and feel, etc.) 3. Positioning windows/dialog boxes
 */
public class Decorator
{
   static private Decorator decorator = null;

   static private HashMap map = null;

   public final static String PROGRAM_ICON = "images/apw.gif";

   public final static String CHECKBOX_VALID = "images/ok.gif";

   public final static String CHECKBOX_INVALID = "images/failed.gif";

   public final static String CHECKBOX_NOTDONE = "images/nocheckmark.gif";

   public final static String CHECKBOX_DONE = "images/checkmark.gif";

   public final static int TASKBAR_HEIGHT = 28;

   // the following are "quirks" specific to the runtime environment of the moment
   public final static int QUIRK_TEXTPANE = 0;

   public final static int QUIRK_ROWHEIGHT = 1;

   public final static int QUIRK_UNIX = 2;

   private static BitSet quirks;

   // maximum icon image size, in bytes

   private final static int MAX_IMAGE_SIZE = 2048;

   /**
    * Initialize Decorator class. Should be called once at program start-up.
    */
   static public void init(boolean setLAF)
   {
      // Only the first call creates the singleton and the quirk set. Later calls reapply the look
      // and feel and the UI defaults. hasQuirk, getTableBackground, lookupIcon and readImage all
      // use decorator, so they throw NullPointerException before init has run.
      if (decorator == null)
      {
         decorator = new Decorator();
         map = new HashMap();
         quirks = new BitSet(32);
      }

      synchronized (decorator)
      {
         try
         {
            // Determine OS platform we're running on.
            String os = System.getProperty("os.name");

            // set the default look and feel based on current platform
            if (setLAF)
            {
               // useLucidaSans reads the fonts of the installed look and feel, so it has to follow
               // setLookAndFeel.
               setLookAndFeel(os);
               if (os.equals("OSF1"))
                  useLucidaSans();
            }

            // Any OS name without "Windows" counts as Unix and gets all three quirks. Quirks are
            // only ever set, never cleared.
            if (os.indexOf("Windows") == -1)
            {
               // set text pane, combo box, and other quirks
               quirks.set(QUIRK_ROWHEIGHT);
               quirks.set(QUIRK_TEXTPANE);
               quirks.set(QUIRK_UNIX);
            }

            UIDefaults defaults = UIManager.getDefaults();

            if (os.indexOf("Windows") != -1)
            {
               // set up the Multiline text area, including top message in resource browser
               Font f = UIManager.getFont("Label.font");
               // The table header uses the label font at 11 points. Table, text area and
               // PMUTextPane keep the label font's own size.
               Font tableFont = new Font(f.getName(), f.getStyle(), 11);
               defaults.put("TableHeader.font", tableFont);

               Font textAreaFont = new Font(f.getName(), f.getStyle(), f.getSize());
               defaults.put("Table.font", textAreaFont);
               defaults.put("TextArea.font", textAreaFont);
               defaults.put("PMUTextPane.font", textAreaFont);

               defaults.put("TextArea.background", SystemColor.control);
               defaults.put("PMUTextPane.background", SystemColor.control);
            }
            else
            { // Unix/dtwm
               // Use the default textArea font for PMUTextPane
               // and make PMUTextPane appear seamless with parent
               // component (such as JPanel)
               defaults.put("PMUTextPane.font", defaults.get("TextArea.font"));
               // PMUTextPane takes the current TextArea font and Panel background, so it blends
               // with its parent.
               defaults.put("PMUTextPane.background", defaults.get("Panel.background"));
            }
         }
         catch (Exception e)
         {
            // Any failure, such as an unavailable look and feel, is only logged. Startup keeps
            // whatever was applied before the failure.
            e.printStackTrace();
         }
      }
   }

   /**
    * Windows gets the system look and feel and OSF1 gets CDE/Motif if it is installed. Any other
    * OS keeps the current look and feel.
    */
   static public void setLookAndFeel(String os) throws Exception
   {
      // set native look and feel for Windows platforms
      if (os.indexOf("Windows") != -1)
      {
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }

      if (os.equals("OSF1"))
      {
         // set Motif-style look and feel for Unix platforms
         String defaultLAF = null;
         UIManager.LookAndFeelInfo[] lafInfo = UIManager.getInstalledLookAndFeels();
         int lafCnt = lafInfo.length;
         // If several installed entries are named CDE/Motif, the last one wins.
         for (int i = 0; i < lafCnt; i++)
         {
            if (lafInfo[i].getName().equals("CDE/Motif"))
               defaultLAF = lafInfo[i].getClassName();
         }
         if (defaultLAF != null)
            UIManager.setLookAndFeel(defaultLAF);
      }
   }

   /*
    * Convenience function for setting all default fonts to Lucida Sans, used on OSF1 (Tru64 Unix) platforms.
    */
   static public void useLucidaSans() throws Exception
   {
      UIDefaults defaults = UIManager.getDefaults();

      Font normal = new Font("Lucida Sans", Font.PLAIN, 14);
      Font bold = new Font("Lucida Sans", Font.BOLD, 14);

      Enumeration keys = defaults.keys();
      while (keys.hasMoreElements())
      {
         Object key = keys.nextElement();
         if (key instanceof String)
         {
            String tag = (String) key;
            // This matches String keys containing lowercase "font". Each match is replaced by
            // 14-point Lucida Sans.
            if (tag.indexOf("font") != -1)
            {
               Font f = UIManager.getFont(tag);
               // Only a style of exactly BOLD gets the bold font, so bold italic becomes plain.
               if (f.getStyle() == Font.BOLD)
                  defaults.put(tag, bold);
               else
                  defaults.put(tag, normal);
            }
         }
      }
   }

   /**
    * Allow client code to query whether the interface requires GUI "tweaks" for the particular combination of platform
    * and look and feel currently in use.
    */
   static public boolean hasQuirk(int quirk)
   {
      // The argument is a bit index such as QUIRK_UNIX, not a mask.
      synchronized (decorator)
      {
         return quirks.get(quirk);
      }
   }

   /** Returns color of Tables as defined by the Look-and-Feel. */
   static public Color getTableBackground()
   {
      synchronized (decorator)
      {
         return UIManager.getColor("Table.background");
      }
   }

   /** Read the raw image bytes into an image. */
   static public Image readImage(String path)
   {
      InputStream is = null;
      Image img = null;

      if (path == null)
         return null;

      try
      {
         Toolkit toolkit = Toolkit.getDefaultToolkit();
         is = decorator.getClass().getResourceAsStream(path);
         // Paths without a leading "/" resolve relative to this class's package. A missing
         // resource returns null rather than throwing.
         if (is == null)
            return null;
         BufferedInputStream bis = new BufferedInputStream(is);
         // Icon files must fit in MAX_IMAGE_SIZE (2048) bytes. A single read fills the buffer and
         // the rest of the resource is ignored.
         byte[] bytes = new byte[MAX_IMAGE_SIZE];
         bis.read(bytes);
         img = toolkit.createImage(bytes);
      }
      catch (IOException ioe)
      {
         return null;
      }
      finally
      {
         try
         {
            if (is != null)
               is.close();
         }
         catch (IOException ioe)
         {
         }
      }

      // createImage decodes lazily, so a bad image only shows up once checkImage waits on it.
      if (!checkImage(img))
      {
         return null;
      }
      return img;
   }

   /**
    * Blocks until the image has finished loading. It returns false only when the tracker reports
    * an error.
    */
   static public boolean checkImage(Image img)
   {
      boolean retval = true;
      // MediaTracker needs a Component. This Canvas is never shown.
      MediaTracker mt = new MediaTracker(new Canvas());

      mt.addImage(img, 0);
      try
      {
         mt.waitForAll();
         if (mt.isErrorAny())
            retval = false;
      }
      catch (Exception e)
      {
         // An interrupted wait counts as success.
         retval = true;
      }
      return (retval);
   }

   /**
    * Looks up the named icon resource. Returns null if not found or if the image cannot be loaded.
    */
   static public ImageIcon lookupIcon(String path)
   {
      synchronized (decorator)
      {
         ImageIcon icon = null;

         Image img = readImage(path);
         if (img != null)
            icon = new ImageIcon(img);

         return icon;
      }
   }

   /**
    * Centers the child over the parent window, or on the screen if there is no parent.
    */
   static public void center(Window child, Window parent)
   {
      if (child != null)
      {
         Dimension dim = child.getSize();

         if (parent != null)
         {
            Point parentOrigin = parent.getLocation();
            Dimension parentDim = parent.getSize();

            // Example: a parent at (100,100) sized 800x600 and a 400x300 child put the child at
            // (300,250). There is no clamping here, so a child larger than its parent starts above
            // or left of the parent's origin.
            parentOrigin.translate((parentDim.width - dim.width) / 2, (parentDim.height - dim.height) / 2);

            child.setLocation(parentOrigin);
         }
         else
         {
            // The bottom TASKBAR_HEIGHT (28) pixels are left out before centering on every OS.
            Dimension displaySize = Toolkit.getDefaultToolkit().getScreenSize();

            // Leave room for the Windows taskbar
            displaySize.height -= TASKBAR_HEIGHT;

            int x, y;

            x = (displaySize.width - dim.width) / 2;
            // Clamping keeps an oversized window's top-left corner on screen. Example: a 1024x768
            // screen leaves 740 usable; a 400x300 dialog lands at (312,220).
            x = x < 0 ? 0 : x;

            y = (displaySize.height - dim.height) / 2;
            y = y < 0 ? 0 : y;

            child.setLocation(x, y);
         }
      }
   }

   /**
    * decorate - add decorations to given Frame for this application, e.g. icons
    */
   static public void decorate(Frame frame)
   {
      ImageIcon icon = lookupIcon(PROGRAM_ICON);
      if (icon != null)
         frame.setIconImage(icon.getImage());
   }

   /**
    * Create a properly decorated (by icon) Frame for child Windows to parent themselves to.
    */
   static public Frame createFrame()
   {

      Frame frame = new Frame();
      // make sure we're off the screen before making visible; therefore, don't recenter.
      frame.setLocation(new Point(-1000, -1000));
      // The frame is left hidden and off-screen. It serves as an icon-bearing owner for child
      // windows.
      frame.setVisible(false);

      ImageIcon icon = lookupIcon(PROGRAM_ICON);
      if (icon != null)
         frame.setIconImage(icon.getImage());

      return frame;
   }

   /**
    * Simple image filter to make all pixels in a given color transparent in the image. The standard RGBImageFilter
    * implementation expects the alpha bits to be zero. However, the images that we have read from GIF files have the
    * alpha bits set. So we do a slight modification to the standard implementation. Basically, if the colors are the
    * same, excluding the alpha bits, then we strip all alpha bits when producing the transparent color.
    */
   static public Image makeColorTransparent(Image inImage, final Color color)
   {
      ImageFilter filter = new RGBImageFilter()
      {
         // the color we are looking for... Alpha bits are set
         // to opaque
         public int markerRGB;
         {
            // The marker is forced opaque so the comparison ignores the given Color's own alpha.
            markerRGB = color.getRGB() | 0xFF000000;
         }

         // A pixel matches when its RGB equals the marker's, whatever its alpha. A match keeps its
         // RGB and gets alpha 0. Example: 0x8000FF00 compared against pure green returns
         // 0x0000FF00.
         public final int filterRGB(int x, int y, int rgb)
         {
            // Set alpha bits of compare to opaque if they are not
            // already set.
            if ((rgb | 0xFF000000) == markerRGB)
            {
               // Mark the alpha bits of the pixel as transparent
               return 0x00FFFFFF & rgb;
            }
            else
            {
               // nothing to do
               return rgb;
            }
         }
      };

      // The source image is not modified. Pixels are filtered when the new image is produced.
      ImageProducer ip = new FilteredImageSource(inImage.getSource(), filter);
      return Toolkit.getDefaultToolkit().createImage(ip);
   }

}
