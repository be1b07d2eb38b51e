/*
 * A bordered label that acts as a status line. It shows the tooltip text of whichever registered
 * component the mouse pointer is over, and returns to a default text when the pointer leaves. The
 * constructor turns off the shared ToolTipManager so that tips appear here instead of as popups,
 * and useToolTipMessages turns popups back on. registerComponent and unregisterComponent add or
 * remove this label as both mouse listener and motion listener.
 */
package com.hp.asd.apw.client;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;

public class PointerMessageArea extends JLabel 
        implements MouseMotionListener, MouseListener {
    private String m_defaultText;
    private Dimension m_preferredSize;
    
    public static void useToolTipMessages() {
        ToolTipManager.sharedInstance().setEnabled(true);
    }
    
    public PointerMessageArea(String defaultText) {
        super();
        // ToolTipManager.sharedInstance is global, so creating any instance turns off tooltip
        // popups for the whole application.
        ToolTipManager.sharedInstance().setEnabled(false);
        Border b1 = BorderFactory.createEtchedBorder();
        Border b2 = BorderFactory.createEmptyBorder(3,10,3,10);
        Border cb = BorderFactory.createCompoundBorder(b1,b2);
        setBorder(cb);
        m_defaultText = defaultText;
        setText(m_defaultText);
    }

    public void registerComponent(JComponent component) {
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
    }
    
    public void unregisterComponent(JComponent component) {
        component.removeMouseListener(this);
        component.removeMouseMotionListener(this);
    }

    public void mouseEntered(MouseEvent e) {
        Object o = e.getSource();
        if (o instanceof JComponent) {
            JComponent comp = (JComponent)o;
            // Asking with the event lets a component return a tip that depends on pointer
            // position. A null tip leaves the current text as it is.
            String toolTip = comp.getToolTipText(e);
            if (toolTip != null) {
                setText(toolTip);
                revalidate();
            }
        }
    }

    public String getDefaultText() {
        return m_defaultText;
    }

    /**
     * Does not change the text on display. The new default first appears on the next mouseExited.
     */
    public void setDefaultText(String defaultText) {
        m_defaultText = defaultText;
    }

    public void mouseExited(MouseEvent e) {
        setText(m_defaultText);
        revalidate();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Same update as mouseEntered, repeated on every move so that the text follows a component
     * whose tip varies by position.
     */
    public void mouseMoved(MouseEvent e) {
        Object o = e.getSource();
        if (o instanceof JComponent) {
            JComponent comp = (JComponent)o;
            String toolTip = comp.getToolTipText(e);
            if (toolTip != null) {
                setText(toolTip);
                revalidate();
            }
        }
    }

}
