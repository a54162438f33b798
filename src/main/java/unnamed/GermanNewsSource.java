/*
 * Fetches headlines for one quote from a German-language page, sending each symbol with a ".F"
 * suffix and matching dotted day.month.year dates.
 */
package unnamed;

import java.util.Observer;

public class GermanNewsSource
extends RegexNewsSource
implements Runnable {
	public final String buildUrl() {
		return "http://finanzen.de.yahoo.com/quotes/de/quote?symbols=" + super.buildUrl() + "&detailed=f";
	}

	public GermanNewsSource(final DbItem quote, final Observer observer) {
		super(observer, quote, ".F", "(\\d+\\.\\d+\\.\\d+)<[^<>]+>([A-Z0-9]+)</a>\\s*<a href=\"(http://[^\\s\">]+)[^<>]*>\\s*([^<>\"]+ [^<>\"]+)</a>");
	}
}
