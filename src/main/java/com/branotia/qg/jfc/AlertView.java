/*
 * Shows the price alerts of one portfolio stock in an editable table, above a read-only log of
 * triggered alert events. A combo box picks the stock, and AlertTableModel reads and writes that
 * stock's alerts through PriceAlert's field keys. The table has an extra last row, and editing any
 * cell in it builds a new alert. The delete action removes the selected rows from the same stock.
 * Windows open through showInstance; buildLayout restores column widths and the divider position
 * from the shared config, and windowClosed writes them back.
 */
package com.branotia.qg.jfc;

import com.branotia.qg.jfc.table.GroupableTableHeader;
import com.branotia.qg.ptf.Stock;
import com.branotia.qg.util.CellDisplayer;
import com.branotia.qg.util.Delegate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import unnamed.AlertLogListener;
import unnamed.AppUtils2;
import unnamed.ColumnGroup;
import unnamed.EmailAlertVetoer;
import unnamed.AppUtils;
import unnamed.PriceAlert;

public class AlertView extends BaseWindow implements WindowListener, ActionListener, MouseListener, CellDisplayer {

	/**
	 * Window reused by showInstance; a new one replaces it when it is null or its frame is no
	 * longer showing.
	 */
	public static AlertView instance;
	/**
	 * Starts as the stock selected in TableData and changes only in selectStock; the table model
	 * and the delete action both read it, so they act on the stock chosen in the combo.
	 */
	public Stock selectedStock = TableData.getSelectedStock();
	public final TableData tableData = TableData.currentTable;
	/**
	 * The combo is built from this same array, so a combo index is also an index into stocks in
	 * selectStock.
	 */
	public final Stock[] stocks = tableData.getStocks();
	public final JTable alertTable = new JTable(new AlertTableModel());
	public final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	public final JTextArea logArea = new JTextArea();
	public final JLabel logLabel = new JLabel("Alert Event Log");
	public final JComboBox stockCombo = new JComboBox(stocks);
	/**
	 * The view's own actionPerformed does nothing for the "remove-entry" command, so the removal
	 * happens only here.
	 */
	public final AbstractAction deleteAction = new AbstractAction("remove-entry") {
		public final void actionPerformed(ActionEvent evt) {
			int selected[] = alertTable.getSelectedRows();
			// Last row first, so the rows still to remove keep their indices.
			for (int i = selected.length - 1; i >= 0; i--) {
				// Skips the trailing "New" row, whose index equals alerts.size(). Example: with 2
				// alerts, rows 0 and 1 are alerts and row 2 is the placeholder, so selecting rows
				// 1 and 2 removes only alert 1.
				if (selected[i] < selectedStock.alerts.size()) {
					selectedStock.removeEntry(selectedStock.alerts.elementAt(selected[i]));
				}
			}
			((AbstractTableModel)alertTable.getModel()).fireTableDataChanged();
		}
	};
		
	static {
		if (AppUtils2.config.containsKey("alert.e-mail") && AppUtils2.config.containsKey("mail.relay")) {
		}
		// Runs once, when the class is first loaded, so opening the window again does not register
		// these veto listeners a second time.
		AppUtils2.vetoSupport.addVetoableChangeListener("alert.e-mail", new EmailAlertVetoer());
		AppUtils2.vetoSupport.addVetoableChangeListener(new AlertLogListener());
	}
	
	/**
	 * Private, so windows are only created through showInstance; the window becomes visible as
	 * soon as it is built.
	 */
	private AlertView() {
		buildLayout(9);
		frame.setVisible(true);
	}
	
