package com.hp.asd.apw.client;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A JTextField that only allows numeric input.
 */
public class PMUNumericField extends JTextField {

   /**
    * Constructor for PMUNumericField.
    * @param length
    */
   public PMUNumericField(int length) {
      super(length);
      this.setDocument(new NumericDocument(length));
   }

    /**
     * Constructor for PMUNumericField.
     */
    public PMUNumericField() {
       // JTextField calls createDefaultModel here, giving a document with a field size of 0 that
       // accepts no input until setLength.
       super();
    }

   /* (non-Javadoc)
    * @see javax.swing.text.JTextComponent#createDefaultModel()
    */
   protected Document createDefaultModel() {
      return new NumericDocument();
   }

   /**
    * Constructs a Document which will only allow numeric input
    */
   static class NumericDocument extends PlainDocument {
      int fieldSize;

      public NumericDocument() {
         super();
      }

      /**
       * Constructor NumericDocument.
       * @param length
       */
      public NumericDocument(int length) {
         super();
         this.fieldSize = length;
      }

      /* (non-Javadoc)
       * @see javax.swing.text.AbstractDocument#insertString(int, String, AttributeSet)
       */
      public void insertString(int offs, String str, AttributeSet a)
          throws BadLocationException {
         // Every character of the inserted text must be a digit, so a paste is checked whole.
         for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
               return;
            }
         }
         // The limit applies to the resulting length: with length 3, a five-digit paste is refused.
         if (getLength() + str.length() <= fieldSize) {
            try {
               super.insertString(offs, str, a);
            } catch (BadLocationException ble) {
            }
         }
      }
   }

   public void setLength(int length) {
      setColumns(length);
      // The new document replaces the old one, so the current text is lost.
      this.setDocument(new NumericDocument(length));
   }

}
