/*
 * Runs one symbol search in the background for a SymbolSearchWindow. It clears the results,
 * disables the controls and shows the wait glass pane, then fetches matches and turns each symbol
 * and name pair into a Stock. The constructor starts the thread, so creating one begins a search.
 */
package unnamed;

import com.branotia.qg.ptf.Stock;

import java.util.Vector;

public class SearchThread extends Thread {

    public final SymbolSearchWindow window;

    public final void run() {
        window.resultList.setListData(new Object[0]);
        window.searchButton.setEnabled(false);
        window.toListButton.setEnabled(false);
        window.searchField.setEnabled(false);
        window.marketBox.setEnabled(false);
        window.glassPane.setVisible(true);
        String marketName = (String) window.marketBox.getSelectedItem();
        try {
            Vector vector = SymbolSearchWindow.searchSymbols(window, window,
                    window.searchField.getText());
            for (int i = vector.size() - 1; i >= 0; i--) {
                String[] strings = (String[]) vector.elementAt(i);
                // The market name is appended to the symbol: symbol "ABC" found while market "XX"
                // is selected becomes "ABC.XX".
                vector.setElementAt(new Stock(strings[0] + "." + marketName,
                        strings[1]), i);
            }
            window.resultList.setListData(vector);
            return;
        } catch (ThreadDeath _ex) {
            throw _ex;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            window.glassPane.setVisible(false);
            window.setStatusText("");
            window.searchButton.setEnabled(true);
            window.searchField.setEnabled(true);
            window.marketBox.setEnabled(true);
        }
    }

    public SearchThread(SymbolSearchWindow symbolSearchWindow) {
        super();
        window = symbolSearchWindow;
        // Priority 1 is Thread.MIN_PRIORITY. As a daemon thread it does not keep the JVM running,
        // and window is set before start so run can use it.
        setPriority(1);
        setDaemon(true);
        start();
    }
}
