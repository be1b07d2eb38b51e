/*
 * Resize listener that grows a component back to a minimum size whenever it is resized below it,
 * and can also print each new size to standard output. The two static switches apply to every
 * instance at once.
 */
package com.hp.asd.apw.client;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class Sizer extends ComponentAdapter {
    static boolean enforceMinimum = true;
    static boolean showSize = false;
    Dimension minimumSize;
    public Sizer() {
        this(new Dimension(0,0));
    }
    public Sizer(Dimension minimum) {
        // Cloned so that later changes to the caller's Dimension do not move the stored minimum.
        minimumSize = (Dimension)(minimum.clone());
    }
    /**
     * Only the dimensions below the minimum change. With a 400x300 minimum, a resize to 350x500
     * calls setSize(400,500).
     */
    public void componentResized(ComponentEvent e) {
        Component c = e.getComponent();
        int w = c.getWidth(), h = c.getHeight();
        if (enforceMinimum) {
            boolean resize = false;
            if (w < minimumSize.width) {
                resize = true;
                w = minimumSize.width;
            }
            if (h < minimumSize.height) {
                resize = true;
                h = minimumSize.height;
            }
            if (resize) {
                c.setSize(w,h);
            }
        }
        if (showSize) {
            String s = null;
            // Frames and dialogs are labeled by their title, and any other component by toString.
            if (c instanceof Frame) {
                s = new StringBuffer().append("Window \"")
                        .append(((Frame)c).getTitle())
                        .append("\"").toString();
            } else if (c instanceof Dialog) {
                s = new StringBuffer().append("Window \"")
                        .append(((Dialog)c).getTitle())
                        .append("\"").toString();
            } else {
                s = c.toString();
            }
            System.out.println(s + ": " + w + "x" + h);
        }
    }
}
