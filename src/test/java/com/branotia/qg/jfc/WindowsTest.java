/*
 * Opens the program's windows one at a time over a single list holding one stock, offline, with a
 * temporary data folder. The setup builds the main list window directly, adds the stock and
 * selects its row so windows that follow the selection use it. After each test the stock's alerts
 * are cleared and every window but the main one is closed. The tests cover the alert window, the
 * table's cell renderer, the help window, the portfolio totals, the currency window and the plot
 * box's drag rectangle.
 */
package com.branotia.qg.jfc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branotia.qg.jfc.plot.PlotBox;
import com.branotia.qg.ptf.Stock;
import com.branotia.qg.util.Delegate;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.DbItem;
import unnamed.HelpLinkListener;
import unnamed.HelpWindow;
import unnamed.PriceAlert;
import unnamed.Reading;
import unnamed.StockTrade;

/**
 * The windows on BaseWindow, over a current list of one stock, offline.
 */
public class WindowsTest {

	static TableData table;
	static Stock ibm;

	@BeforeAll
	static void list() throws Exception {
		AppUtils2.enabled = false;
		// The data folder is set directly, so nothing is written under the user's home.
		AppUtils2.dataDir = Files.createTempDirectory("qg").toFile();
		// Creating the QGList makes its first table current; the flush lets the event thread
		// finish the window.
		new QGList(null);
		Dialogs.flush();
		table = TableData.currentTable;
		ibm = new Stock("IBM");
		table.addStock(ibm);
		table.view.setRowSelectionInterval(0, 0);
	}

	@AfterEach
	void close() throws Exception {
		ibm.alerts.removeAllElements();
		Dialogs.closeAll(Main.list.frame);
	}

	@AfterAll
	static void closeMain() throws Exception {
		Dialogs.closeAll(null);
	}

	@Test
	void alertWindowMenuFiresItsActionsAndKeepsItsBounds() throws Exception {
		// Three alerts with limits 10, 20 and 30 are set on the stock; the third is kept to check
		// which one survives the delete.
		new PriceAlert(ibm).setValueAt(PriceAlert.FIELD_KEYS[1], new Float(10));
		new PriceAlert(ibm).setValueAt(PriceAlert.FIELD_KEYS[1], new Float(20));
		PriceAlert kept = new PriceAlert(ibm);
		kept.setValueAt(PriceAlert.FIELD_KEYS[1], new Float(30));
		AlertView.showInstance();
		AlertView view = AlertView.instance;
		assertEquals("Delete Alert", ((AbstractButton) view.menuItems.get("delete")).getText());
		assertTrue(view.menuItems.containsKey("configure"));
		// Rows 0 and 1, the first two alerts, are selected for deletion.
		view.alertTable.setRowSelectionInterval(0, 1);
		Dialogs.click((AbstractButton) view.menuItems.get("delete"));
		assertEquals(1, ibm.alerts.size());
		assertEquals(kept, ibm.alerts.elementAt(0));
		// The toolbar item toggles the toolbar's visibility.
		Dialogs.click((AbstractButton) view.menuItems.get("toolbar"));
		assertFalse(view.toolBar.isVisible());

		// Bounds set before closing have to come back when the window is shown again.
		view.frame.setBounds(30, 40, 500, 260);
		Dialogs.click((AbstractButton) view.menuItems.get("close"));
		assertFalse(view.frame.isShowing());
		AlertView.showInstance();
		assertEquals(new Rectangle(30, 40, 500, 260), AlertView.instance.frame.getBounds());
	}

	@Test
	void alertLimitIsTypedIntoTheNewRow() throws Exception {
		AlertView.showInstance();
		final AlertView view = AlertView.instance;
		// The limit columns use their own editor, not the default one for Object.
		assertTrue(view.alertTable.getDefaultEditor(Delegate.valueClass) != view.alertTable.getDefaultEditor(Object.class));
		// The row index equal to the alert count is the empty row after the last alert; typing a
		// limit there creates a new alert.
		view.alertTable.editCellAt(ibm.alerts.size(), 4);
		((JTextField) view.alertTable.getEditorComponent()).setText("125.5");
		view.alertTable.getCellEditor().stopCellEditing();
		PriceAlert alert = (PriceAlert) ibm.alerts.lastElement();
		assertEquals(125.5f, alert.highLast);
	}

