/*
 * Base of batched quote pollers plus the static registry that assigns quotes to them. acquire puts
 * each quote into the newest source of its kind that has room. If none does, it builds one with
 * createSource, then wakes that source's worker or starts a daemon thread for it. run fetches and
 * filters the page, writes each match's groups into the matched DbItem, notifies it and waits the
 * refresh delay. sourcesByObservable maps a quote to its source, or to its observer while
 * disabled. sourcesByType lists the sources of each kind; release and releaseAll take quotes back
 * out.
 */
package unnamed;

import com.branotia.qg.ptf.Stock;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Pattern;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public abstract class QuoteSource
extends DataSource
implements Runnable {
	public String[] columnNames;
	public int batchSize = 9;
	public String patternText;
	public Perl5Pattern pattern;
	public static final Hashtable sourcesByObservable = new Hashtable();
	/**
	 * Indexed by DbItem kind and sized to COUNTRY_CODES, so a kind must be below that length.
	 */
	public static final Vector[] sourcesByType = new Vector[Stock.COUNTRY_CODES.length];

	/**
	 * A shorter delay wakes every source so it refetches now rather than finishing the old, longer
	 * wait. timeoutMillis is set last, so the next wait uses the new value, e.g. going from 60000
	 * to 10000 ms wakes all sources.
	 */
	public static void setRefreshDelay(final long delay) {
		AppUtils2.config.put("refresh.delay", Long.toString(delay));
		if (delay < AppUtils2.timeoutMillis)
			for (int i = 0; i < sourcesByType.length; i++)
				if (sourcesByType[i] != null)
					for (Enumeration enumeration = sourcesByType[i].elements(); enumeration.hasMoreElements(); ) {
						QuoteSource source = (QuoteSource) enumeration.nextElement();
						synchronized (source) { source.notify(); }
					}
		AppUtils2.timeoutMillis = delay;
	}

	/**
	 * quoteKind picks the market and providerKind the feed; only where a case lists 1 does the
	 * provider matter, any other value takes the default. Kinds with no case, such as 2, return
	 * null.
	 */
	public final static QuoteSource createSource(final int quoteKind, final int providerKind, final Observer observer) {
		switch (quoteKind) {
		case 0: switch (providerKind) {
			default: return new AustralianQuoteFeed(observer);
		}
		case 1: switch (providerKind) {
			default: return new CsvQuoteSource(observer);
		}
		case 3: switch (providerKind) {
			case 1: return new FQuoteFeed(observer);
			default: return new CsvQuoteFeed(observer);
		}
		case 4: switch (providerKind) {
			default: return new McEQuoteFeed(observer);
		}
		case 5: switch (providerKind) {
			case 1: return new PQuoteFeed(observer);
			default: return new CsvQuoteFeed(observer, 0);
		}
		case 6: switch (providerKind) {
			case 1: return new MQuoteFeed(observer);
			default: return new CsvQuoteFeed(observer, 0, 0);
		}
		case 7: switch (providerKind) {
			case 1: return new OQuoteFeed(observer);
			default: return new CsvQuoteFeed(observer, 0, 0, 0);
		}
		case 8: switch (providerKind) {
			default: return new QuoteTableAlt(observer);
		}
		case 9: switch (providerKind) {
			case 1: return new ShareQuoteFetcher(observer);
			default: return new CsvQuoteFeed(observer, 0, 0, 0, 0);
		}
		case 10: switch (providerKind) {
			case 1: return new LondonQuoteFetcher(observer);
			default: return new CsvQuoteFeed(observer, 0, 0, 0, 0, 0);
		}
		case 11: switch (providerKind) {
			case 1: return new DatekStreamFeed(observer);
			default: return new CsvQuoteSource(observer);
		}
		case 12: switch (providerKind) {
			default: return new CurrencyRateFeed(observer);
		}
		case 13: switch (providerKind) {
			case 1: return new StockTable(observer);
			default: return new ShortCsvQuoteSource(observer);
		}
		}
		return null;
	}

	public void run() {
		try {
			while (quotes.size() > 0) {
				final long timestamp = System.currentTimeMillis();
				// Tags are stripped and whitespace collapsed before the pattern runs, so patterns
				// match plain text.
				final String content = filter(new String(fetchData()), timestamp);
				observer.update(null, "Updating local database..");
				DbItem q;
				for (PatternMatcherInput input = new PatternMatcherInput(content); matcher.contains(input, this.pattern); ) {
					MatchResult match = matcher.getMatch();
					q = findQuote(match.group(symbolColumn).toUpperCase());
					if (q != null) {
						// Group j goes to columnNames[j - 1], e.g. with groups() 4, groups 3, 2
						// and 1 fill columns 2, 1 and 0.
						for (int j = match.groups() - 1; j >= 1; j--)
							q.put(columnNames[j - 1], match.group(j), timestamp);
						observer.update(null, "Updating table data..");
						q.setChanged();
						q.notifyObservers(q);
					}
					else System.out.println("unknown:" + match.group(symbolColumn));
				}
				observer.update(null, "Idle.");
				synchronized (this) { wait(AppUtils2.timeoutMillis); }
			}
		}
		catch (Exception e) {
			// The loop ends here; handleError pauses, then re-acquires every quote still in the
			// map into a fresh or existing source.
			handleError(e, this);
		}
	}

	/**
	 * An emptied source has its worker interrupted so run exits; placeholder observers are just
	 * dropped, anything else is logged.
	 */
	public static final void release(Observable quote) {
		Object source = sourcesByObservable.remove(quote);
		if (source instanceof QuoteSource) {
			// By value: joinSymbols may have renamed the key to symbol + suffix.
			((QuoteSource) source).quotes.values().remove(quote);
			if (((QuoteSource) source).isEmpty())
				((QuoteSource) source).worker.interrupt();
		}
		else if (!(source instanceof Observer))
			System.out.println(source + ": QuoteSource.release(" + quote + ") not in ht!");
	}

	public static final void releaseAll() {
		for (Enumeration enumeration = sourcesByObservable.keys(); enumeration.hasMoreElements(); ) {
			Observable quote = (Observable) enumeration.nextElement();
			Object o = sourcesByObservable.remove(quote);
			// Placeholder observers are re-acquired, so quotes queued while disabled move into
			// real sources.
			if (o instanceof Observer)
				acquire(quote, (Observer) o);
			else {
				QuoteSource src = (QuoteSource) o;
				// Skips the calling thread itself and any worker already interrupted.
				if (Thread.currentThread() != src.worker && !src.worker.isInterrupted()) {
					System.out.println(quote + ": interrupting " + src.worker);
					src.worker.interrupt();
				}
			}
		}
	}

	public static final void acquire(Observable quote, Observer o) {
		if (!AppUtils2.enabled)
			sourcesByObservable.put(quote, o);
		else {
			final String symbol = quote.toString();
			final int kind = ((DbItem) quote).kind;
			QuoteSource s = null;
			if (sourcesByType[kind] == null)
				sourcesByType[kind] = new Vector();
			// reuse the newest source of this kind that still has room
			for (int i = sourcesByType[kind].size() - 1; i >= 0; i--) {
				s = (QuoteSource) sourcesByType[kind].elementAt(i);
				if (s.isEmpty())
					sourcesByType[kind].removeElement(s);
				else if (s.quotes.containsKey(symbol)) {
					System.out.println(s + " already contains " + quote);
					return;
				}
				else if (!s.isFull()) break;
			}
			// No usable source was found. The provider comes from config key
			// quote.provider.<kind>, default 0, e.g. kind 3 with value 1 gives FQuoteFeed.
			if (s == null || s.isFull() || s.isEmpty()) {
				final int providerKind = Integer.parseInt(AppUtils2.config.getProperty("quote.provider." + kind, "0"));
				s = createSource(kind, providerKind, o);
				sourcesByType[kind].addElement(s);
			}
			s.addQuote((DbItem) quote);
			Object obj = sourcesByObservable.put(quote, s);
			if (obj != null)
				System.out.println("QuoteSource ht not null:" + obj);
			// A live worker is notified so the new symbol is fetched at once; otherwise a daemon
			// thread at minimum priority is started.
			if (s.worker != null && s.worker.isAlive()) {
				synchronized (s) { s.notify(); }
			}
			else {
				s.worker = new Thread(s);
				s.worker.setDaemon(true);
				s.worker.setPriority(Thread.MIN_PRIORITY);
				s.worker.start();
			}
		}
	}

	/**
	 * With batchSize 30, the 30th quote makes a source full.
	 */
	public final boolean isFull() { return quotes.size() >= batchSize; }

	public final boolean isEmpty() { return quotes.size() == 0; }

	public final void compilePattern() {
		try {
			pattern = (Perl5Pattern) DataSource.compiler.compile(this.patternText, Perl5Compiler.READ_ONLY_MASK | Perl5Compiler.SINGLELINE_MASK);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public QuoteSource(final Observer observer, final int type) {
		super(observer, type);
	}

} // QuoteSource
