package com.branotia.qg.util;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Inserts typed text unless Alt is held without Ctrl. AltGr arrives as Ctrl+Alt, so it still
 * types.
 */
public class AltGrPatch$DefaultKeyTypedAction extends TextAction {
  public AltGrPatch$DefaultKeyTypedAction() {
    super("default-typed");
  }

  public final void actionPerformed(ActionEvent e) {

    final JTextComponent target = this.getTextComponent(e);
    if ((target != null) && (e != null)) {
      String content = e.getActionCommand();
      int mod = e.getModifiers();
      if ((content != null) && (content.length() > 0)
          && (((mod & ActionEvent.ALT_MASK) == 0) || ((mod & ActionEvent.CTRL_MASK) != 0))) {
        char c = content.charAt(0);
        // Control characters and DEL are not inserted.
        if ((c >= 0x20) && (c != 0x7F)) {
          target.replaceSelection(content);
        }
      }
    }
  }
}
