/*
 * Gives Cancel two roles: it closes the search window when no search thread is running, and
 * otherwise stops the running search while leaving the window open.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class CancelSearchAction implements ActionListener {

    public final SymbolSearchWindow searchWindow;

    public CancelSearchAction(SymbolSearchWindow symbolSearchWindow) {
        super();
        searchWindow = symbolSearchWindow;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        if ((searchWindow.searchThread == null)
                || (!searchWindow.searchThread.isAlive())) {
            searchWindow.closeWindow();
            return;
        } else {
            // Stopping throws ThreadDeath inside SearchThread, whose finally block re-enables the
            // controls before the thread ends.
            searchWindow.searchThread.stop();
            return;
        }
    }
}
