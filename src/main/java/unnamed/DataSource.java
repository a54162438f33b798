package unnamed;

import com.branotia.qg.jfc.QGList;
import com.branotia.qg.ptf.Stock;
import com.branotia.qg.util.HTTPException;

import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Util;

import java.beans.PropertyVetoException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

/**
 * Holds quotes keyed by symbol, one worker thread, and the observer that receives status text.
 */
public abstract class DataSource
implements QuoteFetchable, Runnable {
	public static final Perl5Compiler compiler = new Perl5Compiler();
	public final Perl5Matcher matcher = new Perl5Matcher();
	public Observer observer;
	public Thread worker;
	public final Hashtable quotes = new Hashtable();
	public int symbolColumn = -1;
	public final int type;
	public String separator = "+";

	public abstract void run();

	public static void releaseAll() {
		QuoteSource.releaseAll();
		NewsSource.releaseAll();
		ChartLoader.releaseAll();
	}

	/**
	 * Strips HTML tags first, then collapses whitespace, then decodes numeric entities. This order
	 * keeps a decoded "<" from being removed as a tag.
	 */
	public String filter(final String data, final long timestamp) {
		return AppUtils2.decodeNumericEntities(Util.substitute(matcher, AppUtils2.whitespacePattern, AppUtils2.spaceReplacement, Util.substitute(matcher, AppUtils2.htmlTagPattern, AppUtils2.emptyReplacement, data, Util.SUBSTITUTE_ALL), Util.SUBSTITUTE_ALL));
	}

	/**
	 * Rethrows to dispatch on type. 401 and 407 fire a vetoable change for login or proxy
	 * credentials, and other HTTP codes wait the refresh delay. Interrupts are only logged. Socket
	 * errors pause 2 seconds and other errors 5 seconds before the quotes are handed on.
	 */
	public static void handleError(final Exception e, final DataSource dataSource) {
		try {
			throw e;
		} catch (HTTPException httpError) {
			System.out.println("HTTPException:" + e);
			try {
				switch (httpError.code) {
					case 401:
						AppUtils2.vetoSupport.fireVetoableChange(".login", null, e.getMessage());
						break;
					case 407:
						AppUtils2.vetoSupport.fireVetoableChange("Proxy-Authorization", null, e.getMessage());
						break;
					default:
						Thread.sleep(AppUtils2.timeoutMillis);
				}
			} catch (PropertyVetoException v) {
				v.printStackTrace();
			} catch (InterruptedException timeoutException) {
			}
		} catch (InterruptedIOException ie) {
			System.out.println("Thread interrupted:" + e);
		} catch (InterruptedException in) {
			System.out.println("Thread interrupted:" + e);
		} catch (SocketException se) {
			System.out.println(e);
			System.out.println("pausing for 2000 milliseconds");
			try {
				Thread.sleep(2000);
			} catch (Exception timeoutException) {
			}
		} catch (Exception E) {
			E.printStackTrace();
			System.out.println("pausing for 5000 milliseconds");
			try {
				Thread.sleep(5000);
			} catch (Exception timeoutException) {
			}
		} finally {
			// hand the quotes back so that they get picked up by a new source
			final Hashtable quotes = (Hashtable) dataSource.quotes.clone();
			// Clearing first makes the failed source count as empty, so QuoteSource.acquire drops
			// it instead of reporting the symbol as already held.
			dataSource.quotes.clear();
			for (Enumeration enumeration = quotes.elements(); enumeration.hasMoreElements(); ) {
				Observable observable = (Observable) enumeration.nextElement();
				if (dataSource instanceof NewsSource)
					NewsSource.acquire(observable, (QGList) dataSource.observer);
				else if (dataSource instanceof ChartLoader)
					ChartLoader.registerChart(observable, (RefreshableObserver) dataSource.observer);
				else if (dataSource instanceof QuoteSource)
					QuoteSource.acquire(observable, dataSource.observer);
				else
					System.out.println("DataSource: Oops! impossible");
			}
		}
	}

	public byte[] fetchData() throws Exception {
		return AppUtils2.fetchUrl(new URL(buildUrl()), observer);
	}

	/**
	 * Looks up the uppercased key, then the global registry under "SYMBOL.<country code of type>".
	 * Returns null when neither has it.
	 */
	public final DbItem findQuote(final String symbol) {
		String key = symbol.toUpperCase();
		if (quotes.containsKey(key))
			return (DbItem) quotes.get(key);
		else if (DbItem.registry.containsKey(key + '.' + Stock.COUNTRY_CODES[type]))
			return (DbItem) DbItem.registry.get(key + '.' + Stock.COUNTRY_CODES[type]);
		System.out.println("not found:" + key + '.' + Stock.COUNTRY_CODES[type]);
		return null;
	}

	/**
	 * A non-empty suffix also renames each key to key + suffix, so symbols that come back with the
	 * suffix are still found; a key that already ends in it keeps its name. An empty suffix leaves
	 * keys alone.
	 */
	public final String joinSymbols(final String suffix) {
		String symbols = "";
		int idx = 0;
		for (Enumeration enumeration = ((Hashtable) quotes.clone()).keys(); enumeration.hasMoreElements(); ) {
			String key = (String) enumeration.nextElement();
			if (!key.endsWith(suffix)) {
				quotes.put(key + suffix, quotes.remove(key));
				key += suffix;
			}
			symbols += ((idx++ == 0)? "" : separator) + key;
		}
		return symbols;
	}

	public String buildUrl() {
		return joinSymbols("");
	}

	/**
	 * Keyed by the "Symbol" value, so a second quote with the same symbol replaces the first.
	 */
	public final void addQuote(final DbItem quote) {
		quotes.put(quote.get("Symbol").toString(), quote);
	}

	public DataSource(final Observer observer, final int type) {
		this.observer = observer;
		this.type = type;
	}
}