	public final void buildLayout(int flags) {
		// windowSize and windowId are set before super.buildLayout so they are in place when the
		// base layout runs; windowId also prefixes the config keys for the divider and the column
		// widths.
		windowSize.setSize(600, 300);
		windowId = "av";
		super.buildLayout(flags);
		stockCombo.addActionListener(this);
		stockCombo.setPreferredSize(new Dimension(150, 20));
		stockCombo.setMaximumSize(new Dimension(150, 20));
		// indexOfObject finds the current stock in the same array the combo holds, so the combo
		// opens on that stock.
		stockCombo.setSelectedIndex(AppUtils2.indexOfObject(stocks, selectedStock));
		toolBar.add(stockCombo);
		toolBar.setFloatable(false);
		toolBar.addSeparator();
		// The toolbar button keeps only the delete icon; its text is cleared.
		AbstractButton btn = toolBar.add(deleteAction);
		btn.setRolloverEnabled(true);
		btn.setIcon(AppUtils.deleteIcon);
		btn.setText(null);
		btn.setMargin(new Insets(0, 0, 0, 0));
		JPanel logPanel = new JPanel(new BorderLayout());
		logPanel.add(new JScrollPane(logArea), BorderLayout.CENTER);
		JPanel logTools = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		logPanel.add(logTools, BorderLayout.NORTH);
		JButton clear = new JButton("Clear");
		clear.setActionCommand("clear-log");
		clear.addActionListener(this);
		logTools.add(clear);
		logTools.add(logLabel);
		logArea.setEditable(false);
		// Each triggered alert string is one log line. The placeholder is the same string that
		// clear-log compares against and restores.
		if (PriceAlert.triggeredAlerts.size() != 0) {
			for (Enumeration iter = PriceAlert.triggeredAlerts.elements(); iter.hasMoreElements();) {
				logArea.append((String)iter.nextElement() + '\n');
			}
		} else {
			logArea.append("- no alert events -");
		}
		splitPane.setTopComponent(new JScrollPane(alertTable));
		splitPane.setBottomComponent(logPanel);
		// Reads the "av.divider" key, or 150 when it is absent; windowClosed writes the current
		// position back to that key.
		splitPane.setDividerLocation(Integer.parseInt(AppUtils2.config.getProperty(windowId + ".divider", "150")));
		configureColumns();
		alertTable.setCellSelectionEnabled(true);
		// The renderer receives this view as its CellDisplayer, which is how isFractionColumn,
		// isArrowColumn and isColorColumn reach it.
		alertTable.setDefaultRenderer(Delegate.valueClass, new QGCellRenderer(this));
		contentPanel.add(splitPane, BorderLayout.CENTER);
		// setup cell editors for alert fields
		final JBLib.FloatTextField stopEdit = new JBLib.FloatTextField();
		// Editor for columns 1 to 7, whose class is Delegate.valueClass. Unparsable text gives
		// null instead of a Float, and setValueAt passes that null to the alert.
		alertTable.setDefaultEditor(Delegate.valueClass, new DefaultCellEditor(stopEdit) {
			public final Object getCellEditorValue() {
				try {
					return new Float(stopEdit.getFloatValue());
				} catch (NumberFormatException nfx) {
				}
				return null;
			}
		});
		final JBLib.IntegerTextField volumeEdit = new JBLib.IntegerTextField();
		// Same pattern for Integer cells: the parsed value, or null when the text is not a number.
		alertTable.setDefaultEditor(Integer.class, new DefaultCellEditor(volumeEdit) {
			public final Object getCellEditorValue() {
				try {
					return new Integer(volumeEdit.getIntValue());
				} catch (NumberFormatException nfx) {
				}
				return null;
			}
		});
	}

	/**
	 * Key/value pairs that describe the menus. Each key is an item name plus a suffix such as
	 * Label, Action, Tooltip or Mnemonic, and each "...Menu" array lists its items in order.
	 * Action strings such as "configure-alert-mail" and "remove-entry" are the commands that
	 * actionPerformed and deleteAction check for.
	 */
	public final Object[][] getMenuData() {
		return new Object[][] {
			{ "menubar", new String[] { "file" } },
			{ "fileMenu", new String[] { "configure", "delete", "-", "+toolbar", "-", "close" } },
			{ "fileLabel", "Alerts" },
			{ "fileMnemonic", "f" },
			{ "deleteLabel", "Delete Alert" },
			{ "deleteImage", "/images/deleterow.gif" },
			{ "deleteTooltip", "remove an alert" },
			{ "deleteAction", "remove-entry" },
			{ "saveLabel", "Save" },
			{ "saveImage", "/images/save.gif" },
			{ "saveTooltip", "Save to a file" },
			{ "configureLabel", "Configure" },
			{ "configureAction", "configure-alert-mail" },
			{ "configureTooltip", "Save to a file" },
			{ "toolbarLabel", "Toolbar" },
			{ "toolbarAction", "toolbar-toggle" },
			{ "toolbarAccelerator", "T" },
			{ "statusLabel", "Status Bar" },
			{ "statusAction", "status-toggle" },
			{ "statusAccelerator", "S" },
			{ "closeLabel", "Close" },
			{ "closeMnemonic", "c" },
			{ "closeAccelerator", "D" },
			{ "closeAction", "exit"	},
			{ "exitLabel", "Exit" },
			{ "exitMnemonic", "x" },
			{ "exitAccelerator", "Q" },
			{ "editMenu", new String[] { "cut", "copy", "paste" } },
			{ "editLabel", "Edit" },
			{ "editMnemonic", "e" },
			{ "editAction", "close" },
			{ "helpMenu", new String[] { "topics", "-", "about" } },
			{ "helpLabel", "Help" },
			{ "topicsLabel", "Topics" },
			{ "aboutLabel", "About..." },
			{ "aboutAction", "about-message" }
		};	
	}
	
