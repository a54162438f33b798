/*
 * Reacts to a settled, non-empty row selection. It records the row and the list's current chart on
 * the table, and subscribes the list to the selected stock's data. It then rebuilds the news list
 * for that stock with a fresh NewsSelectionListener and refreshes the list. If the table has no
 * rows, the news list is cleared instead.
 */
package unnamed;

import com.branotia.qg.jfc.QGList;
import com.branotia.qg.jfc.TableData;
import com.branotia.qg.ptf.Stock;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class TableSelectionListener implements ListSelectionListener {
    
    public final ListSelectionModel selectionModel;
    
    public final TableData table;
    
    public final QGList list;
    
    public TableSelectionListener(ListSelectionModel listselectionmodel, TableData tabledata, QGList list) {
        selectionModel = listselectionmodel;
        table = tabledata;
        this.list = list;
    }
    
    public final void valueChanged(ListSelectionEvent listselectionevent) {
        if (!listselectionevent.getValueIsAdjusting() && !selectionModel.isSelectionEmpty()) {
            // getSelectedRow returns the lowest selected row, so with several rows selected the
            // stock and news follow the first.
            table.select_row = table.view.getSelectedRow();
            table.select_chart = list.currentChart;
            // The row count check avoids a lookup on an empty table, where the stock is null and
            // the news list is cleared.
            Stock stock = table.getRowCount() > 0 ? (Stock) table.getValueAt(table.select_row, -1)
                    : null;
            if (stock != null) {
                stock.data.addObserver(list);
                list.newsList.setModel(new QGList.NewsListModel(stock));
                // The previous listener is removed first so only one NewsSelectionListener, bound
                // to the current stock, stays on the news list.
                if (list.newsSelectionListener != null)
                    list.newsList.removeListSelectionListener(list.newsSelectionListener);
                list.newsSelectionListener = new NewsSelectionListener(stock, list);
                list.newsList.addListSelectionListener(list.newsSelectionListener);
                list.refresh();
            } else {
                list.newsList.setListData(new String[0]);
            }
        }
    }
}
