/*
 * Text field whose document caps the text length and can restrict input to a compiled set of
 * character ranges. Depending on the flags, inserted text is first upper-cased or has spaces
 * mapped to underscores. The field holds the range list and flags, and its TextDocument reads them
 * through the owner reference on every insert. An insert that would exceed the limit, or that
 * contains any disallowed character, is dropped whole.
 */
package com.hp.asd.apw.client;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class PMUTextField extends JTextField {
   /**
    * Inclusive int[2] ranges {low, high}; when null, every character is accepted.
    */
   ArrayList validCharList = null;
   /**
    * Set by the three-argument constructor; the other constructors leave it at -1.
    */
   int maximumLength = -1;
   int flags = 0;
   /**
    * Bit flags that can be combined, so TO_UPPER | MAP_SPACE is 3 and applies both mappings.
    */
   public static final int TO_UPPER = 1;
   public static final int MAP_SPACE = 2;
 
   public PMUTextField(int length, String validChars, int flags) {
      super(length);
      this.compileChars(validChars);
      this.maximumLength = length;
      this.flags = flags;
      // Replaces the default document so the length limit and the owner's rules apply.
      this.setDocument(new TextDocument(this, length));
   }

   public PMUTextField(int length) {
      super(length);
      this.setDocument(new TextDocument(this, length));
   }

    /**
     * Constructor for PMUTextField.
     */
    public PMUTextField() {
       super();
    }

   /* (non-Javadoc)
    * @see javax.swing.text.JTextComponent#createDefaultModel()
    */
   protected Document createDefaultModel() {
      return new TextDocument(this, this.maximumLength);
   }

   /**
    * Changes the visible width and installs a new, empty document with the new limit, so the
    * current text is not carried over.
    */
   public void setLength(int length) {
      setColumns(length);
      this.setDocument(new TextDocument(this, length));
   }

   /**
    * Each character, or each backslash-escaped character, becomes a one-character range, and "x-y"
    * becomes the range x..y. Example: the spec A-Z0-9\- gives [A,Z], [0,9] and [-,-].
    */
   private void compileChars(String valid) {
      validCharList = new ArrayList();
      for (int i = 0; i < valid.length(); i++) {
         char ch = valid.charAt(i);
         int range[] = new int[2];
         if (ch == '\\') {
            ch = valid.charAt(++i);
         }
         range[1] = ch;
         range[0] = ch;
         // A '-' right after a character starts a range; the next character, which may also be
         // escaped, is its upper bound.
         if (((i + 1) < valid.length()) && valid.charAt(i + 1) == '-') {
            i += 2;
            ch = valid.charAt(i);
            if (ch == '\\') {
               ch = valid.charAt(++i);
            }
            range[1] = ch;
         }         
         validCharList.add(range);
      }
   }

   /**
    * Linear scan; returns true as soon as c falls within any inclusive range.
    */
   private boolean isValidChar(char c) {
      Iterator iter = validCharList.iterator();
      while(iter.hasNext()) {
         int range[] = (int[]) iter.next();
         if ((c >= range[0]) && (c <= range[1])) {
            return true;
         }
      }
      return false;
   }

   /**
    * Constructs a Document which limits the length and the allowed characters
    * of the input
    */
   final static class TextDocument extends PlainDocument {
      private int fieldSize;
      private final PMUTextField owner;

      public TextDocument(PMUTextField owner) {
         super();
         this.owner = owner;
         // Without a length argument, the document has no practical limit.
         this.fieldSize = Integer.MAX_VALUE;
      }

      /**
       * Constructor TextDocument.
       * @param owner
       * @param length
       */
      public TextDocument(PMUTextField owner, int length) {
         super();
         this.owner = owner;
         this.fieldSize = Integer.MAX_VALUE;
         this.fieldSize = length;
      }
      
      /* (non-Javadoc)
       * @see javax.swing.text.AbstractDocument#insertString(int, String, AttributeSet)
       */
      public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
         // With length 8 the text holds at most 8 characters.
         if ((str.length() + this.getLength()) <= fieldSize) {
         	// Mapping happens before validation, so with TO_UPPER a spec of A-Z also accepts
         	// lowercase letters as they are typed.
         	if ((this.owner.flags & TO_UPPER) == TO_UPPER) {
         		str = str.toUpperCase();
         	}
         	if ((this.owner.flags & MAP_SPACE) == MAP_SPACE) {
         		str = str.replace(' ', '_');
         	}
         	// One disallowed character rejects the whole inserted string, including a paste.
         	if (this.owner.validCharList != null) {
         		for (int i = 0; i < str.length(); i++) {
         			if (this.owner.isValidChar(str.charAt(i)) == false) {
         				// invalid char...bail
         				return;
         			}
         		}
         	}
            super.insertString(offs, str, a);
         }
      }
   }
}
