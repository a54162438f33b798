package com.branotia.qg.jfc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branotia.qg.ptf.Stock;
import com.branotia.qg.util.HTTPException;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import unnamed.AppUtils;
import unnamed.AppUtils2;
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
		data = new File(home, ".QuoteGrabber2");
		data.mkdirs();
		Properties lists = new Properties();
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
		AppUtils2.enabled = false;
		Thread main = new Thread() {
			public void run() {
				Main.main(new String[0]);
			}
		};
		main.start();
		Dialogs.press(Dialogs.waitFor("Unregistered Shareware Version"), "OK");
		main.join(10000);
		Dialogs.flush();
	}

	@AfterAll
	static void close() throws Exception {
		Dialogs.closeAll(null);
	}

	static void command(final String name) {
		Dialogs.later(new Runnable() {
			public void run() {
				Main.list.actionPerformed(new ActionEvent(Main.list.menuItems.get(name), ActionEvent.ACTION_PERFORMED, name));
			}
		});
	}

	@Test
	@Order(1)
	void startShowsTheSavedLists() throws Exception {
		assertTrue(new File(data, "cache").isDirectory());
		assertEquals(AppUtils.getVersionTitle() + ": Market Watch", Main.list.frame.getTitle());
		assertTrue(Main.list.frame.getTitle().indexOf("<unregistered>") > 0);
		assertEquals(2, Main.list.tabs.getTabCount());
		assertEquals("Euro", Main.list.tabs.getTitleAt(1));
		TableData tech = (TableData) Main.list.tables.elementAt(0);
		assertSame(tech, TableData.currentTable);
		assertEquals(2, tech.getRowCount());
		assertEquals(100, tech.cash);
		assertEquals(10f, tech.getStocks()[0].quantity);
	}

	@Test
	@Order(2)
	void addAndRemoveStocks() throws Exception {
		command("add");
		JDialog dialog = Dialogs.waitFor("Input");
		((JTextField) Dialogs.find(dialog, JTextField.class, 0)).setText("AAPL");
		Dialogs.press(dialog, "OK");
		TableData tech = TableData.currentTable;
		assertEquals(3, tech.getRowCount());
		assertEquals("AAPL.us", tech.getStocks()[2].getKey());
		tech.view.setRowSelectionInterval(1, 1);
		command("remove");
		Dialogs.flush();
		assertEquals(2, tech.getRowCount());
		assertEquals("AAPL.us", tech.getStocks()[1].getKey());
	}

	@Test
	@Order(3)
	void newsListFollowsTheSelectedStock() throws Exception {
		TableData tech = TableData.currentTable;
		Stock ibm = tech.getStocks()[0];
		ibm.data.put2("news.title.0", "Mon Dec 1: IBM wins", 1);
		ibm.data.put2("news.length", new Integer(1), 1);
		tech.view.setRowSelectionInterval(0, 0);
		Dialogs.flush();
		assertEquals(1, Main.list.newsList.getModel().getSize());
		assertEquals("Mon Dec 1: IBM wins", Main.list.newsList.getModel().getElementAt(0));
		ibm.data.put2("news.title.1", "Tue Dec 2: IBM buys", 2);
		ibm.data.put2("news.length", new Integer(2), 2);
		ibm.data.setChanged();
		ibm.data.notifyObservers("news.length");
		Dialogs.flush();
		assertEquals(2, Main.list.newsList.getModel().getSize());
	}

	@Test
	@Order(4)
	void fractionsToggleAppliesTheSetting() throws Exception {
		Dialogs.click((AbstractButton) Main.list.menuItems.get("fractions"));
		assertTrue(TableData.displayFractions);
		assertEquals("true", AppUtils2.config.getProperty("display.fractions"));
		Dialogs.click((AbstractButton) Main.list.menuItems.get("fractions"));
		assertFalse(TableData.displayFractions);
	}

	@Test
	@Order(5)
	void registrationRefusesAMadeUpKey() throws Exception {
		command("register");
		JDialog dialog = Dialogs.waitFor("Registration");
		((JTextField) Dialogs.find(dialog, JTextField.class, 0)).setText("Ann Smith");
		((JTextField) Dialogs.find(dialog, JTextField.class, 1)).setText("ann@example.org");
		((JTextField) Dialogs.find(dialog, JTextField.class, 2)).setText("123456789");
		Dialogs.press(dialog, "OK");
		Dialogs.press(Dialogs.waitFor("Registration Failed"), "OK");
		assertFalse(AppUtils2.registered);
		assertEquals("123456789", AppUtils2.config.getProperty("user.regkey"));
		assertTrue(Main.list.frame.getTitle().indexOf("<unregistered>") > 0);
	}

	@Test
	@Order(6)
	void proxyAnswer407AsksForAuthenticationAndAppliesIt() throws Exception {
		Thread feed = new Thread() {
			public void run() {
				DataSource.handleError(new HTTPException("Proxy Authentication Required", 407), new DatekStreamFeed(Main.list));
			}
		};
		feed.start();
		JDialog dialog = Dialogs.waitFor("Proxy Settings");
		assertTrue(((JCheckBox) Dialogs.find(dialog, JCheckBox.class, 1)).isSelected());
		Dialogs.click((JCheckBox) Dialogs.find(dialog, JCheckBox.class, 0));
		((JTextField) Dialogs.find(dialog, JTextField.class, 0)).setText("127.0.0.1");
		((JTextField) Dialogs.find(dialog, JTextField.class, 1)).setText("3128");
		((JTextField) Dialogs.find(dialog, JTextField.class, 2)).setText("joe");
		((JTextField) Dialogs.find(dialog, JTextField.class, 3)).setText("secret");
		Dialogs.press(dialog, "OK");
		feed.join(10000);
		assertEquals("true", AppUtils2.config.getProperty("proxySet"));
		assertEquals("am9lOnNlY3JldA==", AppUtils2.config.getProperty("proxy.encodedProxyAuth"));
		assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
		assertEquals(3128, AppUtils2.proxyPort);
		AppUtils2.config.put("proxySet", "false");
		AppUtils2.applyProxySettings();
		assertNull(System.getProperty("http.proxyHost"));
	}

	@Test
	@Order(7)
	void streamingLoginIsAskedAndStored() throws Exception {
		Thread feed = new Thread() {
			public void run() {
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
		assertEquals("false", AppUtils2.config.getProperty("datek.save"));
	}

	@Test
	@Order(8)
	void closingSavesOnlyTheFirstListWhileUnregistered() throws Exception {
		command("newlist");
		JDialog dialog = Dialogs.waitFor("Input");
		((JTextField) Dialogs.find(dialog, JTextField.class, 0)).setText("Third");
		Dialogs.press(dialog, "OK");
		assertEquals(3, Main.list.tabs.getTabCount());
		assertSame(Main.list.tables.elementAt(2), TableData.currentTable);
		Main.list.tabs.setSelectedIndex(0);
		Dialogs.closeAll(null);
		Main.saveDefault();
		Properties saved = new Properties();
		FileInputStream in = new FileInputStream(new File(data, QGList.LISTS_FILE));
		saved.load(in);
		in.close();
		assertEquals("Tech", saved.getProperty("lists"));
		TableData reloaded = new TableData("Tech", saved);
		assertEquals("IBM.us", reloaded.getStocks()[0].getKey());
		assertEquals("AAPL.us", reloaded.getStocks()[1].getKey());
		assertEquals(10f, reloaded.getStocks()[0].quantity);
		Properties config = new Properties();
		in = new FileInputStream(new File(data, "config.rc"));
		config.load(in);
		in.close();
		assertEquals("false", config.getProperty("display.fractions"));
		assertNull(config.getProperty("datek.login"));
		assertTrue(new File(data, "global.dat").exists());
	}
}
