/*
 * Builds and runs the main window. The constructor hooks four listeners to AppUtils2.vetoSupport,
 * sets the quote refresh delay, builds the layout with menus from getMenuData, then loads the
 * stored lists into tabs above a split of news and chart. Menu items and toolbar buttons reach
 * actionPerformed by command name, and any command it does not know goes on to BaseWindow. The
 * selected row of TableData.currentTable drives most commands and the chart, and update redraws
 * the news or the chart as notices arrive. Closing hands over to Main's "Quit", and windowClosed,
 * run as the frame is disposed, saves the lists before the base window stores its bounds.
 */
package com.branotia.qg.jfc;

import com.branotia.qg.ptf.Stock;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.util.Observable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import unnamed.AlertListener;
import unnamed.AltGrKeymapPatcher;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.Base64Encoder;
import unnamed.ChartSelectListener;
import unnamed.ChartWindow;
import unnamed.DataSource;
import unnamed.DbItem;
import unnamed.LoginListener;
import unnamed.NewsSelectionListener;
import unnamed.ProxyAuthListener;
import unnamed.QuoteSource;
import unnamed.Reading;
import unnamed.RefreshableObserver;
import unnamed.RegistrationListener;
import unnamed.ReminderToggleListener;
import unnamed.SymbolSearchWindow;
import unnamed.TableSelectionListener;

/**
 * The main window: one tab per list of stocks, the news and chart of the selected stock, and the
 * menus that open every other window. Closing it quits.
 */
public class QGList extends BaseWindow implements RefreshableObserver {

	/** The lists file in AppUtils2.dataDir. */
	public static final String LISTS_FILE = "lists.dat";

	public final Main main;
	/**
	 * The lists in the same order as their tabs; windowClosed saves them in this order.
	 */
	public final Vector tables = new Vector();
	public final JTabbedPane tabs = new JTabbedPane();
	public final JList newsList = new JList();
	/**
	 * Set from outside this class; while it is null, news notices are passed on to the base window
	 * instead of refreshing newsList.
	 */
	public NewsSelectionListener newsSelectionListener;
	public final JLabel chartLabel = new JLabel("", SwingConstants.CENTER);
	/** The chart period shown, one of ChartWindow.chartPeriods' codes. */
	public Integer currentChart;
	/**
	 * Held only for callers through getWatchedItem and setWatchedItem; this class never reads it
	 * itself.
	 */
	public DbItem watchedItem;
	/**
	 * The one open Portfolio window, kept so that the "portfolio" command brings it to the front
	 * instead of opening a second one.
	 */
	public Portfolio summary;

