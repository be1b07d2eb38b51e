/*
 * Collects result lines and shows them under an optional caption in a modal JOptionPane dialog
 * sized to fit the text. Callers set the caption and add lines before calling showDialog.
 * showDialog calls calculateSize, which measures the lines with the panel font and also joins them
 * with <br> into the HTML results pane, so lines added after the dialog opens never appear. The
 * returned int is the chosen option, or CLOSED_OPTION.
 */
package com.hp.asd.apw.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A specialized JPanel used to display results of commands.
 * Uses JOptionPane methods to show the panel in a Dialog.
 */

public class MultiLineResultsPane extends JPanel {
    PMUTextPane     m_caption = new PMUTextPane();

    JScrollPane     m_scrollpane = new JScrollPane();

    PMUTextPane     m_resultsArea = new PMUTextPane();

    /**
     * Raw list of result lines in insertion order; calculateSize casts each element to String.
     */
    ArrayList       m_results;
  
    public MultiLineResultsPane() {
        super(new BorderLayout());

        m_scrollpane.getViewport().add(m_resultsArea);
        this.add(m_caption, BorderLayout.NORTH);
        this.add(m_scrollpane, BorderLayout.CENTER);
        m_results = new ArrayList();
    }

    public void setCaption(String text) {
        m_caption.setText(text);
    }

    public void add(String result) {
        m_results.add(result);
    }

    private Dimension calculateSize() {
        StringBuffer html = new StringBuffer();
        Dimension size = new Dimension(0, 0);
        FontMetrics fm = getFontMetrics(getFont());

        String s = m_caption.getText();
        // A null or empty caption takes no vertical space.
        if (s != null && !s.equals("")) {
            size.height += fm.getHeight();
        }

        for (Iterator iter = m_results.iterator(); iter.hasNext();) {
            s = (String)iter.next();
            int w;
            w = fm.stringWidth(s);
            if (w > size.width) {
                size.width = w;
            }
            html.append(s);
            // The separator goes only between lines, so no blank line trails the last result.
            if(iter.hasNext()) {
                html.append("<br>");
            }
        }
        size.height += m_results.size() * fm.getHeight();

        // The results pane is filled here, so sizing and filling always happen together.
        m_resultsArea.setText(html.toString());

        // extra room for the dialog decorations and buttons
        size.height += (2 * 75);

        // 1.5 * 50 is a double; the compound assignment narrows the sum back to int, adding 75
        // pixels.
        size.width += (1.5 * 50);

        // Clamping applies only when a maximum was set explicitly; otherwise the dialog grows with
        // the text.
        if(this.isMaximumSizeSet()) {
            Dimension pmfMax = this.getMaximumSize();
            if(size.height > pmfMax.height) {
                size.height = pmfMax.height;
            }
            if(size.width> pmfMax.width) {
                size.width = pmfMax.width;
            }
        }

        return size;
    }

    public int showDialog (Component parentComponent,
                           String title, 
                           int messageType, 
                           int optionType) {
        JOptionPane jop = new JOptionPane(this, messageType, optionType);
        jop.setInitialValue(null);
        JDialog dialog = jop.createDialog(parentComponent, title);
        // Applied after createDialog so the text-based size replaces the dialog's packed size.
        dialog.setSize(calculateSize());
        jop.selectInitialValue();
        // The Sizer listener is attached only when Sizer.showSize is set.
        if(Sizer.showSize==true)
            dialog.addComponentListener(new Sizer());
        // Blocks until the modal dialog is dismissed, so getValue below reads the final choice.
        dialog.show();
        Object returnVal = jop.getValue();
        // Closing the window leaves a non-Integer value, so JOptionPane.CLOSED_OPTION is returned.
        if (returnVal instanceof Integer) {
            return ((Integer)returnVal).intValue();
        }
        return JOptionPane.CLOSED_OPTION;
    }
}
