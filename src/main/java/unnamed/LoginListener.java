/*
 * Passes the new value of a ".login" vetoable change to the list's handleLogin, cast to String.
 * Events with any other property name are ignored.
 */
package unnamed;

import com.branotia.qg.jfc.QGList;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;

public final class LoginListener implements VetoableChangeListener {
    
    public final QGList list;
    
    public LoginListener(QGList qglist) {
        list = qglist;
    }
    
    public final void vetoableChange(PropertyChangeEvent propertychangeevent) {
        if (!propertychangeevent.getPropertyName().equals(".login"))
            return;
        list.handleLogin((String) propertychangeevent.getNewValue());
    }
}
