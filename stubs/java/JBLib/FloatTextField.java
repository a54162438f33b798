/*
 * Stand-in for the FloatTextField of the JBLib widget library, which no package registry serves:
 * only the members this program calls.
 */
package JBLib;

import javax.swing.JTextField;

public class FloatTextField extends JTextField {

	/** @throws NumberFormatException when the text is not a number */
	public float getFloatValue() {
		return Float.parseFloat(getText().trim());
	}
}
