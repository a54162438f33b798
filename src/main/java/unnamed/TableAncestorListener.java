/*
 * Ties a table's stocks to its presence on screen. When an ancestor is added, the table becomes
 * current, each stock observes its own data, and the saved row is reselected and scrolled into
 * view. When an ancestor is removed, those observers are dropped again.
 */
package unnamed;

import com.branotia.qg.jfc.TableData;
import com.branotia.qg.ptf.Stock;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class TableAncestorListener implements AncestorListener {

    public final TableData table;

    public TableAncestorListener(TableData tabledata) {
        table = tabledata;
    }

    public final void ancestorAdded(AncestorEvent ancestorevent) {
        TableData.setCurrent(table);
        for (int i = table.items.size() - 1; i >= 0; i--) {
            Stock stock = (Stock) table.items.elementAt(i);
            // Each stock is registered as an observer of its own data. ancestorRemoved deletes
            // exactly these registrations.
            stock.data.addObserver(stock);
        }
        // The selection is cleared first so the clamped row is the only one selected afterwards.
        table.view.clearSelection();
        // Clamps the saved row to the last row. For example, row 7 with 5 rows becomes 4, and no
        // rows gives -1, which selects nothing.
        table.select_row = Math.min(table.select_row,
                table.getRowCount() - 1);
        if (table.select_row >= 0)
            table.view.setRowSelectionInterval(table.select_row, table.select_row);
        table.view.scrollRectToVisible(table.view.getCellRect(table.select_row, 0, true));
    }

    public final void ancestorMoved(AncestorEvent ancestorevent) {
    }

    public final void ancestorRemoved(AncestorEvent ancestorevent) {
        // Undoes the registrations from ancestorAdded, so stocks of a removed table stop observing
        // their data this way.
        for (int i = table.items.size() - 1; i >= 0; i--) {
            Stock stock = (Stock) table.items.elementAt(i);
            stock.data.deleteObserver(stock);
        }
    }
}
