/*
 * Fetches headlines for one quote, keeping only matches that carry a usable summary and prefixing
 * each title with its weekday, month and day. The constructor sets the pattern, with the symbol in
 * group 4, compiles it and starts the worker.
 */
package unnamed;

import java.util.Observer;

import org.apache.oro.text.regex.MatchResult;

public class YahooNewsSource
extends NewsSource
implements Runnable {
	public final boolean addNews(final MatchResult match, final DbItem q, final int idx, final long timestamp) {
		final String summary = match.group(6);
		// A missing summary or one containing "$$" is rejected, so news.length is not incremented.
		if (summary != null && summary.indexOf("$$") == -1) {
			q.put("news.url." + idx, match.group(5), timestamp);
			// Example: groups Mon, Jan and 5 give the title "Mon Jan 5: " followed by the summary.
			q.put("news.title." + idx, match.group(1) + " " + match.group(2) + " " + match.group(3) + ": " + summary, timestamp);
			return true;
		}
		return false;
	}

	public final String buildUrl() {
		return "http://quote.yahoo.com/quotes?d=f&s=" + super.buildUrl();
	}

	public YahooNewsSource(final DbItem quote, final Observer observer) {
		super(observer, quote.kind);
		this.quote = quote;
		super.addQuote(quote);
		symbolColumn = 4;
		patternText = new StringBuffer().append("([MWTFS]\\w{2})([JFMASOND]\\w{2})(\\d+).*?(\\^?[A-Z][\\w\\.]*)\\b.*?\\s*<a href=\"(http://[^\\s\">]+)[^<>]*>\\s*([^<>\"]+ [^<>\"]+)</a>").toString();
		compilePattern();
		worker = new Thread(this);
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
	}
} // YahooNewsSource
