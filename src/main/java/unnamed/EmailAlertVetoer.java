/*
 * Rejects any change it hears about, whatever the property name, whenever
 * AlertView.configureAlertMail() returns false, by throwing PropertyVetoException with the message
 * "alert.e-mail".
 */
package unnamed;

import com.branotia.qg.jfc.AlertView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

public final class EmailAlertVetoer
  implements VetoableChangeListener
{

  public final void vetoableChange(PropertyChangeEvent e)
    throws PropertyVetoException
  {
    boolean flag = AlertView.configureAlertMail();
    if(!flag)
    {
      throw new PropertyVetoException("alert.e-mail", e);
    }
  }

  public EmailAlertVetoer()
  { }
}
