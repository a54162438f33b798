package unnamed;

import com.branotia.qg.jfc.TableData;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class ColumnWidthListener implements PropertyChangeListener {
    
    public final TableData.QGColumnModel columnModel;
    
    public final int columnIndex;
    
    public ColumnWidthListener(TableData.QGColumnModel columnModel, int columnIndex) {
        this.columnModel = columnModel;
        this.columnIndex = columnIndex;
    }
    
    /**
     * On a "width" change, stores the new width in column_width at the column index given at
     * construction.
     */
    public final void propertyChange(PropertyChangeEvent propertychangeevent) {
        if (propertychangeevent.getPropertyName() == "width")
            columnModel.tableData.column_width[columnIndex] = (Integer) propertychangeevent.getNewValue();
    }
}
