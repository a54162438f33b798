/*
 * Polls a CSV quote service for a batch of symbols and writes each row into the matching DbItem.
 * run loops while quotes is non-empty. Each pass fetches the URL from buildUrl, splits lines on
 * CR/LF and fields on commas, and stores the fields under columnNames by position. It then
 * recomputes the variance and notifies the item, and waits the refresh delay or until notified. On
 * any exception handleError hands the quotes on, and the finally block empties the map.
 */
package unnamed;

import java.util.Observer;
import java.util.StringTokenizer;

public class CsvQuoteSource
extends QuoteSource
implements Runnable {
	public final void run() {
		try {
			while (quotes.size() > 0) {
				final long timestamp = System.currentTimeMillis();
				String content = new String(fetchData());
				observer.update(null, "Updating local database..");
				final StringTokenizer quoteTokenizer = new StringTokenizer(content, "\r\n");
				DbItem q;
				StringTokenizer st;
				while (quoteTokenizer.hasMoreTokens()) {
					st = new StringTokenizer(quoteTokenizer.nextToken(), ",");
					// The first field is the symbol with its quotes blanked and trimmed, e.g.
					// "IBM" becomes IBM; findQuote returns null for unknown symbols, so their rows
					// are skipped.
					q = findQuote(st.nextToken().replace('"', ' ').trim());
					if (q != null) {
						st.countTokens();
						// Starts at 1 because column 0 is the symbol; fields beyond the last
						// column name are ignored.
						for (int i = 1; st.hasMoreTokens() && i < columnNames.length; i++) {
							String field = st.nextToken();
							// a quoted field may hold commas: its pieces are joined up to the closing quote
							while (field.startsWith("\"") && (field.length() == 1 || !field.endsWith("\"")) && st.hasMoreTokens())
								field += "," + st.nextToken();
							field = field.replace('"', ' ').trim();
							// the "low - high" range fills two columns
							int pos = columnNames[i].equals("Low")? field.indexOf(" - ") : -1;
							// Example: Low field "10.5 - 12.0" gives pos 4, Low gets 10.5 and High
							// gets 12.0; the extra ++i makes the next field land in Prev_Cls.
							if (pos != -1) {
								q.put(columnNames[i], field.substring(0, pos), timestamp);
								q.put(columnNames[++i], field.substring(pos + 3), timestamp);
							}
							else
								q.put(columnNames[i], field, timestamp);
						}
						AppUtils2.computeVariancePercent(q, timestamp);
						observer.update(null, "Updating table data..");
						q.setChanged();
						q.notifyObservers(q);
					}
				}
				observer.update(null, "Idle.");
				// wait releases the monitor so acquire or setRefreshDelay can notify and force an
				// early refetch.
				synchronized (this) { wait(AppUtils2.timeoutMillis); }
			}
		}
		catch (Exception e) {
			handleError(e, this);
		}
		finally {
			quotes.clear();
		}
	}

	public String buildUrl() {
		return "http://q28.yahoo.com/dj/quotes.csv?format=s0n0l1b0a0c1v0d3a2m0p0o0j0k0e0r0j1d0y0q0&symbols=" + super.buildUrl();
	}

	public CsvQuoteSource(final Observer observer) { this(11, observer); }

	/**
	 * batchSize 30 is the count at which isFull makes acquire open another source; index 0 of
	 * columnNames is the symbol column.
	 */
	public CsvQuoteSource(final int country, final Observer observer) {
		super(observer, country);
		symbolColumn = 1;
		batchSize = 30;
		columnNames = new String[] {"Symbol", "Description", "Last", "Bid", "Ask", "Var.", "Volume", "Time", "Avg_Vol", "Low", "High", "Prev_Cls", "Open", "Yr_Low", "Yr_High", "Earn/Shr", "P/E", "Mkt_Cap", "Div/Shr", "Yield", "Ex-Div"};
	}
}
