/*
 * Starts a search from the Search button unless the search field is empty, storing the thread in
 * the window for Cancel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class StartSearchAction implements ActionListener {

    public final SymbolSearchWindow searchWindow;

    public StartSearchAction(SymbolSearchWindow symbolSearchWindow) {
        super();
        searchWindow = symbolSearchWindow;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        if (!"".equals(searchWindow.searchField.getText())) {
            searchWindow.searchThread = new SearchThread(searchWindow);
        }
    }
}
