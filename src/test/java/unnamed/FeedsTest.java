/*
 * Drives each quote and news feed against a local HTTP peer that every feed request reaches as its
 * proxy, then checks what the feeds wrote into the items. startPeer points the proxy settings at a
 * ServerSocket on a free port and runs an accept loop. answer matches each request line against
 * the answers table and sends a canned page, a raw response, a 407 or a held-open byte stream.
 * Tests fill answers and sometimes a vetoable-change listener, acquire items through QuoteSource
 * or NewsSource, poll with await, then release and join the worker. answers, events, the listener
 * and config are reset after each test, while requests and closedStreams grow across the whole
 * class.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branotia.qg.ptf.Stock;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ListModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each feed through the classes the program joins to it, fetched through the proxy setting from a
 * peer on 127.0.0.1 that answers from the test's data.
 */
public class FeedsTest {
	static ServerSocket server;
	/** Answers by a text the request line holds; a byte[] answer is a stream, held open until answers are cleared. */
	static final Hashtable answers = new Hashtable();
	/**
	 * The head of every request the peer read. Nothing clears it, so a count over it must use a
	 * key no other test asks for.
	 */
	static final Vector requests = new Vector();
	/** The request lines of the streams that the program closed after their last byte. */
	static final Vector closedStreams = new Vector();
	/** When set, a request without "Proxy-Authorization: Basic " and this gets a 407. */
	static String proxyAuth;
	/**
	 * Property names of the vetoable changes the feeds fired during the current test, in firing
	 * order.
	 */
	static final Vector events = new Vector();
	/**
	 * Held so forget can unregister it; forget still removes it when a test never called listen.
	 */
	static VetoableChangeListener listener;
	/**
	 * An observer handed to acquire that ignores every update and always reports zero updates.
	 */
	static final RefreshableObserver status = new RefreshableObserver() {
		public void update(Observable o, Object arg) {
		}

		public int getUpdateCount() {
			return 0;
		}
	};

	@BeforeAll
	static void startPeer() throws Exception {
		// Port 0 takes any free port, and the backlog of 50 queues connections while answer is
		// busy with an earlier one.
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// Because the peer is the proxy, each request line carries the full URL, which is why
		// answer keys such as "q28.yahoo.com/..." can match. A key ending in a space matches only
		// where the URL ends, before the HTTP version.
		AppUtils2.config.put("proxySet", "true");
		AppUtils2.config.put("http.proxyHost", "127.0.0.1");
		AppUtils2.config.put("http.proxyPort", String.valueOf(server.getLocalPort()));
		AppUtils2.applyProxySettings();
		// Connections are served one at a time on this thread, so while a stream answer is held
		// open, later requests wait in the backlog.
		new Thread() {
			public void run() {
				try {
					while (true) {
						// accept throws once stopPeer closes the server, and the catch below ends
						// the thread.
						answer(server.accept());
					}
				} catch (Exception closed) {
				}
			}
		}.start();
	}

