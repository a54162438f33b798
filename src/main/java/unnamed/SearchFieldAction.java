/*
 * Starts a new search when Enter is pressed in the search field. The thread is stored in the
 * window so Cancel can stop it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SearchFieldAction implements ActionListener {

    public final SymbolSearchWindow searchWindow;

    public SearchFieldAction(SymbolSearchWindow symbolSearchWindow) {
        super();
        searchWindow = symbolSearchWindow;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        searchWindow.searchThread = new SearchThread(searchWindow);
    }
}
