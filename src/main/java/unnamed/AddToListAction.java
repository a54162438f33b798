/*
 * Adds every stock selected in the search window's result list to the current table. Each selected
 * value is cast to Stock, since SearchThread fills the list with Stock objects.
 */
package unnamed;

import com.branotia.qg.jfc.TableData;
import com.branotia.qg.ptf.Stock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class AddToListAction implements ActionListener {

    public final SymbolSearchWindow searchWindow;

    public AddToListAction(SymbolSearchWindow symbolSearchWindow) {
        super();
        searchWindow = symbolSearchWindow;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        Object[] obj = searchWindow.resultList.getSelectedValues();
        for (int j = 0; j < obj.length; j++) {
            TableData.currentTable.addStock((Stock) obj[j]);
        }
    }
}
