/*
 * Checks the program's rules with no feed fetching anything: HTML-to-text, the market a symbol
 * gets, position sums from trades, alert triggering and saving, Reading parsing, refusal of a
 * made-up registration key, the symbols a CSV feed asks for, and alert mail. offline() turns
 * AppUtils2.enabled off before any test runs. Each test builds its own objects, except the mail
 * test, which binds port 25 and runs smtpPeer on a thread for each message.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branotia.qg.ptf.Stock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on: text filtering, positions, alerts and their saving, readings,
 * registration, alert mail and the symbols a feed asks for. Offline: no feed thread fetches anything.
 */
public class RulesTest {

	@BeforeAll
	static void offline() {
		AppUtils2.enabled = false;
	}

	@Test
	void htmlIsTurnedIntoTextKeepingLinks() {
		// Tags other than the link are dropped, &nbsp; and runs of spaces become one space, and
		// &#36; becomes "$".
		assertEquals("Price $5 <a href=x>link</a>", AppUtils2.htmlToText("<b>Price</b>&nbsp;  &#36;5 <a href=x>link</a>"));
		assertEquals("aAbB", AppUtils2.decodeNumericEntities("a&#65;b&#66;"));
		assertEquals("no entity", AppUtils2.decodeNumericEntities("no entity"));
	}

	@Test
	void symbolsGetTheirMarket() {
		// The suffix is dropped and the symbol upper-cased. "RY.TO" keeps its suffix, an unknown
		// suffix gets the same index as a bare "IBM", an all-digit symbol gets 5, and "VFINX" gets
		// 13 with or without ".us".
		Stock bhp = new Stock("bhp.au");
		assertEquals("BHP", bhp.symbol);
		assertEquals(0, bhp.countryIndex);
		assertEquals(1, new Stock("RY.TO").countryIndex);
		assertEquals("RY.TO", new Stock("RY.TO").symbol);
		assertEquals(11, new Stock("FOO.XYZ").countryIndex);
		assertEquals(5, new Stock("12007").countryIndex);
		assertEquals(13, new Stock("VFINX").countryIndex);
		assertEquals(13, new Stock("VFINX.us").countryIndex);
		assertEquals(11, new Stock("IBM").countryIndex);
	}

	static StockTrade trade(Stock stock, int type, long date, float quantity, float price) {
		StockTrade trade = new StockTrade(stock, type);
		trade.setDate(new Date(date));
		trade.setQuantity(quantity);
		trade.setPrice(price);
		return trade;
	}

	@Test
	void tradesAddCloseAndFlipThePosition() {
		Stock adding = new Stock("ADD");
		// The trades are made out of date order. 10 at 8 plus 10 at 5 gives 20 at an average cost
		// of 6.5, and Capital is 20 × 6.5 = 130.
		trade(adding, 0, 2000, 10, 8);
		trade(adding, 0, 1000, 10, 5);
		assertEquals(20f, adding.quantity);
		assertEquals(6.5f, adding.cost);
		assertEquals(130, ((Reading) adding.getValue("Capital")).getNumber());

		Stock closing = new Stock("CLS");
		trade(closing, 0, 1000, 10, 5);
		// Selling 4 of 10 bought at 5 for 7 realizes 4 × (7 − 5) = 8, leaving 6 at an unchanged
		// cost of 5.
		trade(closing, 1, 2000, 4, 7);
		assertEquals(6f, closing.quantity);
		assertEquals(8f, closing.realizedResult);
		assertEquals(5f, closing.cost);

		Stock flipping = new Stock("FLP");
		trade(flipping, 0, 1000, 10, 5);
		// Selling 15 against 10 closes the 10 for 10 × 2 = 20 and leaves −5 at the sell price of
		// 7. Removing the sell restores 10 and a realized result of 0.
		StockTrade sell = trade(flipping, 1, 2000, 15, 7);
		assertEquals(-5f, flipping.quantity);
		assertEquals(20f, flipping.realizedResult);
		assertEquals(7f, flipping.cost);
		flipping.removeEntry(sell);
		assertEquals(10f, flipping.quantity);
		assertEquals(0f, flipping.realizedResult);
	}

	@Test
	void alertFiresOnlyWhenEverySetLimitIsCrossed() {
		Stock stock = new Stock("ALRT");
		stock.data.put("Last", new Float(8), 1);
		stock.data.put("Volume", new Integer(500), 1);
		PriceAlert alert = new PriceAlert(stock);
		// Key 1 is a limit on Last of 10, which the Last of 8 crosses. Key 7 is a Volume limit of
		// 1000, which 500 does not cross yet, so the first check returns null.
		alert.setValueAt(PriceAlert.FIELD_KEYS[1], new Float(10));
		alert.setValueAt(PriceAlert.FIELD_KEYS[7], new Float(1000));
		assertNull(alert.checkTriggers());
		assertFalse(alert.triggered);
		stock.data.put("Volume", new Integer(2000), 2);
		Vector messages = alert.checkTriggers();
		// Both limits crossed give two messages, the first naming "Low Last Alert". A third check
		// returns null because the alert is already triggered.
		assertEquals(2, messages.size());
		assertTrue(((String) messages.elementAt(0)).indexOf("Low Last Alert") > 0);
		assertTrue(alert.triggered);
		assertNull(alert.checkTriggers());
		// An alert with no limit set returns an empty Vector, not null.
		assertEquals(0, new PriceAlert(stock).checkTriggers().size());

		new PriceAlert(stock).setValueAt(PriceAlert.FIELD_KEYS[4], new Float(50));
		Properties saved = new Properties();
		// After saving and loading, the stock is expected to hold one alert, the one with a
		// high-last limit of 50.
		stock.saveTo(saved, "L|" + stock.getKey() + "|");
		Stock loaded = new Stock(stock.getKey(), saved, "L|");
		assertEquals(1, loaded.alerts.size());
		assertEquals(50f, ((PriceAlert) loaded.alerts.elementAt(0)).highLast);
	}

