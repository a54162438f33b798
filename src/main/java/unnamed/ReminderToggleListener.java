/*
 * Keeps a group of reminder settings in step with two check boxes. enabledBox turns its own label
 * and field, the limit label and field, and secondBox on or off. The second and third labels and
 * fields are enabled only when both boxes are selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

final public class ReminderToggleListener implements ActionListener
{
  final public JCheckBox resetBox;
  final public JTextField thirdField;
  final public JLabel thirdLabel;
  final public JTextField secondField;
  final public JLabel secondLabel;
  final public JCheckBox secondBox;
  final public JTextField limitField;
  final public JLabel limitLabel;
  final public JTextField enabledField;
  final public JCheckBox enabledBox;
  final public JLabel enabledLabel;


  /**
   * Enables or disables the dependent components.
   */
  final public void actionPerformed(ActionEvent e)
  {
    enabledLabel.setEnabled(enabledBox.isSelected());
    enabledField.setEnabled(enabledBox.isSelected());
    limitLabel.setEnabled(enabledBox.isSelected());
    limitField.setEnabled(enabledBox.isSelected());
    secondBox.setEnabled(enabledBox.isSelected());
    // Both boxes must be checked. With enabledBox cleared, the second and third rows stay disabled
    // even if secondBox is still ticked.
    secondLabel.setEnabled(secondBox.isSelected() && enabledBox.isSelected());
    secondField.setEnabled(secondBox.isSelected() && enabledBox.isSelected());
    thirdLabel.setEnabled(secondBox.isSelected() && enabledBox.isSelected());
    thirdField.setEnabled(secondBox.isSelected() && enabledBox.isSelected());
    // Turning the reminder on while resetBox is selected clears resetBox through doClick, which
    // also fires resetBox's own action listeners.
    if (enabledBox.isSelected() && resetBox.isSelected())
    {
      resetBox.doClick();
    }
  }


  /**
   * Arguments come as boxes, then labels, then fields, in an order that differs from the field
   * declarations. A swapped argument of the same type still compiles.
   */
  public ReminderToggleListener(
    JCheckBox enabledBox,
    JCheckBox secondBox,
    JCheckBox resetBox,
    JLabel enabledLabel,
    JLabel limitLabel,
    JLabel secondLabel,
    JLabel thirdLabel,
    JTextField enabledField,
    JTextField limitField,
    JTextField secondField,
    JTextField thirdField
  )
  {
    this.enabledBox = enabledBox;
    this.secondBox = secondBox;
    this.resetBox = resetBox;

    this.enabledLabel = enabledLabel;
    this.limitLabel = limitLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;

    this.enabledField = enabledField;
    this.limitField = limitField;
    this.secondField = secondField;
    this.thirdField = thirdField;
  }
}