	public QGList(Main main) throws Exception {
		// the quote threads started below reach this window through Main.list
		Main.list = this;
		this.main = main;
		new AltGrKeymapPatcher();
		AppUtils2.vetoSupport.addVetoableChangeListener(new AlertListener(this));
		AppUtils2.vetoSupport.addVetoableChangeListener(new LoginListener(this));
		AppUtils2.vetoSupport.addVetoableChangeListener(new ProxyAuthListener(this));
		AppUtils2.vetoSupport.addVetoableChangeListener(new RegistrationListener());
		// The delay comes from "refresh.delay" in milliseconds, falling back to
		// AppUtils2.timeoutMillis when the key is absent.
		QuoteSource.setRefreshDelay(Long.parseLong(AppUtils2.config.getProperty("refresh.delay", String.valueOf(AppUtils2.timeoutMillis))));
		// windowSize and windowId must be set before buildLayout, which looks up the stored bounds
		// under "qg.bounds" and otherwise centres a 760 by 540 frame.
		windowSize.setSize(760, 540);
		windowId = "qg";
		// Read under "qg.currentChart", so windowId has to be set first; the default "1" must be
		// one of the chart period codes.
		currentChart = Integer.valueOf(AppUtils2.config.getProperty(windowId + ".currentChart", "1"));
		// 13 is 1 + 4 + 8: toolbar, status bar and menu bar. The menu bar must exist before the
		// next lines look up items in menuItems.
		buildLayout(13);
		setWindowTitle(AppUtils.getVersionTitle() + ": Market Watch");
		// Each chart period code c has a "chart<c>" item made in getMenuData; a
		// ChartSelectListener here handles the item, since actionPerformed does nothing for that
		// command.
		for (int j = 0; j < ChartWindow.chartPeriods[1].length; j++) {
			Integer code = (Integer) ChartWindow.chartPeriods[1][j];
			((JMenuItem) menuItems.get("chart" + code)).addActionListener(new ChartSelectListener(code, this));
		}
		((AbstractButton) menuItems.get("fractions")).setSelected(TableData.displayFractions);
		((AbstractButton) menuItems.get("online")).setSelected(AppUtils2.enabled);
		// Pairs of command and label: for i = 0 the button reads "Add" and sends "add", the same
		// command as the File menu item.
		String[] buttons = { "add", "Add", "remove", "Remove", "search", "Search" };
		for (int i = 0; i < buttons.length; i += 2) {
			JButton button = new JButton(buttons[i + 1]);
			button.setActionCommand(buttons[i]);
			button.addActionListener(this);
			toolBar.add(button);
		}

		Properties lists = new Properties();
		// Applets read no file, and a missing file leaves lists empty, so no stored list is
		// loaded.
		File file = AppUtils2.hasApplet() ? null : new File(AppUtils2.dataDir, LISTS_FILE);
		if (file != null && file.exists()) {
			FileInputStream in = new FileInputStream(file);
			lists.load(in);
			in.close();
		}
		// "lists" holds the list names separated by "|"; for example "Tech|Banks" gives two
		// tables, each reading its rows from the same Properties.
		for (StringTokenizer names = new StringTokenizer(lists.getProperty("lists", ""), "|"); names.hasMoreTokens();) {
			addTable(new TableData(names.nextToken(), lists));
		}
		// Ensures at least one tab exists, so TableData.currentTable has a list to act on.
		if (tables.isEmpty()) {
			addTable(new TableData("My List"));
		}

		chartLabel.setVerticalTextPosition(SwingConstants.CENTER);
		JSplitPane bottom = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(newsList), chartLabel);
		// 0.5 splits extra width evenly between the news list and the chart.
		bottom.setResizeWeight(0.5);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabs, bottom);
		// 0.6 gives the tabs 60% of any extra height and the news and chart 40%.
		split.setResizeWeight(0.6);
		contentPanel.add(split);
		frame.setVisible(true);
	}

	/**
	 * Shows the list's table in a new tab.
	 */
	public final void addTable(TableData table) {
		tables.addElement(table);
		JScrollPane pane = new JScrollPane(table.view);
		pane.setRowHeaderView(table.view.rowHeader);
		tabs.addTab(table.name, pane);
		// Each table's selection changes reach TableSelectionListener, which is given the table
		// and this window.
		table.view.getSelectionModel().addListSelectionListener(new TableSelectionListener(table.view.getSelectionModel(), table, this));
	}

	/**
	 * The stock in the current table's selected row, or null.
	 */
	public final Stock selectedStock() {
		TableData table = TableData.currentTable;
		// The row is checked against the row count, so a selection left over after rows are
		// removed yields null instead of a stock.
		return table != null && table.select_row >= 0 && table.select_row < table.getRowCount() ? TableData.getSelectedStock() : null;
	}

	/**
	 * The View menu is built at run time: period code c at index j becomes item "chart<c>",
	 * labelled chartPeriods[0][j] + " Chart", ahead of the fixed items. Those label rows come
	 * first in the result, then the fixed table.
	 */
	public final Object[][] getMenuData() {
		Vector view = new Vector();
		Vector data = new Vector();
		for (int j = 0; j < ChartWindow.chartPeriods[1].length; j++) {
			view.addElement("chart" + ChartWindow.chartPeriods[1][j]);
			data.addElement(new Object[] { "chart" + ChartWindow.chartPeriods[1][j] + "Label", ChartWindow.chartPeriods[0][j] + " Chart" });
		}
		String[] items = { "-", "chart", "alerts", "currencies", "portfolio", "-", "+fractions", "+toolbar", "+status" };
		for (int i = 0; i < items.length; i++) {
			view.addElement(items[i]);
		}
		String[] viewMenu = new String[view.size()];
		view.copyInto(viewMenu);
		Object[][] table = {
			{ "menubar", new String[] { "file", "view", "settings", "help" } },
			{ "fileMenu", new String[] { "newlist", "add", "remove", "search", "export", "-", "exit" } },
			{ "fileLabel", "File" }, { "fileMnemonic", "f" },
			{ "newlistLabel", "New List..." }, { "addLabel", "Add Stock..." }, { "removeLabel", "Remove Stock" },
			{ "searchLabel", "Symbol Search..." }, { "exportLabel", "Export..." },
			{ "exitLabel", "Quit" }, { "exitMnemonic", "q" }, { "exitAccelerator", "Q" },
			{ "viewMenu", viewMenu }, { "viewLabel", "View" }, { "viewMnemonic", "v" },
			{ "chartLabel", "Chart Window..." }, { "alertsLabel", "Alerts..." }, { "currenciesLabel", "Currency Rates..." },
			{ "portfolioLabel", "Portfolio Summary..." }, { "fractionsLabel", "Fractions" },
			{ "toolbarLabel", "Toolbar" }, { "toolbarAction", "toolbar-toggle" },
			{ "statusLabel", "Status Bar" }, { "statusAction", "status-toggle" },
			{ "settingsMenu", new String[] { "+online", "delay", "proxy", "mail" } },
			{ "settingsLabel", "Settings" }, { "settingsMnemonic", "s" },
			{ "onlineLabel", "Online" }, { "delayLabel", "Refresh Delay..." }, { "proxyLabel", "Proxy..." },
			{ "mailLabel", "Alert E-mail..." },
			{ "helpMenu", new String[] { "topics", "register", "-", "about" } },
			{ "helpLabel", "Help" }, { "helpMnemonic", "h" },
			{ "topicsLabel", "Topics" }, { "topicsAction", "view-help" }, { "topicsObject", "Market Watch" },
			{ "registerLabel", "Register..." }, { "aboutLabel", "About..." }, { "aboutAction", "about-message" }
		};
		for (int i = 0; i < table.length; i++) {
			data.addElement(table[i]);
		}
		Object[][] menuData = new Object[data.size()][];
		data.copyInto(menuData);
		return menuData;
	}

	/**
	 * The stock is taken once before the branches. "remove", "chart" and "alerts" need a
	 * selection; without one they fall through to BaseWindow, which ignores them.
	 */
	public final void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		Stock stock = selectedStock();
		if (command.equals("newlist")) {
			String name = JOptionPane.showInputDialog(frame, "Name of the new list:");
			// Cancel gives null and a blank name is ignored; addTable appends, so the new tab is
			// the last index.
			if (name != null && name.trim().length() > 0) {
				addTable(new TableData(name.trim()));
				tabs.setSelectedIndex(tabs.getTabCount() - 1);
			}
		} else if (command.equals("add")) {
			String symbol = JOptionPane.showInputDialog(frame, "Symbol of the stock, such as IBM or SAP.de:");
			if (symbol != null && symbol.trim().length() > 0) {
				TableData.currentTable.addStock(new Stock(symbol.trim()));
			}
		} else if (command.equals("remove") && stock != null) {
			TableData.currentTable.removeStock(stock);
		} else if (command.equals("search")) {
			new SymbolSearchWindow();
		} else if (command.equals("export")) {
			AppUtils.saveTableToFile(TableData.currentTable);
		} else if (command.equals("chart") && stock != null) {
			new ChartWindow(stock, currentChart.intValue());
		} else if (command.equals("alerts") && stock != null) {
			AlertView.showInstance();
		} else if (command.equals("currencies")) {
			new ForexWatch();
		} else if (command.equals("portfolio")) {
			// A new Portfolio is made only when none exists or the old frame is no longer showing.
			if (summary == null || !summary.frame.isShowing()) {
				summary = new Portfolio();
			}
			summary.frame.toFront();
		} else if (command.equals("fractions")) {
			try {
				// Fires "display.fractions" with "true" or "false" from the check box; a veto is
				// only printed, and the box keeps its state.
				AppUtils2.vetoSupport.fireVetoableChange("display.fractions", null, String.valueOf(((AbstractButton) e.getSource()).isSelected()));
			} catch (PropertyVetoException x) {
				x.printStackTrace();
			}
		} else if (command.equals("online")) {
			AppUtils2.enabled = ((AbstractButton) e.getSource()).isSelected();
			// Runs after the flag changes, so released sources see the new online state.
			DataSource.releaseAll();
		} else if (command.equals("delay")) {
			// The dialog suggests AppUtils2.timeoutMillis in seconds; an entry of "30" sets 30000
			// ms. Cancel leaves the delay as it is, and a non-numeric entry throws
			// NumberFormatException out of this method.
			String seconds = JOptionPane.showInputDialog(frame, "Seconds between quote updates:", String.valueOf(AppUtils2.timeoutMillis / 1000));
			if (seconds != null) {
				QuoteSource.setRefreshDelay(Long.parseLong(seconds.trim()) * 1000);
			}
		} else if (command.equals("proxy")) {
			requestProxyAuthorization(false);
		} else if (command.equals("mail")) {
			AlertView.configureAlertMail();
		} else if (command.equals("register")) {
			register();
		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * Asks for name, e-mail and key, stores them and fires "user.regkey", which
	 * RegistrationListener answers.
	 */
	public final void register() {
		Properties c = AppUtils2.config;
		JTextField name = new JTextField(c.getProperty("user.name", ""));
		JTextField email = new JTextField(c.getProperty("user.e-mail", ""));
		JTextField key = new JTextField(c.getProperty("user.regkey", ""));
		Object[] message = { "Name:", name, "E-mail:", email, "Registration key:", key };
		if (JOptionPane.showConfirmDialog(frame, message, "Registration", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			// The three values are stored trimmed before the event fires, so listeners can read
			// them from config.
			c.put("user.name", name.getText().trim());
			c.put("user.e-mail", email.getText().trim());
			c.put("user.regkey", key.getText().trim());
			try {
				AppUtils2.vetoSupport.fireVetoableChange("user.regkey", null, key.getText().trim());
			} catch (PropertyVetoException x) {
				x.printStackTrace();
			}
		}
	}

	/**
	 * Asks for the login of a service, such as "Datek", and stores it under
	 * "<service>.login", ".password" and ".save"; Main.save drops it unless "save" is ticked.
	 */
	public final void handleLogin(String service) {
		// Keys are lower case: "Datek" is stored under "datek.login", "datek.password" and
		// "datek.save". The password field always starts empty.
		String key = service.toLowerCase();
		JTextField login = new JTextField(AppUtils2.config.getProperty(key + ".login", ""));
		JPasswordField password = new JPasswordField();
		JCheckBox save = new JCheckBox("save", "true".equals(AppUtils2.config.getProperty(key + ".save")));
		Object[] message = { "Login:", login, "Password:", password, save };
		if (JOptionPane.showConfirmDialog(frame, message, service + " Login", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			AppUtils2.config.put(key + ".login", login.getText().trim());
			AppUtils2.config.put(key + ".password", new String(password.getPassword()));
			AppUtils2.config.put(key + ".save", String.valueOf(save.isSelected()));
		}
	}

	/**
	 * The proxy settings dialog; authRequired ticks Authentication. OK stores and applies them.
	 */
	public final void requestProxyAuthorization(boolean authRequired) {
		Properties c = AppUtils2.config;
		JCheckBox httpBox = new JCheckBox("Use HTTP proxy", "true".equals(c.getProperty("proxySet")));
		JCheckBox authBox = new JCheckBox("Authentication", authRequired || "true".equals(c.getProperty("proxy.authSet")));
		JCheckBox socksBox = new JCheckBox("Use SOCKS proxy", "true".equals(c.getProperty("socksProxySet")));
		JLabel hostLabel = new JLabel("Host:");
		JLabel portLabel = new JLabel("Port:");
		JLabel userLabel = new JLabel("User:");
		JLabel passwordLabel = new JLabel("Password:");
		JTextField host = new JTextField(c.getProperty("http.proxyHost", ""));
		JTextField port = new JTextField(c.getProperty("http.proxyPort", "80"));
		JTextField user = new JTextField();
		JPasswordField password = new JPasswordField();
		JTextField socksHost = new JTextField(c.getProperty("socksProxyHost", ""));
		JTextField socksPort = new JTextField(c.getProperty("socksProxyPort", "1080"));
		// The listener gets both boxes and the fields, runs on each click of the HTTP and
		// authentication boxes, and runs once with a null event before the dialog shows.
		ReminderToggleListener toggle = new ReminderToggleListener(httpBox, authBox, socksBox, hostLabel, portLabel, userLabel, passwordLabel, host, port, user, password);
		httpBox.addActionListener(toggle);
		authBox.addActionListener(toggle);
		toggle.actionPerformed(null);
		Object[] message = { httpBox, hostLabel, host, portLabel, port, authBox, userLabel, user, passwordLabel, password, socksBox, "SOCKS host:", socksHost, "SOCKS port:", socksPort };
		if (JOptionPane.showConfirmDialog(frame, message, "Proxy Settings", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			c.put("proxySet", String.valueOf(httpBox.isSelected()));
			c.put("http.proxyHost", host.getText().trim());
			c.put("http.proxyPort", port.getText().trim());
			c.put("proxy.authSet", String.valueOf(authBox.isSelected()));
			// The credentials are replaced only when a user is typed: "user" and "pw" are stored
			// as the Base64 of "user:pw". An empty user keeps any earlier value.
			if (user.getText().length() > 0) {
				c.put("proxy.encodedProxyAuth", new String(Base64Encoder.encode((user.getText() + ":" + new String(password.getPassword())).getBytes())));
			}
			c.put("socksProxySet", String.valueOf(socksBox.isSelected()));
			c.put("socksProxyHost", socksHost.getText().trim());
			c.put("socksProxyPort", socksPort.getText().trim());
			// Settings take effect only here, after every key has been stored.
			AppUtils2.applyProxySettings();
		}
	}

	/**
	 * Shows the selected stock's chart for currentChart.
	 */
	public final void refresh() {
		// With no selection the chart label keeps its last image.
		Stock stock = selectedStock();
		if (stock != null) {
			ChartWindow.updateChartIcon(chartLabel, stock, currentChart.intValue());
		}
	}

	/**
	 * Returns the current chart period code.
	 */
	public final int getUpdateCount() {
		return currentChart.intValue();
	}

	public final DbItem getWatchedItem() {
		return watchedItem;
	}

	public final void setWatchedItem(DbItem item) {
		watchedItem = item;
	}

	/**
	 * "news.length" shows the new headlines, "QG_chart" the new chart, a String the status.
	 */
	public final void update(Observable observable, Object arg) {
		// The list model is swapped on the event thread through invokeLater, as notices can come
		// from quote threads; the stock is read when the task runs, not when the notice arrives.
		if ("news.length".equals(arg) && newsSelectionListener != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					newsList.setModel(new NewsListModel(newsSelectionListener.stock));
				}
			});
		} else if ("QG_chart".equals(arg)) {
			refresh();
		} else {
			super.update(observable, arg);
		}
	}

	/** Closing the main window quits. */
	public final void closeWindow() {
		// Does not dispose the frame itself; any quitting and saving goes through Main's "Quit"
		// command.
		main.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Quit"));
	}

	/**
	 * Saves the lists; unregistered, TableData.saveData keeps the first one only.
	 */
	public final void windowClosed(WindowEvent e) {
		// Saving runs only outside an applet, matching the constructor, which loads nothing there.
		if (!AppUtils2.hasApplet()) {
			TableData[] all = new TableData[tables.size()];
			tables.copyInto(all);
			TableData.saveData(all, LISTS_FILE);
		}
		// Runs last, so the base window stores this frame's bounds after the lists are saved.
		super.windowClosed(e);
	}

	/**
	 * The news headlines of one stock: its "news.title.<i>" values for i below its "news.length".
	 */
	public static final class NewsListModel extends AbstractListModel {

		public final Stock stock;

		/**
		 * The stock is read again on every call, so the size and titles follow its current values.
		 */
		public NewsListModel(Stock stock) {
			this.stock = stock;
		}

		public final int getSize() {
			Reading length = (Reading) stock.getValue("news.length");
			// A missing "news.length" means no headlines; otherwise the number is truncated, so
			// 3.0 lists titles 0, 1 and 2.
			return length == null ? 0 : (int) length.getNumber();
		}

		public final Object getElementAt(int i) {
			return stock.getValue("news.title." + i);
		}
	}
}
