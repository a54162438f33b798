/*
 * Reacts only to "alert.log" change events, and only while an AlertView window exists. If
 * PriceAlert holds no triggered alerts, it clears the log area. Otherwise it appends the
 * time-stamped message to the log area, repeats it in the log label and repaints the alert table.
 * It never vetoes a change.
 */
package unnamed;

import com.branotia.qg.jfc.AlertView;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.Date;

public final class AlertLogListener
  implements VetoableChangeListener
{

  public final void vetoableChange(PropertyChangeEvent e)
  {
    if(!e.getPropertyName().equals("alert.log"))
    {
      return;
    }
    if(AlertView.instance != null)
    {
      if(PriceAlert.triggeredAlerts.size() == 0)
      {
        AlertView.instance.logArea.setText("");
        return;
      }
      // The event's message is appended, stamped with the current time, as "<time> -> <alert>".
      String s = (String)e.getNewValue();
      s = new StringBuffer().append(AppUtils2.dateTimeFormat.format(new Date())).append(" -> ").append(s).toString();
      AlertView.instance.logArea.append(new StringBuffer().append(s).append('\n').toString());
      AlertView.instance.logLabel.setText(new StringBuffer().append("Alert Event Log - Last event recorded: ").append(s).toString());
      AlertView.instance.alertTable.repaint();
    }
  }

} // end of class AlertLogListener
