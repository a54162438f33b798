/*
 * Opens the news item picked in a list's news list for one stock. In an applet the browser shows
 * the item's URL in a frame named "qgnews"; otherwise a NewsWindow opens for it.
 */
package unnamed;

import com.branotia.qg.jfc.QGList;
import com.branotia.qg.ptf.Stock;

import java.applet.AppletContext;
import java.net.URL;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class NewsSelectionListener implements ListSelectionListener {
    
    public final Stock stock;
    
    public final QGList list;
    
    public NewsSelectionListener(Stock stock, QGList list) {
        this.stock = stock;
        this.list = list;
    }
    
    public final void valueChanged(ListSelectionEvent listselectionevent) {
        // Skips adjusting events and news lists that are not valid, so a settled selection opens
        // the item once.
        if (!listselectionevent.getValueIsAdjusting() && list.newsList.isValid())
            if (AppUtils2.hasApplet()) {
                AppletContext appcontext = AppUtils2.applet.getAppletContext();
                try {
                    // The URL comes from the stock value keyed "news.url." plus the selected
                    // index, e.g. "news.url.3" for the fourth item. Any exception is printed and
                    // nothing opens.
                    appcontext.showDocument(new URL(stock
                            .getValue(new StringBuffer("news.url.").append(list.newsList.getSelectedIndex())
                                    .toString()).toString()), "qgnews");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                new NewsWindow(stock, list.newsList.getSelectedIndex());
    }
}
