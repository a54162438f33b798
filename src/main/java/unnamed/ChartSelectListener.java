package unnamed;

import com.branotia.qg.jfc.QGList;
import com.branotia.qg.jfc.TableData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ChartSelectListener implements ActionListener {
    
    public final QGList list;
    
    public final Integer chartId;
    
    public ChartSelectListener(Integer integer, QGList qglist) {
        chartId = integer;
        list = qglist;
    }
    
    /**
     * Switches the list to this chart, subscribes it to the selected stock, redraws, and saves the
     * choice under <windowId>.currentChart.
     */
    public final void actionPerformed(ActionEvent actionevent) {
        list.currentChart = chartId;
        TableData.getSelectedStock().data.addObserver(list);
        list.refresh();
        AppUtils2.config.put(new StringBuffer().append(list.windowId).append(".currentChart")
                .toString(), chartId.toString());
    }
}
