package unnamed;

import java.util.Observer;

public class YahooNewsSource
extends NewsSource
implements Runnable {
	/**
	 * Summaries containing "$$" are skipped without using an index. Groups 1-3 give the date, 5
	 * the link and 6 the headline.
	 */
	public final boolean addNews(final TokenList list, final DbItem q, final int idx, final long timestamp) {
		final String summary = list.getText(6);
		if (summary != null && summary.indexOf("$$") == -1) {
			q.put2("news.url." + idx, list.getText(5), timestamp);
			q.put2("news.title." + idx, list.getText(1) + " " + list.getText(2) + " " + list.getText(3) + ": " + summary, timestamp);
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
		// The symbol is group 4 of the pattern below.
		symbolColumn = 4;
		patternText = new StringBuffer().append("([MWTFS]\\w{2})([JFMASOND]\\w{2})(\\d+).*?(\\^?[A-Z][\\w\\.]*)\\b.*?\\s*<a href=\"(http://[^\\s\">]+)[^<>]*>\\s*([^<>\"]+ [^<>\"]+)</a>").toString();
		compilePattern();
		worker = new Thread(this);
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
	}
} // YahooNewsSource
