/*
 * News source driven by a subclass's pattern and symbol suffix. It requests the quote's symbols
 * with the suffix added and takes the quote's description from each page. Each match is stored as
 * date plus headline. The constructor sets the quote before compiling, because the description
 * regex embeds its symbol, then adds the quote and starts the worker.
 */
package unnamed;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Pattern;

import java.util.Enumeration;
import java.util.Observer;

public class RegexNewsSource
extends NewsSource
implements Runnable {
	public Perl5Pattern descriptionPattern = null;
	public String symbolSuffix, descriptionRegex;

	public final String filter(String data, final long timestamp) {
		data = super.filter(data, timestamp);
		// The description is written to this source's own quote before headlines are matched.
		if (matcher.contains(data, descriptionPattern)) {
			quote.put("Description", matcher.getMatch().group(1), timestamp);
		}
		return data;
	}

	public final void compilePattern() {
		super.compilePattern();
		// The symbol is read from quote, so compilePattern must run after quote is assigned.
		descriptionRegex = new StringBuffer().append("\\s{2,}(\\w[^<>\n\r]+)\\s*<a href=[^<>]+>").append(quote.get("Symbol")).toString();
		try {
			descriptionPattern = (Perl5Pattern) DataSource.compiler.compile(descriptionRegex, Perl5Compiler.READ_ONLY_MASK | Perl5Compiler.SINGLELINE_MASK);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean addNews(final MatchResult match, final DbItem q, final int idx, final long timestamp) {
		q.put("news.url." + idx, match.group(3), timestamp);
		// Group 1 is the date and group 4 the headline; every match is accepted.
		q.put("news.title." + idx, match.group(1) + ": " + match.group(4), timestamp);
		return true;
	}

	public String buildUrl() {
		String symbols = "";
		int idx = 0;
		for (Enumeration enumeration = quotes.keys(); enumeration.hasMoreElements(); )
			symbols += ((idx++ == 0)? "" : separator) + ((String) enumeration.nextElement()) + symbolSuffix;
		return symbols;
	}

	public RegexNewsSource(final Observer observer, final DbItem quote, final String symbolSuffix, final String patternText) {
		super(observer, quote.kind);
		this.symbolSuffix = symbolSuffix;
		this.quote = quote;
		this.patternText = patternText;
		// Symbols are group 2 of the subclass patterns.
		symbolColumn = 2;
		compilePattern();
		super.addQuote(quote);
		worker = new Thread(this);
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
	}
} // RegexNewsSource