	@Test
	void alertWithTwoLimitsCrossedLogsBothMessages() throws Exception {
		AlertView.showInstance();
		PriceAlert alert = new PriceAlert(ibm);
		// Low limit 20.5 and high limit 5.5 against Last 8: 8 is below 20.5 and above 5.5, so both
		// alerts fire and both lines are logged.
		alert.setValueAt(PriceAlert.FIELD_KEYS[1], new Float(20.5));
		alert.setValueAt(PriceAlert.FIELD_KEYS[4], new Float(5.5));
		alert.action = 0;
		ibm.data.put("Last", new Float(8), System.currentTimeMillis());
		ibm.data.setChanged();
		ibm.data.notifyObservers(ibm.data);
		String log = AlertView.instance.logArea.getText();
		assertTrue(log.indexOf("Low Last Alert - limit:20.5") > 0 && log.indexOf("High Last Alert - limit:5.5") > 0, log);
	}

	@Test
	void aTextCellAfterARisingOneHasNoColourOrArrow() {
		TableCellRenderer renderer = table.view.getDefaultRenderer(Delegate.valueClass);
		// A reading rising from 10 to 11 is drawn with the up arrow; a text reading drawn next by
		// the same renderer must not keep that icon or colour.
		Reading bid = new Reading(new Float(10), System.currentTimeMillis());
		bid.setValue(new Float(11), System.currentTimeMillis());
		JLabel cell = (JLabel) renderer.getTableCellRendererComponent(table.view, bid, false, false, 0, 2);
		assertEquals(AppUtils.upArrowIcon, cell.getIcon());
		cell = (JLabel) renderer.getTableCellRendererComponent(table.view, new Reading("N/A", System.currentTimeMillis()), false, false, 0, 2);
		assertNull(cell.getIcon());
		assertEquals(table.view.getForeground(), cell.getForeground());
	}

	@Test
	void helpLinkSelectsTheLinkedTopic() throws Exception {
		// Opened on the first topic, whose node ends up selected.
		HelpWindow help = new HelpWindow("Market Watch");
		assertEquals("Market Watch", ((DefaultMutableTreeNode) help.helpTree.getSelectionPath().getLastPathComponent()).getUserObject());
		// Activating a link to news.html selects the News topic, which loads its page.
		new HelpLinkListener(help).hyperlinkUpdate(new HyperlinkEvent(help.helpPane, HyperlinkEvent.EventType.ACTIVATED, null, "news.html"));
		assertEquals("News", ((DefaultMutableTreeNode) help.helpTree.getSelectionPath().getLastPathComponent()).getUserObject());
		// pageText waits, since the page loads after the selection.
		assertTrue(MainWindowTest.pageText(help.helpPane, "Go To").indexOf("Go To") > 0);
	}

	@Test
	void portfolioShowsTheTotalsOfTheCurrentList() throws Exception {
		// Ten bought at 5 and now at 12 give a value of 120 against a cost of 50, a gain of 70,
		// which is 140% of the cost; the cash is 100.
		StockTrade buy = new StockTrade(ibm, 0);
		buy.setDate(new Date(1000));
		buy.setQuantity(10);
		buy.setPrice(5);
		table.cash = 100;
		ibm.data.put("Last", new Float(12), System.currentTimeMillis());
		ibm.data.setChanged();
		ibm.data.notifyObservers(ibm.data);
		Portfolio portfolio = new Portfolio();
		String[] expected = { "100.00", "120.00", "140%", "70.00", "70.00", "140.00" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], portfolio.totalLabels[i].getText());
		}
		// The trade is removed so the other tests see the stock without it.
		ibm.removeEntry(buy);
	}

	@Test
	void currencyWindowFillsItsRowsFromTheRateItems() throws Exception {
		ForexWatch forex = new ForexWatch();
		// The dollar's rate item is taken from the registry; once its change is announced, its
		// Euro rate shows in row 0, column 9.
		DbItem dollar = (DbItem) DbItem.registry.get("U.S. $.fx");
		dollar.put("Euro", "0.92", System.currentTimeMillis());
		dollar.setChanged();
		dollar.notifyObservers(dollar);
		assertEquals("0.92", forex.model.getValueAt(0, 9).toString());
		assertEquals(9, forex.model.getRowCount());
		// An update whose argument is a String puts it in the status bar.
		forex.update(null, "Idle.");
		assertEquals("Idle.", forex.statusBar.getText());
	}

	@Test
	void plotBoxDrawsARubberBandWhileDragging() {
		PlotBox box = new PlotBox();
		box.setBounds(0, 0, 200, 200);
		box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0, 0, 50, 60, 1, false, MouseEvent.BUTTON1));
		box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_DRAGGED, 0, 0, 20, 100, 0, false));
		// Pressed at (50, 60) and dragged to (20, 100), the box spans from the smaller to the
		// larger x and y: x 20, y 60, width 30, height 40.
		assertEquals(new Rectangle(20, 60, 30, 40), box.dragBox);
		box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 100, 1, false, MouseEvent.BUTTON1));
		// Releasing the button clears the rubber band.
		assertNull(box.dragBox);
	}
}
