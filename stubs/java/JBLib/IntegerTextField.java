/*
 * Stand-in for the IntegerTextField of the JBLib widget library, which no package registry serves:
 * only the members this program calls.
 */
package JBLib;

import javax.swing.JTextField;

public class IntegerTextField extends JTextField {

	/** @throws NumberFormatException when the text is not a whole number */
	public int getIntValue() {
		return Integer.parseInt(getText().trim());
	}
}
