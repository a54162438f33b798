/*
 * Keeps a text component's content from growing: insertString has an empty body, while removal
 * keeps PlainDocument's behaviour.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class NonEditableDocument extends PlainDocument
{
  // every insertion is discarded
  public final void insertString(int i, String s, AttributeSet attributeset)
    throws BadLocationException
  { }

  public NonEditableDocument()
  { }
}