	public final Action[] getToolbarActions() {
		// The base window actions come first, followed by deleteAction.
		return AppUtils.concatActions(baseActions, new Action[] { deleteAction });
	}

	/**
	 * Needs at least 11 columns, since groups address columns 0 to 10. Column 0 stands alone, 1 to
	 * 3 form Low Limits, 4 to 7 form High Limits and 8 to 10 form Actions.
	 */
	private final void configureColumns() {
		TableColumnModel columnModel = alertTable.getColumnModel();
		if (AppUtils2.config.containsKey(windowId + ".columns")) {
			// Parses the string windowClosed stores, for example "90:50:50" into {90, 50, 50}. It
			// needs one width for each entry in FIELD_KEYS, or the loop runs past the array.
			int widths[] = AppUtils2.parseInts(AppUtils2.config.getProperty(windowId + ".columns"), ':');
			for (int i = 0; i < PriceAlert.FIELD_KEYS.length; i++) {
				columnModel.getColumn(i).setPreferredWidth(widths[i]);
			}
		}
		columnModel.getColumn(0).setHeaderRenderer(new ColumnHeaderRenderer(alertTable, Color.white, AppUtils2.darkText));
		ColumnGroup highLimits = new ColumnGroup("High Limits", new ColumnHeaderRenderer(alertTable, Color.white, AppUtils2.lightBackground)); 
		ColumnGroup lowLimits = new ColumnGroup("Low Limits", new ColumnHeaderRenderer(alertTable, Color.white, AppUtils2.lightBackground)); 
		lowLimits.add(columnModel.getColumn(1));
		lowLimits.add(columnModel.getColumn(2));
		lowLimits.add(columnModel.getColumn(3));
		highLimits.add(columnModel.getColumn(4));
		highLimits.add(columnModel.getColumn(5));
		highLimits.add(columnModel.getColumn(6));
		highLimits.add(columnModel.getColumn(7));
		ColumnGroup actions = new ColumnGroup("Actions", new ColumnHeaderRenderer(alertTable, Color.white, AppUtils2.darkText)); 
		actions.add(columnModel.getColumn(8));
		actions.add(columnModel.getColumn(9));
		actions.add(columnModel.getColumn(10));
		// Replaces the default header so that each group label spans the columns added to it.
		GroupableTableHeader alertHeader = new GroupableTableHeader(columnModel);
		alertHeader.addColumnGroup(lowLimits);
		alertHeader.addColumnGroup(highLimits);
		alertHeader.addColumnGroup(actions);
		alertTable.setTableHeader(alertHeader);
	}

	/**
	 * Returns false for every column while TableData.displayFractions is false. Example: column 4
	 * gives 1<<4 = 0x10, and 0x10 & 0x36 is not zero, so it is enabled. Column 3 gives 0x08 & 0x36
	 * = 0, so it is disabled.
	 */
	public final boolean isFractionColumn(int column) {
		boolean supported = TableData.displayFractions;
		// 0x36 selects columns 1, 2, 4 and 5
		return supported ? ((1 << column) & 0x36) != 0 : false;
	}
	
	/**
	 * No column of this table gets arrow or color decoration.
	 */
	public final boolean isArrowColumn(int column) {
		return false;
	}
	
	public final boolean isColorColumn(int column) {
		return false;
	}
	
