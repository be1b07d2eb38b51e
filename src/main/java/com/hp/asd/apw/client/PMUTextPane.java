/*
 * Read-only HTML pane that keeps all of its content in the component's font. Each call to setText,
 * read or setFont goes through resetFont, which selects all the text and fires the HTML kit's
 * font-size and font-family actions with the current font's size and family. It then moves the
 * caret back to the start. The constructor finds those two actions in the editor kit and applies
 * look-and-feel defaults keyed PMUTextPane.background and PMUTextPane.font.
 */
package com.hp.asd.apw.client;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.UIManager;

public class PMUTextPane extends JEditorPane {
	/**
	 * Cached editor-kit actions; they stay null until the constructor's loop finds them.
	 */
	private Action setfontface, setfontsize;
	private static final String contentType = "text/html";

	public PMUTextPane() {
		super(contentType, "");
		Action[] actions = this.getEditorKit().getActions();
		for (int i = 0; i < actions.length; i++) {
			String name = (String) actions[i].getValue(Action.NAME);
			// These two actions are found by name only to get the action objects; the size and
			// family actually applied come from each event's command string.
			if (name.equals("font-size-10")) {
				this.setfontsize = actions[i];
			} else if (name.equals("font-family-Serif")) {
				this.setfontface = actions[i];
			}
		}

		this.setEditable(false);
		this.setRequestFocusEnabled(false);
		Color bg = UIManager.getColor("PMUTextPane.background");
		if (bg != null) {
			this.setBackground(bg);
		}
		Font myfont = UIManager.getFont("PMUTextPane.font");
		if (myfont != null) {
			// The actions are cached by now, so this call restyles the content.
			this.setFont(myfont);
		}
	}

	/**
	 * The pane shows its container's cursor, or its own while it has no parent (setEditable asks
	 * for it in the constructor).
	 */
	public Cursor getCursor() {
		return (this.getParent() == null) ? super.getCursor() : this.getParent().getCursor();
	}

	public PMUTextPane(String caption) {
		this();
		// Goes through the overridden setText, so the caption takes the pane's font.
		this.setText(caption);
	}

	public boolean isFocusTraversable() {
		return false;
	}

	public void setText(java.lang.String str) {
		super.setText(str);
		Font myfont = getFont();
		if (myfont != null) {
			resetFont(myfont);
		}
	}

	public void read(Reader in, Object desc) throws IOException {
		super.read(in, desc);
		Font myfont = getFont();
		if (myfont != null) {
			resetFont(myfont);
		}
	}

	public void read(InputStream in, Object desc) throws IOException {
		super.read(in, desc);
		Font myfont = getFont();
		if (myfont != null) {
			resetFont(myfont);
		}
	}
	
	public void setFont(Font myfont) {
		// Null fonts are ignored
		if (myfont != null) {
			super.setFont(myfont);
			resetFont(myfont);
		}
	}

	private void resetFont(Font myfont) {
		// This might get called before the font actions have been set
		if ((this.setfontsize != null) && (this.setfontface != null)) {
			ActionEvent fsize =
				new ActionEvent(
					this,
					java.awt.event.ActionEvent.ACTION_PERFORMED,
					Integer.toString(myfont.getSize()));
			ActionEvent ffont =
				new ActionEvent(
					this,
					java.awt.event.ActionEvent.ACTION_PERFORMED,
					myfont.getFamily());

			// Styles apply to the selection, so all text is selected first. The event source is
			// this pane, so the actions read size and family from the command; a 12-point Dialog
			// font sends "12" and "Dialog".
			selectAll();
			this.setfontsize.actionPerformed(fsize);
			this.setfontface.actionPerformed(ffont);
			// Collapses the full selection made above.
			setCaretPosition(0);

			setContentType(contentType);
			// Revalidates so the layout reflects the restyled text size.
			this.revalidate();
		}
	}
}