	@Test
	void readingsParseFractionsThousandsNumbersAndText() {
		// "1 1/2" gives 1.5, shown with two decimals, while plainText keeps the fraction.
		Reading r = new Reading("1 1/2", 0);
		assertEquals(1.5f, r.getNumber());
		assertEquals("1.50", r.display);
		assertEquals("1 1/2", r.plainText);
		r.setValue("1,234", 0);
		assertEquals(1234f, r.getNumber());
		// The trend is 1 because 1234 is above the earlier 1.5, and −1 after the drop to 42. A
		// whole number is shown without decimals.
		assertEquals(1, r.trend);
		r.setValue("42", 0);
		assertEquals("42", r.display);
		assertEquals(-1, r.trend);
		r.setValue("3.5", 0);
		assertEquals("3.50", r.display);
		// 3.5 is shown as "3.50" and given the plain text "3 1/2".
		assertEquals("3 1/2", r.plainText);
		r.setValue("N/A", 0);
		assertEquals("N/A", r.display);
		// Text that is not a number reads as Float.MIN_VALUE and is shown as it is.
		assertEquals(Float.MIN_VALUE, r.getNumber());
	}

	@Test
	void madeUpRegistrationKeyIsRefused() {
		// Both a made-up key and an empty key are refused, and neither sets registered.
		assertFalse(AppUtils2.verifyRegKey("ann@example.org", "Ann Smith", "123456789"));
		assertFalse(AppUtils2.verifyRegKey("ann@example.org", "Ann Smith", ""));
		assertFalse(AppUtils2.registered);
	}

	@Test
	void feedAsksForEachSymbolOnceWithItsSuffix() {
		CsvQuoteFeed feed = new CsvQuoteFeed(null);
		DbItem sap = new DbItem("SAP.de", 3);
		sap.put("Symbol", "SAP");
		DbItem bmw = new DbItem("BMW.de", 3);
		bmw.put("Symbol", "BMW");
		feed.addQuote(sap);
		feed.addQuote(bmw);
		// buildUrl is called twice to show that a second call neither adds ".F" again nor repeats
		// a symbol. ".F+" may occur only once, between the two symbols.
		for (int call = 0; call < 2; call++) {
			String url = feed.buildUrl();
			assertTrue(url.indexOf("SAP.F") > 0 && url.indexOf("BMW.F") > 0, url);
			assertEquals(-1, url.indexOf(".F.F"), url);
			assertEquals(-1, url.indexOf(".F+", url.indexOf(".F+") + 1), url);
		}
		// The quote is found by its bare symbol, without the suffix the URL gives it.
		assertEquals(sap, feed.findQuote("SAP"));
	}

	/** A one-message SMTP peer on port 25 that answers RCPT with the given code. */
	static Thread smtpPeer(final ServerSocket server, final int rcptCode, final StringBuffer received) {
		Thread peer = new Thread() {
			public void run() {
				try {
					// Serves one connection and ends after QUIT or end of stream. Any error is
					// appended to received, so the assertions show it.
					Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					PrintStream out = new PrintStream(s.getOutputStream(), true);
					out.print("220 test ready\r\n");
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						received.append(line).append('\n');
						if (line.startsWith("HELO") || line.startsWith("MAIL")) {
							out.print("250-hello\r\n250 ok\r\n");
						} else if (line.startsWith("RCPT")) {
							// The only reply a test chooses: 250 lets the message through, and 550
							// refuses the recipient.
							out.print(rcptCode + " rcpt\r\n");
						} else if (line.equals("DATA")) {
							out.print("354 go on\r\n");
						} else if (line.equals(".")) {
							out.print("250 queued\r\n");
						} else if (line.equals("QUIT")) {
							out.print("221 bye\r\n");
							break;
						}
					}
					s.close();
				} catch (Exception e) {
					received.append(e);
				}
			}
		};
		peer.start();
		return peer;
	}

	@Test
	void alertMailGoesThroughTheRelay() throws Exception {
		ServerSocket server = new ServerSocket(25);
		try {
			StringBuffer received = new StringBuffer();
			Thread peer = smtpPeer(server, 250, received);
			assertTrue(AppUtils2.sendMail("me@example.org", "IBM - High Last Alert", "127.0.0.1", "QGMailer v1"));
			peer.join(5000);
			assertTrue(received.toString().indexOf("RCPT TO:<me@example.org>") >= 0, received.toString());
			assertTrue(received.toString().indexOf("Subject: IBM - High Last Alert") > 0, received.toString());

			received.setLength(0);
			peer = smtpPeer(server, 550, received);
			// With the recipient refused, sendMail returns false and must never send DATA.
			assertFalse(AppUtils2.sendMail("me@example.org", "refused", "127.0.0.1", "QGMailer v1"));
			peer.join(5000);
			assertEquals(-1, received.toString().indexOf("DATA"));
		} finally {
			server.close();
		}
	}
}
