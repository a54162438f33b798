/*
 * Drives the whole program, started through Main.main, offline, in a temporary home folder holding
 * a lists file of two lists written before start. The tests run in their fixed @Order sequence and
 * share that one running program, so each starts from the state the earlier ones left: the stock
 * added in test 2, the headlines put in test 3, the row order made in test 6 and the list added in
 * test 14 are relied on later. Helpers click menu items on the event thread, wait for and answer
 * dialogs through Dialogs, and find open frames by title prefix.
 */
package com.branotia.qg.jfc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branotia.qg.ptf.Stock;
import com.branotia.qg.util.HTTPException;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.CsvQuoteSource;
import unnamed.DbItem;
import unnamed.NewsSource;
import unnamed.QuoteSource;
import unnamed.TableAncestorListener;
import unnamed.DatekStreamFeed;
import unnamed.DataSource;

/**
 * The program started standalone, offline, in a temporary home folder with a prepared lists file.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class MainWindowTest {

	static File home;
	static File data;

	@BeforeAll
	static void start() throws Exception {
		home = Files.createTempDirectory("qg").toFile();
		System.setProperty("user.home", home.getPath());
		// The program reads its lists from this folder under user.home, so it is created and
		// filled before Main.main runs.
		data = new File(home, ".QuoteGrabber2");
		data.mkdirs();
		Properties lists = new Properties();
		// Keys join list name, entry key and field with '|': two lists, the first holding two
		// entries and 100 cash, and its first entry one trade of quantity 10 at price 5.0.
		lists.put("lists", "Tech|Euro");
		lists.put("Tech|entries", "IBM.us|MSFT.us");
		lists.put("Tech|cash", "100");
		lists.put("Tech|IBM.us|trade|0|type", "0");
		lists.put("Tech|IBM.us|trade|0|date", "1000");
		lists.put("Tech|IBM.us|trade|0|price", "5.0");
		lists.put("Tech|IBM.us|trade|0|quant", "10.0");
		lists.put("Tech|IBM.us|trade|0|amount", "0.0");
		lists.put("Euro|entries", "SAP.de");
		FileOutputStream out = new FileOutputStream(new File(data, QGList.LISTS_FILE));
		lists.store(out, null);
		out.close();
		// Offline, so no feed starts fetching while the tests run.
		AppUtils2.enabled = false;
		// Main.main runs on its own thread because it shows a modal notice dialog; the test thread
		// answers that dialog, then waits up to ten seconds for main to return.
		Thread main = new Thread() {
			public void run() {
				Main.main(new String[0]);
			}
		};
		main.start();
		Dialogs.press(Dialogs.waitFor("Unregistered Shareware Version"), "OK");
		main.join(10000);
		// Lets the event thread finish building the windows before the first test reads them.
		Dialogs.flush();
	}

	@AfterAll
	static void close() throws Exception {
		Dialogs.closeAll(null);
	}

	/** Clicks the main window's menu item of that name, without waiting for what it opens. */
	static void command(final String name) {
		// invokeLater rather than invokeAndWait: the item may open a modal dialog, and the test
		// thread must stay free to answer it.
		Dialogs.later(new Runnable() {
			public void run() {
				((AbstractButton) Main.list.menuItems.get(name)).doClick();
			}
		});
	}

	/** Clicks the menu item and types the text into the input dialog it opens. */
	static void answer(String name, String text) throws Exception {
		command(name);
		// "Input" is the default title of a Swing input dialog.
		JDialog dialog = Dialogs.waitFor("Input");
		((JTextField) Dialogs.find(dialog, JTextField.class, 0)).setText(text);
		Dialogs.press(dialog, "OK");
	}

	/** The showing frame whose title starts with the given text. */
	static JFrame frame(String title) throws Exception {
		// Flushed first, so windows opened by events already queued are in BaseWindow.windows.
		Dialogs.flush();
		for (int i = 0; i < BaseWindow.windows.size(); i++) {
			JFrame frame = (JFrame) BaseWindow.windows.elementAt(i);
			if (frame.isShowing() && frame.getTitle().startsWith(title)) {
				return frame;
			}
		}
		throw new AssertionError("no window " + title);
	}

	/** Waits for the pane to show the expected text; read while its page still loads, it may throw, and is read again. */
	static String pageText(JEditorPane pane, String expected) throws Exception {
		String text = "";
		// Up to 100 tries 50 ms apart, about five seconds; the last text read is returned even
		// without the expected text, so the caller's assertion fails showing it.
		for (int i = 0; i < 100 && text.indexOf(expected) < 0; i++) {
			Thread.sleep(50);
			try {
				text = pane.getText();
			} catch (RuntimeException loading) {
			}
		}
		return text;
	}

	@Test
	@Order(1)
	void startShowsTheSavedLists() throws Exception {
		// Start-up creates the cache folder inside the data folder.
		assertTrue(new File(data, "cache").isDirectory());
		assertEquals(AppUtils.getVersionTitle() + ": Market Watch", Main.list.frame.getTitle());
		// Unregistered, the title carries the marker after the version title.
		assertTrue(Main.list.frame.getTitle().indexOf("<unregistered>") > 0);
		assertEquals(2, Main.list.tabs.getTabCount());
		assertEquals("Euro", Main.list.tabs.getTitleAt(1));
		// The first list's table is the current one, with its two entries, its cash of 100 and the
		// trade quantity of 10 read from the prepared file.
		TableData tech = (TableData) Main.list.tables.elementAt(0);
		assertSame(tech, TableData.currentTable);
		assertEquals(2, tech.getRowCount());
		assertEquals(100, tech.cash);
		assertEquals(10f, tech.getStocks()[0].quantity);
	}

	@Test
	@Order(2)
	void addAndRemoveStocks() throws Exception {
		// The typed symbol gets the ".us" suffix and is appended as the third row.
		answer("add", "AAPL");
		TableData tech = TableData.currentTable;
		assertEquals(3, tech.getRowCount());
		assertEquals("AAPL.us", tech.getStocks()[2].getKey());
		// The second row is selected and removed, so the added stock moves up to second place.
		tech.view.setRowSelectionInterval(1, 1);
		command("remove");
		// The first flush runs the queued click, the second whatever that click queued in turn.
		Dialogs.flush();
		Dialogs.flush();
		assertEquals(2, tech.getRowCount());
		assertEquals("AAPL.us", tech.getStocks()[1].getKey());
	}

	@Test
	@Order(3)
	void newsListFollowsTheSelectedStock() throws Exception {
		TableData tech = TableData.currentTable;
		Stock ibm = tech.getStocks()[0];
		// Selecting the row makes the news list show the stock's headline titles, one per index
		// below news.length.
		ibm.data.put("news.title.0", "Mon Dec 1: IBM wins", 1);
		ibm.data.put("news.length", new Integer(1), 1);
		tech.view.setRowSelectionInterval(0, 0);
		Dialogs.flush();
		assertEquals(1, Main.list.newsList.getModel().getSize());
		assertEquals("Mon Dec 1: IBM wins", Main.list.newsList.getModel().getElementAt(0));
		// selected again, the stock's new headlines still reach the list
		tech.view.clearSelection();
		tech.view.setRowSelectionInterval(0, 0);
		// The model shown now is kept, so the update below can be seen to replace it.
		ListModel shown = Main.list.newsList.getModel();
		ibm.data.put("news.title.1", "Tue Dec 2: IBM buys", 2);
		ibm.data.put("news.length", new Integer(2), 2);
		// The change is announced by hand, naming news.length, as after new headlines arrive.
		ibm.data.setChanged();
		ibm.data.notifyObservers("news.length");
		Dialogs.flush();
		// A new model holding both headlines, not the one kept above, shows the update reached the
		// list.
		assertNotSame(shown, Main.list.newsList.getModel());
		assertEquals(2, Main.list.newsList.getModel().getSize());
	}

	@Test
	@Order(4)
	void selectedHeadlineOpensTheNewsWindow() throws Exception {
		// A local HTML file gives the headlines URLs that load without a network.
		File story = new File(home, "story.html");
		FileOutputStream out = new FileOutputStream(story);
		out.write("<html><body>Quarterly results are in</body></html>".getBytes());
		out.close();
		Stock ibm = TableData.currentTable.getStocks()[0];
		ibm.data.put("news.url.0", story.toURI().toString(), 3);
		ibm.data.put("news.url.1", story.toURI().toString(), 3);
		// Selecting another row and then the first again makes the news list read the stock again,
		// now with its URLs.
		TableData.currentTable.view.setRowSelectionInterval(1, 1);
		TableData.currentTable.view.setRowSelectionInterval(0, 0);
		Dialogs.flush();
		// Selecting the first headline opens the news window for it.
		Main.list.newsList.setSelectedIndex(0);
		JFrame news = frame("News:");
		JEditorPane pane = (JEditorPane) Dialogs.find(news.getContentPane(), JEditorPane.class, 0);
		// pageText waits, since the page loads after the window opens.
		assertTrue(pageText(pane, "Quarterly").indexOf("Quarterly results are in") > 0);
		// The window's combo box starts on the chosen headline.
		assertEquals("Mon Dec 1: IBM wins", ((JComboBox) Dialogs.find(news.getContentPane(), JComboBox.class, 0)).getSelectedItem());
		// Every window but the main one is closed for the next test.
		Dialogs.closeAll(Main.list.frame);
	}

	@Test
	@Order(5)
	void chartPeriodIsStoredAndOpensTheChartWindow() throws Exception {
		// Menu item chart4 sets period index 4 both on the main window and in the configuration
		// key qg.currentChart.
		command("chart4");
		Dialogs.flush();
		assertEquals(4, Main.list.getUpdateCount());
		assertEquals("4", AppUtils2.config.getProperty("qg.currentChart"));
		command("chart");
		// The chart window opens for the selected stock with the period stored above, shown in its
		// combo box as "3 Month".
		JFrame chart = frame("Chart: [us]");
		assertEquals("3 Month", ((JComboBox) Dialogs.find(chart.getContentPane(), JComboBox.class, 0)).getSelectedItem());
		Dialogs.closeAll(Main.list.frame);
	}

	@Test
	@Order(6)
	void tableSortsReordersKeepsWidthsAndEditsComments() throws Exception {
		final TableData tech = TableData.currentTable;
		// Taken before sorting; later assertions compare table positions against this array.
		Stock[] stocks = tech.getStocks();
		// No row is selected, and the first stock, the pivot of two rows, has no Last.
		stocks[1].data.put("Last", new Float(20), 1);
		tech.view.clearSelection();
		final JTableHeader header = tech.view.getTableHeader();
		// Five pixels inside the second column's header, so the clicks land on that column.
		final int x = header.getHeaderRect(1).x + 5;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A click count of 2; the first double click puts the stock with Last 20 on top,
				// and the same click again puts the first stock back on top.
				header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 2, false));
			}
		});
		assertEquals(stocks[1], tech.getStocks()[0]);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 2, false));
			}
		});
		assertEquals(stocks[0], tech.getStocks()[0]);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Pressing on the first row header cell and releasing one row height lower drags
				// the first row down one place, swapping the two stocks.
				JTableHeader rows = tech.view.rowHeader;
				rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 2, 1, false, MouseEvent.BUTTON1));
				rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_DRAGGED, 0, 0, 5, tech.view.getRowHeight() + 2, 0, false));
				rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_RELEASED, 0, 0, 5, tech.view.getRowHeight() + 2, 1, false, MouseEvent.BUTTON1));
			}
		});
		assertEquals(stocks[1], tech.getStocks()[0]);
		assertEquals(stocks[0], tech.getStocks()[1]);
		// Resizing the view's column is mirrored into the table's column_width array.
		tech.view.getColumnModel().getColumn(2).setWidth(90);
		assertEquals(90, tech.column_width[2]);
		// The comment column is the last one.
		int comment = tech.getColumnCount() - 1;
		Dialogs.flush();
		// editCellAt returns true only for an editable cell, as the comment cell has to be.
		assertTrue(tech.view.editCellAt(0, comment));
		((JTextField) tech.view.getEditorComponent()).setText("watch it");
		tech.view.getCellEditor().stopCellEditing();
		assertEquals("watch it", tech.getValueAt(0, comment).toString());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Moving row-model column 1 to 0 reorders the stocks like a row drag, so the two
				// swap back.
				tech.view.rowModel.moveColumn(1, 0);
			}
		});
		assertEquals(stocks[0], tech.getStocks()[0]);
	}

	@Test
	@Order(7)
	void exportWritesTheListAsText() throws Exception {
		// Export writes to the path typed into the save dialog's first text field.
		File file = new File(home, "export.txt");
		command("export");
		JDialog dialog = Dialogs.waitFor("Save");
		((JTextField) Dialogs.find(dialog, JTextField.class, 0)).setText(file.getPath());
		Dialogs.press(dialog, "Save");
		String text = new String(Files.readAllBytes(file.toPath()));
		// The text starts with a header line of column names separated by ';'.
		assertTrue(text.startsWith("Description;Var_%;Last;Bid;"), text);
		// Rows are separated by "\n\r" and each begins with the bracketed market tag before the
		// stock's name.
		assertTrue(text.indexOf("\n\r[us] IBM;") > 0, text);
	}

	@Test
	@Order(8)
	void aboutAndAltGrTyping() throws Exception {
		command("about");
		Dialogs.press(Dialogs.waitFor("About the QuoteGrabber"), "OK");
		// The default keymap's fallback action types a key's character: with Alt alone the q is
		// dropped, with Alt and Ctrl together, as AltGr is reported, the @ is typed.
		Action typed = JTextComponent.getKeymap(JTextComponent.DEFAULT_KEYMAP).getDefaultAction();
		JTextField field = new JTextField();
		typed.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, "q", ActionEvent.ALT_MASK));
		typed.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, "@", ActionEvent.ALT_MASK | ActionEvent.CTRL_MASK));
		assertEquals("@", field.getText());
	}

	@Test
	@Order(9)
	void fractionsToggleAppliesTheSetting() throws Exception {
		// click waits for the event thread, so the setting is applied when it returns; the item
		// toggles, so a second click turns fractions off again.
		Dialogs.click((AbstractButton) Main.list.menuItems.get("fractions"));
		assertTrue(TableData.displayFractions);
		assertEquals("true", AppUtils2.config.getProperty("display.fractions"));
		Dialogs.click((AbstractButton) Main.list.menuItems.get("fractions"));
		assertFalse(TableData.displayFractions);
	}

	@Test
	@Order(10)
	void registrationRefusesAMadeUpKey() throws Exception {
		command("register");
		JDialog dialog = Dialogs.waitFor("Registration");
		((JTextField) Dialogs.find(dialog, JTextField.class, 0)).setText("Ann Smith");
		((JTextField) Dialogs.find(dialog, JTextField.class, 1)).setText("ann@example.org");
		((JTextField) Dialogs.find(dialog, JTextField.class, 2)).setText("123456789");
		// A key that doesn't check out opens a failure dialog instead of registering.
		Dialogs.press(dialog, "OK");
		Dialogs.press(Dialogs.waitFor("Registration Failed"), "OK");
		assertFalse(AppUtils2.registered);
		// The typed key is kept in the configuration even though registration failed.
		assertEquals("123456789", AppUtils2.config.getProperty("user.regkey"));
		assertTrue(Main.list.frame.getTitle().indexOf("<unregistered>") > 0);
	}

	@Test
	@Order(11)
	void proxyAnswer407AsksForAuthenticationAndAppliesIt() throws Exception {
		// handleError is called on its own thread because it waits for the proxy dialog, which the
		// test thread answers.
		Thread feed = new Thread() {
			public void run() {
				DataSource.handleError(new HTTPException("Proxy Authentication Required", 407), new DatekStreamFeed(Main.list));
			}
		};
		feed.start();
		JDialog dialog = Dialogs.waitFor("Proxy Settings");
		// For a 407 answer the dialog opens with its second check box already selected.
		assertTrue(((JCheckBox) Dialogs.find(dialog, JCheckBox.class, 1)).isSelected());
		// Clicking the first check box turns the proxy on.
		Dialogs.click((JCheckBox) Dialogs.find(dialog, JCheckBox.class, 0));
		((JTextField) Dialogs.find(dialog, JTextField.class, 0)).setText("127.0.0.1");
		((JTextField) Dialogs.find(dialog, JTextField.class, 1)).setText("3128");
		((JTextField) Dialogs.find(dialog, JTextField.class, 2)).setText("joe");
		((JTextField) Dialogs.find(dialog, JTextField.class, 3)).setText("secret");
		Dialogs.press(dialog, "OK");
		feed.join(10000);
		assertEquals("true", AppUtils2.config.getProperty("proxySet"));
		// User and password are stored in encoded form under proxy.encodedProxyAuth.
		assertEquals("am9lOnNlY3JldA==", AppUtils2.config.getProperty("proxy.encodedProxyAuth"));
		assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
		assertEquals(3128, AppUtils2.proxyPort);
		// Turning the proxy off again clears http.proxyHost, so later tests connect directly.
		AppUtils2.config.put("proxySet", "false");
		AppUtils2.applyProxySettings();
		assertNull(System.getProperty("http.proxyHost"));
	}

	@Test
	@Order(12)
	void onlineToggleStartsAndStopsTheFeedsAndAFailedSourceHandsItsQuoteOn() throws Exception {
		// A port opened and closed at once has nothing listening, so connections through the proxy
		// set to it are refused.
		ServerSocket refusing = new ServerSocket(0);
		refusing.close();
		AppUtils2.config.put("proxySet", "true");
		AppUtils2.config.put("http.proxyHost", "127.0.0.1");
		AppUtils2.config.put("http.proxyPort", String.valueOf(refusing.getLocalPort()));
		AppUtils2.applyProxySettings();
		TableData.currentTable.view.setRowSelectionInterval(0, 0);
		DbItem ibm = TableData.currentTable.getStocks()[0].data;
		AbstractButton online = (AbstractButton) Main.list.menuItems.get("online");
		// Going online gives the selected stock's data a CSV quote source.
		Dialogs.click(online);
		assertTrue(AppUtils2.enabled);
		assertTrue(QuoteSource.sourcesByObservable.get(ibm) instanceof CsvQuoteSource);
		// the proxy refuses every fetch, and each failed source hands its quote to a new one
		Dialogs.click(online);
		assertFalse(AppUtils2.enabled);
		// offline, the quote and its news go back to their observers
		for (int i = 0; i < 100 && !(NewsSource.sourcesByObservable.get(ibm) == Main.list && QuoteSource.sourcesByObservable.get(ibm) instanceof Stock); i++) {
			Thread.sleep(50);
		}
		assertSame(Main.list, NewsSource.sourcesByObservable.get(ibm));
		assertTrue(QuoteSource.sourcesByObservable.get(ibm) instanceof Stock);
		// Proxy off again for the tests after this one.
		AppUtils2.config.put("proxySet", "false");
		AppUtils2.applyProxySettings();
	}

	@Test
	@Order(13)
	void streamingLoginIsAskedAndStored() throws Exception {
		Thread feed = new Thread() {
			public void run() {
				// run asks for a login when none is stored, so it runs on its own thread while the
				// test fills the dialog.
				new DatekStreamFeed(Main.list).run();
			}
		};
		feed.start();
		JDialog dialog = Dialogs.waitFor("Datek Login");
		((JTextField) Dialogs.find(dialog, JTextField.class, 0)).setText("trader");
		((JTextField) Dialogs.find(dialog, JTextField.class, 1)).setText("pw");
		Dialogs.press(dialog, "OK");
		feed.join(10000);
		assertEquals("trader", AppUtils2.config.getProperty("datek.login"));
		assertEquals("pw", AppUtils2.config.getProperty("datek.password"));
		// Without ticking the save option, the save flag is stored as false; the last test then
		// finds no login in the saved configuration.
		assertEquals("false", AppUtils2.config.getProperty("datek.save"));
	}

	@Test
	@Order(14)
	void closingSavesOnlyTheFirstListWhileUnregisteredAndTheQuoteCache() throws Exception {
		// A third list is added and becomes current.
		answer("newlist", "Third");
		assertEquals(3, Main.list.tabs.getTabCount());
		TableData third = (TableData) Main.list.tables.elementAt(2);
		assertSame(third, TableData.currentTable);
		// shown with no rows, and left with none when its only, selected stock is removed
		new TableAncestorListener(third).ancestorAdded(null);
		answer("add", "ZZZ");
		third.view.setRowSelectionInterval(0, 0);
		Dialogs.click((AbstractButton) Main.list.menuItems.get("remove"));
		assertEquals(0, third.getRowCount());
		Main.list.tabs.setSelectedIndex(0);
		((TableData) Main.list.tables.elementAt(0)).getStocks()[0].data.put("Bid×Ask", "100 × 200", 1);
		// All windows are closed before saving.
		Dialogs.closeAll(null);
		// saveDefault writes the lists file, config.rc and global.dat into the data folder, as
		// read back below.
		Main.saveDefault();
		Properties saved = new Properties();
		FileInputStream in = new FileInputStream(new File(data, QGList.LISTS_FILE));
		saved.load(in);
		in.close();
		// Unregistered, only the first list is saved although three exist.
		assertEquals("Tech", saved.getProperty("lists"));
		// The saved list loads again in the order left by the earlier tests, with its trade
		// quantity intact.
		TableData reloaded = new TableData("Tech", saved);
		assertEquals("IBM.us", reloaded.getStocks()[0].getKey());
		assertEquals("AAPL.us", reloaded.getStocks()[1].getKey());
		assertEquals(10f, reloaded.getStocks()[0].quantity);
		Stock first = reloaded.getStocks()[0];
		// clone gives new Stock objects and leaves the original's stocks in place.
		assertNotSame(first, ((TableData) reloaded.clone()).getStocks()[0]);
		assertSame(first, reloaded.getStocks()[0]);
		Properties config = new Properties();
		in = new FileInputStream(new File(data, "config.rc"));
		config.load(in);
		in.close();
		assertEquals("false", config.getProperty("display.fractions"));
		// The login was not to be saved, so config.rc has none.
		assertNull(config.getProperty("datek.login"));
		Properties global = new Properties();
		in = new FileInputStream(new File(data, "global.dat"));
		global.load(in);
		in.close();
		// The item loads the cached fields stored under its key followed by '|'.
		DbItem cached = new DbItem("IBM.us", 11);
		cached.load(global, "IBM.us|");
		assertEquals("100 × 200", cached.get("Bid×Ask").toString());
	}
}
