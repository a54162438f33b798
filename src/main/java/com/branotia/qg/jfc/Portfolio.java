package com.branotia.qg.jfc;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import unnamed.AppUtils2;

/**
 * Window showing the totals of the current list, as TableData.computeTotals puts them in its totals.
 */
public class Portfolio extends BaseWindow {

	/** Keys of the totals in TableData.totals; slot 2 is a ratio. */
	public static final String[] totalKeys = { "Cash", "Value", "Gain Ratio", "Result", "Gain", "Gain + Result" };

	public final JLabel[] totalLabels = new JLabel[totalKeys.length];

	public Portfolio() {
		windowSize.setSize(260, 200);
		windowId = "ps";
		buildLayout(0);
		JPanel panel = new JPanel(new GridLayout(totalKeys.length, 2, 10, 2));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (int i = 0; i < totalKeys.length; i++) {
			panel.add(new JLabel(totalKeys[i] + ":"));
			panel.add(totalLabels[i] = new JLabel("", SwingConstants.RIGHT));
		}
		contentPanel.add(panel);
		refresh();
		frame.setVisible(true);
	}

	/**
	 * Shows the current totals of TableData.currentTable.
	 */
	public final void refresh() {
		TableData table = TableData.currentTable;
		table.computeTotals();
		setWindowTitle("Portfolio: " + table.name);
		for (int i = 0; i < totalKeys.length; i++) {
			float total = ((Float) table.totals.get(totalKeys[i])).floatValue();
			totalLabels[i].setText(i == 2 ? AppUtils2.percentFormat.format(total) : AppUtils2.priceFormat.format(total));
		}
	}
}
