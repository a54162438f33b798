package com.branotia.qg.jfc;

import java.awt.event.WindowEvent;
import java.util.Observable;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import unnamed.DbItem;
import unnamed.QuoteConstants;

/**
 * Window with the cross rates of the currencies: row i holds what one unit of CURRENCY_NAMES[i]
 * is worth in each column's currency, as the currency feed fills the items.
 */
public class ForexWatch extends BaseWindow implements QuoteConstants {

	public final DbItem[] items = new DbItem[CURRENCY_NAMES.length];

	public final AbstractTableModel model = new AbstractTableModel() {
		public int getRowCount() {
			return CURRENCY_NAMES.length;
		}

		public int getColumnCount() {
			return CURRENCY_NAMES.length + 1;
		}

		public String getColumnName(int column) {
			return column == 0 ? "" : CURRENCY_NAMES[column - 1];
		}

		public Object getValueAt(int row, int column) {
			return column == 0 ? CURRENCY_NAMES[row] : items[row].get(CURRENCY_NAMES[column - 1]);
		}
	};

	public ForexWatch() {
		windowSize.setSize(640, 220);
		windowId = "fx";
		buildLayout(4);
		setWindowTitle("Currency Rates");
		contentPanel.add(new JScrollPane(new JTable(model)));
		for (int i = 0; i < items.length; i++) {
			String symbol = CURRENCY_NAMES[i].toUpperCase();
			items[i] = (DbItem) DbItem.registry.get(symbol + ".fx");
			if (items[i] == null) {
				items[i] = new DbItem(symbol + ".fx", 12);
			}
			items[i].put("Symbol", symbol);
			items[i].addObserver(this);
		}
		frame.setVisible(true);
	}

	/**
	 * A DbItem argument is new rates; anything else goes to the base window.
	 */
	public final void update(Observable observable, Object arg) {
		if (arg instanceof DbItem) {
			model.fireTableDataChanged();
		} else {
			super.update(observable, arg);
		}
	}

	public final void windowClosed(WindowEvent e) {
		for (int i = 0; i < items.length; i++) {
			items[i].deleteObserver(this);
		}
		super.windowClosed(e);
	}
}
