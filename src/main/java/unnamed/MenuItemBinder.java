/*
 * Copies property changes onto one menu item: "Name" sets its text and "enabled" sets whether it
 * can be chosen; other properties are ignored.
 */
package unnamed;

import com.branotia.qg.jfc.BaseWindow;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenuItem;

public class MenuItemBinder
  implements PropertyChangeListener
{

    public final void propertyChange(PropertyChangeEvent e)
    {
    	String p = e.getPropertyName();
    	String v;
    	Boolean b;

      if (e.getPropertyName().equals("Name"))
      {
          v = (String)e.getNewValue();
          menuItem.setText(v);
      }
      else if(p.equals("enabled"))
      {
          b = (Boolean)e.getNewValue();
          // The new value is unboxed, so it must be a non-null Boolean.
          menuItem.setEnabled(b);
      }
    } // end of propertyChange(PropertyChangeEvent)

	public MenuItemBinder(BaseWindow baseWindow, JMenuItem jmenuItem)
	{
		menuItem = jmenuItem;
	}

  public JMenuItem menuItem;

} // end of class MenuItemBinder
