/*
 * An action listener whose action does nothing, for places that need a listener but want no
 * response.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EmptyActionListener implements ActionListener {
    
    public EmptyActionListener() {
    }
    
    public final void actionPerformed(ActionEvent actionevent) {
    }
}
