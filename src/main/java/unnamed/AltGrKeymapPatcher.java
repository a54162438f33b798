package unnamed;

import com.branotia.qg.util.AltGrPatch$DefaultKeyTypedAction;

import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

public class AltGrKeymapPatcher {
  static {
    // Runs once at class load and replaces the default action in the shared default keymap.
    Keymap keymap = JTextComponent.getKeymap(JTextComponent.DEFAULT_KEYMAP);
    if (keymap != null)
      keymap.setDefaultAction(new AltGrPatch$DefaultKeyTypedAction());
  }
}