	/**
	 * Static, so it works without an open window. The address field falls back to "user.e-mail"
	 * when "alert.e-mail" is unset. Both fields are stored exactly as typed, even when empty.
	 */
	public static boolean configureAlertMail() {
		JTextField emailEdit = new JTextField(AppUtils2.config.getProperty("alert.e-mail", AppUtils2.config.getProperty("user.e-mail")));
		JTextField smtpEdit = new JTextField(AppUtils2.config.getProperty("mail.relay"));
		Object[] message = {
			"Alert E-mail address:", emailEdit,
			"Outgoing mail server:", smtpEdit
		};
		// With no custom options the result is 0 for OK, 1 for Cancel and -1 when the dialog is
		// closed, so only OK changes the config.
		int answer = JOptionPane.showOptionDialog(null, message, "Alert E-Mail Configuration", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
		// handle OK and Cancel buttons
		if (answer == 0) {
			AppUtils2.config.put("alert.e-mail", emailEdit.getText());
			AppUtils2.config.put("mail.relay", smtpEdit.getText());
			return true;
		}
		return false;
	}
	
	/**
	 * Brings a showing window to the front; otherwise it builds a new one, whose constructor makes
	 * it visible.
	 */
	public static final void showInstance() {
		if ((instance != null) && instance.frame.isShowing()) {
			if (instance.frame.isShowing()) {
				((JFrame)instance.frame).toFront();
			}
		} else {
			instance = new AlertView();
		}
	}
	
	public final void actionPerformed(ActionEvent evt) {
		// Combo events carry none of these command strings, so they are recognized by their source
		// type. Unknown commands go to the base window.
		if (evt.getActionCommand().equals("configure-alert-mail")) {
			configureAlertMail();
		} else if (evt.getActionCommand().equals("clear-log")) {
			if (!logArea.getText().equals("- no alert events -")) {
				logArea.setText("- no alert events -");
			}
			// Empties the shared vector, so a window opened later also starts with the placeholder
			// text.
			PriceAlert.triggeredAlerts.setSize(0);
			logLabel.setText("Alert Event Log");
		} else if (evt.getActionCommand().equals("remove-entry")) {
			//nothing to do here
		} else if (evt.getSource() instanceof JComboBox) {
			((AlertTableModel)alertTable.getModel()).selectStock();
		} else {
			super.actionPerformed(evt);
		}
	}
	
	public final void windowClosed(WindowEvent evt) {
		// Saves the widths as "w0:w1:...:wn". With widths 100, 60 and 60 the buffer holds
		// "100:60:60:", and setLength trims it to "100:60:60", the form configureColumns parses.
		TableColumnModel tcm = alertTable.getColumnModel();
		StringBuffer persistence = new StringBuffer();
		for (int i = 0; i < PriceAlert.FIELD_KEYS.length; i++) {
			persistence.append(tcm.getColumn(i).getWidth()).append(':');
		}
		persistence.setLength(persistence.length() - 1);
		AppUtils2.config.put(windowId + ".columns", persistence.toString());
		AppUtils2.config.put(windowId + ".divider", Integer.toString(splitPane.getDividerLocation()));
		super.windowClosed(evt);
	}

	/**
	 * Rows are the alerts of selectedStock plus one trailing "New" row, and columns follow
	 * PriceAlert.FIELD_KEYS. Every change fires a full data change, because rows can appear or
	 * disappear.
	 */
	public class AlertTableModel extends AbstractTableModel {
		public final Class getColumnClass(final int column) {
			// The class chosen here picks the renderer and editor: columns 1 to 7 use the
			// value-class renderer and the Float editor, and 8 to 10 use the Boolean editor. Any
			// other column gets null.
			switch (column) {
				case 0:
					return String.class;
				case 1: case 2: case 3: case 4: case 5: case 6: case 7:
					return Delegate.valueClass;
				case 8: case 9: case 10:
					return Boolean.class;
			}
			return null;
		}
	
		public final int getColumnCount() {
			return PriceAlert.FIELD_KEYS.length;
		}
	
		public final String getColumnName(int column) {
			return PriceAlert.FIELD_KEYS[column];
		}
	
		public final int getRowCount() {
			// The extra 1 is the placeholder row, so a stock with no alerts still shows a single
			// "New" row.
			return selectedStock.alerts.size() + 1;
		}
		
		public final Object getValueAt(int row, int column) {
			if (row == selectedStock.alerts.size()) {
				return (column == 0) ? "New" : null;
			}
			return ((PriceAlert)selectedStock.alerts.elementAt(row)).getValueAt(PriceAlert.FIELD_KEYS[column]);
		}
		
		public final boolean isCellEditable(int row, int column) {
			// Column 0 holds the label of the row, "New" included, so only columns 1 and up accept
			// edits.
			return column != 0;
		}
		
		public final void setValueAt(Object value, int row, int column) {
			PriceAlert entry;
			// Editing the placeholder row builds a new PriceAlert for the stock and sets the
			// edited field on it.
			if (row == selectedStock.alerts.size()) {
				entry = new PriceAlert(selectedStock);
			} else {
				entry = (PriceAlert)selectedStock.alerts.elementAt(row);
			}
			entry.setValueAt(PriceAlert.FIELD_KEYS[column], value);
			fireTableDataChanged();
		}

		public final void selectStock() {
			// Refreshes the rows and the window title for the newly chosen stock.
			selectedStock = stocks[stockCombo.getSelectedIndex()];
			((AbstractTableModel)alertTable.getModel()).fireTableDataChanged();
			setWindowTitle("Alert Manager: " + selectedStock);
		}
	}

}
