/*
 * Calls the list's requestProxyAuthorization with true when a vetoable change named
 * "Proxy-Authorization" arrives. The event's values are unused, and other names are ignored.
 */
package unnamed;

import com.branotia.qg.jfc.QGList;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;

public final class ProxyAuthListener implements VetoableChangeListener {
    
    public final QGList list;
    
    public ProxyAuthListener(QGList qglist) {
        list = qglist;
    }
    
    public final void vetoableChange(PropertyChangeEvent propertychangeevent) {
        if (!propertychangeevent.getPropertyName().equals("Proxy-Authorization"))
            return;
        list.requestProxyAuthorization(true);
    }
}
