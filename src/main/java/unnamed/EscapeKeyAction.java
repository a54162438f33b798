/*
 * Closes the symbol search window. SymbolSearchWindow registers it for the Escape key on its root
 * pane.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class EscapeKeyAction implements ActionListener {

    public final SymbolSearchWindow searchWindow;

    public EscapeKeyAction(SymbolSearchWindow symbolSearchWindow) {
        super();
        searchWindow = symbolSearchWindow;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        searchWindow.closeWindow();
    }
}