	static void answer(Socket socket) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		StringBuffer head = new StringBuffer();
		// Reads header lines up to the blank line; the request body, if any, is never read.
		for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
			head.append(line).append('\n');
		}
		requests.addElement(head.toString());
		// Only the request line is matched against the keys; the headers are used only for the
		// proxy login check.
		String request = head.substring(0, head.indexOf("\n"));
		OutputStream out = socket.getOutputStream();
		Object body = "";
		// If several keys match, the one the enumeration gives last wins. With no match the body
		// stays empty and the peer sends a 200 with nothing after it.
		for (Enumeration keys = answers.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (request.indexOf(key) >= 0) {
				body = answers.get(key);
			}
		}
		// The login check comes before any answer, so while proxyAuth is set every request lacking
		// the header gets a 407, whatever its key.
		if (proxyAuth != null && head.indexOf("Proxy-Authorization: Basic " + proxyAuth) < 0) {
			out.write("HTTP/1.0 407 Proxy Authentication Required\r\n\r\n".getBytes());
		} else if (body instanceof byte[]) {
			out.write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
			out.write((byte[]) body);
			out.flush();
			// Holds the stream open for up to 10 s (100 × 100 ms) or until a test clears answers,
			// whichever comes first.
			for (int i = 0; i < 100 && !answers.isEmpty(); i++) {
				Thread.sleep(100);
			}
			// Sends one more byte, then waits up to 5 s on the read. End of stream means the
			// program closed its side, and the request line is recorded. A timeout leaves it
			// unrecorded.
			out.write('H');
			out.flush();
			socket.setSoTimeout(5000);
			try {
				if (in.read() < 0) {
					closedStreams.addElement(request);
				}
			} catch (SocketTimeoutException left) {
			}
		} else if (((String) body).startsWith("HTTP/")) {
			// An answer that starts with "HTTP/" is a whole response with its own status line,
			// such as the 404 page, and is sent as it is.
			out.write(((String) body).getBytes());
		} else {
			out.write(("HTTP/1.0 200 OK\r\n\r\n" + body).getBytes());
		}
		socket.close();
	}

	@AfterEach
	void forget() {
		// requests and closedStreams are not cleared here.
		AppUtils2.config.clear();
		answers.clear();
		events.clear();
		AppUtils2.vetoSupport.removeVetoableChangeListener(listener);
	}

	@AfterAll
	static void stopPeer() throws Exception {
		server.close();
	}

	static DbItem item(String key, int kind, String symbol) {
		DbItem quote = new DbItem(key, kind);
		quote.put("Symbol", symbol);
		return quote;
	}

	/** Waits up to ten seconds for the quote to hold the named value. */
	static void await(DbItem quote, String name) throws InterruptedException {
		// 200 polls of 50 ms, about 10 s, before the assertion reports the values the quote holds.
		for (int i = 0; i < 200 && !quote.contains(name); i++) {
			Thread.sleep(50);
		}
		assertTrue(quote.contains(name), "no " + name + " in " + quote.values);
	}

	static float number(DbItem quote, String name) {
		return ((Reading) quote.get(name)).getNumber();
	}

	/** Releases the quote and waits for its feed's thread to end. */
	static void release(DbItem quote) throws InterruptedException {
		// The source is looked up before release, so its worker can still be joined after the
		// quote is dropped.
		QuoteSource source = (QuoteSource) QuoteSource.sourcesByObservable.get(quote);
		QuoteSource.release(quote);
		// Waits at most 5 s; a worker still alive after that fails the test.
		source.worker.join(5000);
		assertFalse(source.worker.isAlive());
	}

	/** Records the vetoable changes the feeds fire; the task plays the listener's part. */
	static void listen(final Runnable task) {
		// The task runs inside vetoableChange, so whatever it stores in config is there before the
		// firing feed goes on.
		listener = new VetoableChangeListener() {
			public void vetoableChange(PropertyChangeEvent e) {
				events.addElement(e.getPropertyName());
				task.run();
			}
		};
		AppUtils2.vetoSupport.addVetoableChangeListener(listener);
	}

	@Test
	void csvFeedsFillTheQuote() throws Exception {
		// The request path and column order the ACME feed is expected to ask for. The quoted name
		// keeps its comma, and "98.10 - 101.00" is a day range that gives Low and High.
		answers.put("q28.yahoo.com/dj/quotes.csv?format=s0n0l1b0a0c1v0d3a2m0p0o0j0k0e0r0j1d0y0q0&symbols=ACME ",
				"\"ACME\",\"Acme Corp, Inc.\",100.50,100.40,100.60,+2.01,12000,\"10:15\",9000,\"98.10 - 101.00\",98.49,99.00,N/A\r\n");
		// A CSV with a header line, answered for the symbol KRUP with the suffix .F.
		answers.put("quote.yahoo.co.uk/quotes/ukie/quote.csv?s=KRUP.F&d=s ",
				"Symbol,Last,Time,Change,Day's Range,Prev Close,Volume\r\nKRUP.F,40.00,10:15,-1.00,39.50 - 41.20,41.00,5000\r\n");
		DbItem acme = item("ACME.us", 11, "ACME");
		DbItem krup = item("KRUP.de", 3, "KRUP");
		QuoteSource.acquire(acme, status);
		QuoteSource.acquire(krup, status);
		await(acme, "Var_%");
		await(krup, "Var_%");
		assertEquals("Acme Corp, Inc.", acme.get("Description").toString());
		assertEquals(100.5f, number(acme, "Last"));
		assertEquals(2.01f, number(acme, "Var."));
		assertEquals(98.1f, number(acme, "Low"));
		assertEquals(101f, number(acme, "High"));
		assertEquals(98.49f, number(acme, "Prev_Cls"));
		// Var_% is worked from Var. over Last: 2.01 / 100.50 × 100 = 2.0. It is not taken from
		// Prev_Cls (98.49), which would give about 2.04.
		assertEquals(2f, number(acme, "Var_%"), 0.001);
		assertEquals(40f, number(krup, "Last"));
		assertEquals(39.5f, number(krup, "Low"));
		assertEquals(41.2f, number(krup, "High"));
		assertEquals(5000f, number(krup, "Volume"));
		// -1.00 / 40.00 × 100 = -2.5.
		assertEquals(-2.5f, number(krup, "Var_%"), 0.001);
		release(acme);
		release(krup);
	}

	@Test
	void anErrorPageIsNotTakenForQuotesAndIsFetchedAgainOnlyAfterAPause() throws Exception {
		// A 404 whose body looks like a CSV row; the feed is expected to take nothing from it.
		answers.put("&symbols=GONE ", "HTTP/1.0 404 Not Found\r\n\r\n\"GONE\",\"Not found\",1.00\r\n");
		DbItem gone = item("GONE.us", 11, "GONE");
		QuoteSource.acquire(gone, status);
		// After one second exactly one request may have reached the peer, so the feed does not
		// fetch again straight away.
		Thread.sleep(1000);
		assertFalse(gone.contains("Last"));
		int fetches = 0;
		for (int i = 0; i < requests.size(); i++) {
			// Counted over all requests the class has seen; the symbol GONE is used by no other
			// test.
			fetches += ((String) requests.elementAt(i)).indexOf("&symbols=GONE ") > 0 ? 1 : 0;
		}
		assertEquals(1, fetches);
		release(gone);
	}

	@Test
	void detailedPageFillsTheQuote() throws Exception {
		// With this setting the item's source is expected to be an MQuoteFeed, as the assertion
		// below checks.
		AppUtils2.config.put("quote.provider.6", "1");
		answers.put("quote.yahoo.co.uk/quotes/ukie/quote?detailed=t&market=M&symbols=MODA ",
				"<html><body><table><tr><td><b>Moda Milano (MODA.M)</b></td></tr>\n"
						+ "<tr><td>Last Trade</td><td>10:15</td><td><b>16.20</b></td></tr>\n"
						+ "<tr><td>Change</td><td>+0.40</td><td>(+2.53%)</td></tr>\n"
						+ "<tr><td>Prev Close</td><td>15.80</td></tr><tr><td>Volume</td><td>1,500</td></tr>\n"
						+ "<tr><td>Day's Range</td><td>15.70 - 16.30</td></tr><tr><td>Bid</td><td>16.10</td></tr>\n"
						+ "<tr><td>Ask</td><td>16.25</td></tr><tr><td>Open</td><td>15.90</td></tr></table></body></html>\n");
		DbItem moda = item("MODA.it", 6, "MODA");
		QuoteSource.acquire(moda, status);
		await(moda, "Description");
		assertTrue(QuoteSource.sourcesByObservable.get(moda) instanceof MQuoteFeed);
		// The description drops the bracketed "(MODA.M)". Var_% 2.53 is read from the page, not
		// worked out, and "1,500" becomes 1500.
		assertEquals("Moda Milano", moda.get("Description").toString());
		assertEquals("10:15", moda.get("Time").toString());
		assertEquals(16.2f, number(moda, "Last"));
		assertEquals(0.4f, number(moda, "Var."));
		assertEquals(2.53f, number(moda, "Var_%"));
		assertEquals(15.8f, number(moda, "Prev_Cls"));
		assertEquals(1500f, number(moda, "Volume"));
		assertEquals(15.7f, number(moda, "Low"));
		assertEquals(16.3f, number(moda, "High"));
		assertEquals(16.1f, number(moda, "Bid"));
		assertEquals(16.25f, number(moda, "Ask"));
		assertEquals(15.9f, number(moda, "Open"));
		release(moda);
	}

	@Test
	void currencyTableFillsTheCrossRates() throws Exception {
		// Row labels are written with HTML entities, and the reading names in the assertions below
		// expect them decoded to £ and ¥.
		String[] names = { "U.S. $", "Aust $", "U.K. &#163;", "Can $", "DMark", "FFranc", "&#165;en", "SFranc", "Euro" };
		StringBuffer page = new StringBuffer("<table>\n<tr><th></th> <th>U.S. $</th> <th>Aust $</th></tr>\n");
		for (int row = 0; row < names.length; row++) {
			page.append("<tr><td>").append(names[row]).append("</td>");
			for (int column = 0; column < names.length; column++) {
				// The cell in row r, column c holds "(r+1).c". The header row lists only two
				// names, so the assertions below depend on column position.
				page.append(" <td>").append(row + 1).append('.').append(column).append("</td>");
			}
			page.append("</tr>\n");
		}
		answers.put("quote.yahoo.com/m3?u ", page.toString());
		DbItem[] items = new DbItem[names.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = item(QuoteConstants.CURRENCY_NAMES[i].toUpperCase() + ".fx", 12, QuoteConstants.CURRENCY_NAMES[i].toUpperCase());
			QuoteSource.acquire(items[i], status);
		}
		for (int i = 0; i < items.length; i++) {
			await(items[i], "Euro");
		}
		// Item 2 reads column 6, the ¥en column, in row 3, giving 3.6. Item 6 reads column 2 in
		// row 7, giving 7.2. Item 8 reads column 8 in row 9, giving 9.8.
		assertEquals(3.6f, number(items[2], "\u00A5en"));
		assertEquals(7.2f, number(items[6], "U.K. \u00A3"));
		assertEquals(9.8f, number(items[8], "Euro"));
		// Only the last item goes through release, which also joins its source's worker.
		for (int i = 0; i < items.length - 1; i++) {
			QuoteSource.release(items[i]);
		}
		release(items[items.length - 1]);
	}

	/** Drops the quote from its news source and waits for the source's thread to end. */
	static void releaseNews(DbItem quote) throws InterruptedException {
		NewsSource source = (NewsSource) NewsSource.sourcesByObservable.get(quote);
		NewsSource.release(quote);
		// The interrupt wakes the worker if it is sleeping, so the join can end within 5 s.
		source.worker.interrupt();
		source.worker.join(5000);
		assertFalse(source.worker.isAlive());
	}

	@Test
	void newsPagesGiveHeadlinesAndDescription() throws Exception {
		// Two headlines are served, but only the first is expected to be kept: news.length is 1.
		answers.put("quote.yahoo.com/quotes?d=f&s=NEWS ", "<table>\n"
				+ "<tr><td>Thu</td><td>Dec</td><td>17</td> <td>NEWS</td> <td><a href=\"http://news.example/news/1.html\">Newsco wins an order</a></td></tr>\n"
				+ "<tr><td>Wed</td><td>Dec</td><td>16</td> <td>NEWS</td> <td><a href=\"http://news.example/news/0.html\">Paid $$ story</a></td></tr>\n</table>\n");
		answers.put("finanzen.de.yahoo.com/quotes/de/quote?symbols=ZUG.F&detailed=f ", "<html><table>\n<tr><td>\n"
				+ "Zugspitz Bahn AG<a href=\"http://news.example/zug\">ZUG.F</a></td></tr>\n"
				+ "<tr><td>17.12.2026</td><td><a href=\"http://news.example/zug\">ZUG</a></td> <td><a href=\"http://news.example/zug/1.html\">Zugspitz raises its outlook</a></td></tr>\n</table></html>\n");
		DbItem news = item("NEWS.us", 11, "NEWS");
		DbItem zug = item("ZUG.de", 3, "ZUG");
		NewsSource.acquire(news, status);
		NewsSource.acquire(zug, status);
		assertTrue(NewsSource.sourcesByObservable.get(news) instanceof YahooNewsSource);
		assertTrue(NewsSource.sourcesByObservable.get(zug) instanceof GermanNewsSource);
		await(news, "news.length");
		await(zug, "news.length");
		assertEquals(1f, number(news, "news.length"));
		// The title joins the three date cells with spaces, then ": " and the link text.
		assertEquals("Thu Dec 17: Newsco wins an order", news.get("news.title.0"));
		assertEquals("http://news.example/news/1.html", news.get("news.url.0"));
		assertEquals(1f, number(zug, "news.length"));
		assertEquals("17.12.2026: Zugspitz raises its outlook", zug.get("news.title.0"));
		assertEquals("http://news.example/zug/1.html", zug.get("news.url.0"));
		// The description is the text before the symbol's link in the first cell.
		assertEquals("Zugspitz Bahn AG", zug.get("Description").toString());
		releaseNews(news);
		releaseNews(zug);
	}

	@Test
	void streamAsksForALoginThenReadsRecords() throws Exception {
		// With this setting the ZETA item is expected to be read from the binary stream rather
		// than a page.
		AppUtils2.config.put("quote.provider.11", "1");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream record = new DataOutputStream(bytes);
		// Written in DataOutputStream order, so the feed must read the fields back in this same
		// order and width.
		record.writeByte('S');
		record.writeUTF("ZETA");
		record.writeFloat(10.5f);
		record.writeFloat(10.7f);
		record.writeFloat(10.6f);
		record.writeFloat(0.4f);
		record.writeShort(3);
		record.writeShort(5);
		record.writeByte(0);
		record.writeByte(0);
		record.writeLong(7000);
		record.writeShort(0);
		record.writeFloat(74200);
		// 3600 seconds is what comes back as the Time "01:00:00".
		record.writeShort(3600);
		record.writeShort(0);
		record.writeFloat(10.9f);
		record.writeFloat(10.1f);
		record.writeChar('+');
		record.writeBoolean(false);
		record.writeBoolean(false);
		record.writeBoolean(false);
		// The stream is answered only for a path that carries the login the listener stores, so
		// the feed must ask for the login before it connects.
		answers.put("streamerdata.datek.com/DATA+trader+c2VjcmV0+ZETA ", bytes.toByteArray());
		// what handleLogin stores when the user logs in
		listen(new Runnable() {
			public void run() {
				AppUtils2.config.put("datek.login", "trader");
				AppUtils2.config.put("datek.password", "secret");
			}
		});
		DbItem zeta = item("ZETA.us", 11, "ZETA");
		QuoteSource.acquire(zeta, status);
		await(zeta, "Low");
		// ".login" must be the first vetoable change fired.
		assertEquals(".login", events.elementAt(0));
		assertEquals(10.5f, number(zeta, "Bid"));
		assertEquals(10.7f, number(zeta, "Ask"));
		assertEquals(10.6f, number(zeta, "Last"));
		assertEquals(0.4f, number(zeta, "Var."));
		// 0.4 / 10.6 × 100 ≈ 3.7736, Var. over Last as in the CSV test.
		assertEquals(3.7736f, number(zeta, "Var_%"), 0.001);
		// Built from the two shorts, 3 and 5, joined by " × ".
		assertEquals("3 \u00D7 5", zeta.get("Bid\u00D7Ask").toString());
		assertEquals(7000f, number(zeta, "Volume"));
		assertEquals("01:00:00", zeta.get("Time").toString());
		assertEquals(10.9f, number(zeta, "High"));
		assertEquals(10.1f, number(zeta, "Low"));
		QuoteSource source = (QuoteSource) QuoteSource.sourcesByObservable.get(zeta);
		QuoteSource.release(zeta);
		// Clearing answers ends the peer's 10 s hold. The peer then sends its last byte and waits
		// to see the feed close the stream.
		answers.clear();
		source.worker.join(5000);
		assertFalse(source.worker.isAlive());
		for (int i = 0; i < 100 && closedStreams.isEmpty(); i++) {
			Thread.sleep(50);
		}
		// Only this test serves a stream, so exactly one closed stream is expected.
		assertEquals(1, closedStreams.size());
	}

	@Test
	void proxyAuthenticationIsAskedForAndTheQuoteMovesToANewSource() throws Exception {
		// From here on, every request without this login in its header gets a 407.
		proxyAuth = "dXNlcjpwdw==";
		answers.put("&symbols=BETA ", "\"BETA\",\"Beta Inc\",5.00,4.90,5.10,+0.10\r\n");
		final DbItem beta = item("BETA.us", 11, "BETA");
		final Object[] failed = new Object[1];
		// what the proxy dialog stores when the user gives a login
		listen(new Runnable() {
			public void run() {
				// Keeps the source that met the 407, so it can be compared with the one the quote
				// ends on.
				failed[0] = QuoteSource.sourcesByObservable.get(beta);
				AppUtils2.config.put("proxy.authSet", "true");
				AppUtils2.config.put("proxy.encodedProxyAuth", "dXNlcjpwdw==");
			}
		});
		try {
			QuoteSource.acquire(beta, status);
			await(beta, "Var_%");
		} finally {
			// Reset in finally so a failure here does not leave later tests' requests refused.
			proxyAuth = null;
		}
		// One "Proxy-Authorization" change, fired once, and after it the quote must sit on a
		// different source.
		assertEquals("Proxy-Authorization", events.elementAt(0));
		assertEquals(1, events.size());
		assertNotSame(failed[0], QuoteSource.sourcesByObservable.get(beta));
		assertEquals(5f, number(beta, "Last"));
		release(beta);
	}

	@Test
	void symbolSearchListsTheMarketsStocks() throws Exception {
		// The search is expected to ask with market L for the "uk" market choice and the typed
		// text.
		answers.put("quote.yahoo.co.uk/quotes/ukie/search?market=L&search=bri ", "<html><body>\n"
				+ "<a href=\"/q?s=BRIX\">BRIX</a> Brixton Builders<br>\n<a href=\"/q?s=BRIG\">BRIG</a> Bright Lights<br>\n</body></html>\n");
		SymbolSearchWindow window = new SymbolSearchWindow();
		window.marketBox.setSelectedItem("uk");
		window.searchField.setText("bri");
		// Waits up to 10 s for the search thread to end before the list is read.
		new SearchThread(window).join(10000);
		ListModel results = window.resultList.getModel();
		assertEquals(2, results.getSize());
		// Results come in page order, each with the market's countryIndex of 10 and the text after
		// its link as the description.
		Stock brix = (Stock) results.getElementAt(0);
		assertEquals("BRIX", brix.symbol);
		assertEquals(10, brix.countryIndex);
		assertEquals("Brixton Builders", brix.description);
		assertEquals("BRIG", ((Stock) results.getElementAt(1)).symbol);
		window.frame.dispose();
	}
}
