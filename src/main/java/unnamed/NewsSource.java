/*
 * Base of per-quote news fetchers, each started with its own worker thread. run loops while its
 * map holds quotes. Each pass waits until an hour has passed since the oldest news.length reading,
 * then fetches and filters the page. Every pattern match goes to addNews with the next slot index,
 * and all quotes are notified at the end. sourcesByObservable maps a quote to its source, or to
 * the observer itself while fetching is disabled.
 */
package unnamed;

import com.branotia.qg.jfc.QGList;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Pattern;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

public abstract class NewsSource
extends DataSource
implements Runnable {
	public Perl5Pattern pattern = null;
	public String patternText;
	public DbItem quote;
	public static final Hashtable sourcesByObservable = new Hashtable();

	public final void run() {
		try {
			while (quotes.size() > 0) {
				final long timestamp = System.currentTimeMillis();
				// Waits 3600000 ms minus the age of the oldest reading: oldest 20 minutes old
				// gives a 40 minute sleep, anything over an hour gives 0.
				Thread.sleep(Math.max(0, 1000l * 60l * 60l - (timestamp - AppUtils2.minOfField(quotes, "news.length", timestamp))));
				final String content = filter(new String(fetchData()), timestamp);
				Reading r;
				DbItem q;
				for (PatternMatcherInput input = new PatternMatcherInput(content); matcher.contains(input, this.pattern); ) {
					MatchResult match = matcher.getMatch();
					q = findQuote(match.group(symbolColumn));
					r = (Reading) q.get("news.length");
					// Only a count stamped in this pass continues; otherwise slots restart at 0,
					// so each pass overwrites earlier headlines. Two accepted matches fill slots 0
					// and 1 and set news.length to 2.
					final int idx = (r != null && r.timestamp == timestamp)? (int) r.getNumber() : 0;
					// The count grows only when addNews accepts the match, so rejected matches
					// leave no empty slot.
					if (addNews(match, q, idx, timestamp))
						q.put("news.length", new Integer(idx + 1), timestamp);
				}
				for (Enumeration enumeration = quotes.elements(); enumeration.hasMoreElements(); ) {
					q = (DbItem) enumeration.nextElement();
					q.setChanged();
					q.notifyObservers("news.length");
				}
			}
		}
		catch (Exception e) {
			// Dropped first so that handleError's acquire can register the new source.
			sourcesByObservable.remove(quote, this);
			DataSource.handleError(e, this);
		}
		finally {
			// The two-argument remove drops the entry only while it still points at this source,
			// leaving a replacement registered by handleError in place.
			sourcesByObservable.remove(quote, this);
		}
	}

	public abstract boolean addNews(MatchResult match, DbItem q, int idx, final long timestamp);

	/**
	 * Emptying the map ends run at its next loop check; an observer placeholder is left untouched.
	 */
	public static final void release(Observable quote) {
		Object o = sourcesByObservable.get(quote);
		if (o instanceof NewsSource)
			((NewsSource) o).quotes.clear();
	}

	/**
	 * Placeholders are re-acquired as real sources; live sources are interrupted so their run
	 * exits.
	 */
	public static final void releaseAll() {
		for (Enumeration enumeration = sourcesByObservable.keys(); enumeration.hasMoreElements(); ) {
			Observable quote = (Observable) enumeration.nextElement();
			Object o = sourcesByObservable.remove(quote);
			if (o instanceof QGList)
				acquire(quote, (QGList) o);
			else
				((NewsSource) o).worker.interrupt();
		}
	}

	/**
	 * Does nothing if the quote is already mapped; with fetching enabled, kind picks the subclass,
	 * whose constructor starts the thread, and other kinds get no news source.
	 */
	public static final void acquire(final Observable quote, final RefreshableObserver o) {
		if (!sourcesByObservable.containsKey(quote))
		if (!AppUtils2.enabled)
			sourcesByObservable.put(quote, o);
		else switch (((DbItem) quote).kind) {
			case 1:
			case 11:
			case 13: sourcesByObservable.put(quote, new YahooNewsSource((DbItem) quote, o)); break;
			case 3: sourcesByObservable.put(quote, new GermanNewsSource((DbItem) quote, o)); break;
			case 5: sourcesByObservable.put(quote, new FrenchNewsSource((DbItem) quote, o)); break;
			default: break;
		}
	}

	/**
	 * A compile error is only printed and leaves pattern as it was.
	 */
	public void compilePattern() {
		try {
			pattern = (Perl5Pattern) DataSource.compiler.compile(this.patternText, Perl5Compiler.READ_ONLY_MASK | Perl5Compiler.SINGLELINE_MASK);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public NewsSource(final Observer observer, final int type) {
		super(observer, type);
	}
}
