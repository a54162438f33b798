/*
 * Switches an editor pane's cursor to a hand while the pointer is over an HTML link and back to
 * the default elsewhere, by mapping each mouse position to a document offset.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class LinkCursorListener
  extends MouseMotionAdapter
{

  public final void mouseMoved(MouseEvent e)
  {
    final Point point = new Point(e.getX(), e.getY());
    // viewToModel returns -1 when the point maps to no position; the cursor is then left as it
    // was, as it is for any document whose class is not exactly HTMLDocument.
    final int i = editorPane.viewToModel(point);
    final Document document = editorPane.getDocument();

    // only plain HTML documents are inspected for links under the pointer
    if(i < 0 || document.getClass() != HTMLDocument.class)
    {
    }
    else
    {
      final HTMLDocument htmldocument = (HTMLDocument)document;
      final Element element = htmldocument.getCharacterElement(i);

      // A character inside an <a> element carries HTML.Tag.A among its character element's
      // attributes.
      if((AttributeSet)element.getAttributes().getAttribute(HTML.Tag.A) == null)
        editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      else
        editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
  } // end of mouseMoved(MouseEvent)

  public LinkCursorListener(JEditorPane jeditorpane)
  {
    editorPane = jeditorpane;
  }

  public JEditorPane editorPane;

} // end of class LinkCursorListener
