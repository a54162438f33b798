/*
 * Installs, once when the class is first initialized, a replacement default action on Swing's
 * shared default text keymap, so text components using that keymap insert typed characters through
 * DefaultKeyTypedAction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.TextAction;

public class AltGrKeymapPatcher {
  static {
    Keymap keymap = JTextComponent.getKeymap(JTextComponent.DEFAULT_KEYMAP);
    if (keymap != null)
      keymap.setDefaultAction(new DefaultKeyTypedAction());
  }

  public static class DefaultKeyTypedAction extends TextAction {
    public DefaultKeyTypedAction() {
      super("default-typed");
    }

    public final void actionPerformed(ActionEvent e) {

      final JTextComponent target = this.getTextComponent(e);
      if ((target != null) && (e != null)) {
        String content = e.getActionCommand();
        int mod = e.getModifiers();
        // Alt alone swallows the key, but Alt together with Ctrl still inserts, so a character
        // produced with both modifiers reaches the text.
        if ((content != null) && (content.length() > 0)
            && (((mod & ActionEvent.ALT_MASK) == 0) || ((mod & ActionEvent.CTRL_MASK) != 0))) {
          char c = content.charAt(0);
          // Control characters below 0x20 and DEL (0x7F) are never inserted.
          if ((c >= 0x20) && (c != 0x7F)) {
            target.replaceSelection(content);
          }
        }
      }
    }
  }
}
