/*
 * Polls the CSV service for a shorter field set, reusing the row parsing inherited from
 * CsvQuoteSource.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Observer;

public class ShortCsvQuoteSource
extends CsvQuoteSource
implements Runnable {
	/**
	 * Keys are joined as they stand with separator, without the suffix handling of joinSymbols.
	 */
	public final String buildUrl() {
		String symbols = "";
		int idx = 0;
		for (final Enumeration enumeration = quotes.keys(); enumeration.hasMoreElements(); )
			symbols += ((idx++ == 0)? "" : separator) + ((String) enumeration.nextElement());
		return "http://q28.yahoo.com/dj/quotes.csv?format=s0n0l1c1d3a2p0o0&symbols=" + symbols;
	}

	public ShortCsvQuoteSource(final Observer observer) { this(13, observer); }

	public ShortCsvQuoteSource(final int country, final Observer observer) {
		super(country, observer);
		symbolColumn = 1;
		batchSize = 30;
		// Eight columns, so any further fields in a row are ignored.
		columnNames = new String[] {"Symbol", "Description", "Last", "Var.", "Date", "Avg_Vol", "Prev_Cls", "Open"};
	}
}
