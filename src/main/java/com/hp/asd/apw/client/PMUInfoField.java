package com.hp.asd.apw.client;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class PMUInfoField extends JTextField {

    public PMUInfoField() {
        super();
        this.setEditable(false);
        this.setRequestFocusEnabled(false);
        this.setBorder(BorderFactory.createLineBorder(Color.darkGray));
        this.setBackground(Color.lightGray);
    }

    /**
     * Shows the container's cursor instead of a text cursor, or its own while it has no parent
     * (setEditable asks for it in the constructor).
     */
    public Cursor getCursor() {
        return (this.getParent() == null) ? super.getCursor() : this.getParent().getCursor();
    }

    public boolean isFocusTraversable() {
        return false;
    }
}
