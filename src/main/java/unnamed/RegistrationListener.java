/*
 * Listens for changes to the user.regkey property. After each one it shows whether
 * AppUtils2.isRegistered now reports success, in an information or error dialog over the main list
 * window. Either way, the window title is reset to the version title plus ": Market Watch". It
 * never vetoes the change.
 */
package unnamed;

import com.branotia.qg.jfc.Main;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;

import javax.swing.JOptionPane;

final public class RegistrationListener implements VetoableChangeListener
{
  /**
   * Reports whether a changed registration key was accepted.
   */
  final public void vetoableChange(PropertyChangeEvent pce)
    {
    // Changes to any other property are ignored.
    if (pce.getPropertyName().equals("user.regkey"))
    {
      if (AppUtils2.isRegistered())
      {
        JOptionPane.showMessageDialog(
          Main.list.frame,
          "Thank you for purchasing the QuoteGrabber!",
          "Registration Approved",
          JOptionPane.INFORMATION_MESSAGE);

        // Update title
        Main.list.setWindowTitle(
          new StringBuffer(String.valueOf(AppUtils.getVersionTitle()))
            .append(": Market Watch")
            .toString());
      }
      else
      {
        JOptionPane.showMessageDialog(
          Main.list.frame,
          new String[]
          {
          "The information you entered does not match.",
          "Please enter the information exactly as",
          "received in the confirmation message."
        },
        "Registration Failed",
        JOptionPane.ERROR_MESSAGE);

        // Update title
        Main.list.setWindowTitle(
          new StringBuffer(String.valueOf(AppUtils.getVersionTitle()))
            .append(": Market Watch")
            .toString());
      }
    }
  }
}
