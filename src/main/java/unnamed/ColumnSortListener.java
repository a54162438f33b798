/*
 * Sorts the table on a column when its header is double-clicked. One bit per model column in
 * sort_order flips the direction each time.
 */
package unnamed;

import com.branotia.qg.jfc.TableData;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

public final class ColumnSortListener extends MouseAdapter {
    
    public final TableColumnModel columnModel;
    
    public final TableData table;
    
    public ColumnSortListener(TableColumnModel columnmodel, TableData tabledata) {
        columnModel = columnmodel;
        table = tabledata;
    }
    
    public final void mouseClicked(MouseEvent mouseevent) {
        int i = columnModel.getColumnIndexAtX(mouseevent.getX());
        int j = table.view.convertColumnIndexToModel(i);
        // j is -1 for a click outside any column, so that click is skipped. For example, column 2
        // with bit 4 clear sorts with false, then the bit is set and the next sort uses true.
        if (mouseevent.getClickCount() >= 2 && j >= 0) {
            TableData.sortTable(table, j, (table.sort_order & 1 << j) != 0);
            table.sort_order ^= 1 << j;
        }
    }
}
