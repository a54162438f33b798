/*
 * Shows a warning dialog over the list's frame when a vetoable change named "alert.notify"
 * arrives. Other property names are ignored.
 */
package unnamed;

import com.branotia.qg.jfc.QGList;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;

import javax.swing.JOptionPane;

public final class AlertListener implements VetoableChangeListener {
    
    public final QGList list;
    
    public AlertListener(QGList qglist) {
        list = qglist;
    }
    
    public final void vetoableChange(PropertyChangeEvent propertychangeevent) {
        // The new value is the message and must be a String, or the cast throws
        // ClassCastException. Type 2 is JOptionPane.WARNING_MESSAGE.
        if (propertychangeevent.getPropertyName().equals("alert.notify"))
            JOptionPane.showMessageDialog(list.frame, (String) propertychangeevent.getNewValue(),
                    "Alert", 2);
    }
}
