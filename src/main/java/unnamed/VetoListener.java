package unnamed;

import com.branotia.qg.jfc.TableData;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;

/**
 * Applies a change of the table display settings and keeps it in the configuration; it never
 * vetoes.
 */
public final class VetoListener implements VetoableChangeListener {

	public final void vetoableChange(PropertyChangeEvent e) {
		String name = e.getPropertyName();
		String value = String.valueOf(e.getNewValue());
		if (name.equals("display.fractions")) {
			TableData.displayFractions = Boolean.valueOf(value).booleanValue();
		} else if (name.equals("color.placement")) {
			TableData.colorPlacement = Integer.parseInt(value);
		} else if (name.equals("arrow.placement")) {
			TableData.arrowPlacement = Integer.parseInt(value);
		} else {
			return;
		}
		AppUtils2.config.put(name, value);
		if (TableData.currentTable != null) {
			TableData.currentTable.view.repaint();
		}
	}
}
