/*
 * Fetches headlines for one quote from a French-language page, sending each symbol with a ".P"
 * suffix and matching dd/dd/dd dates.
 */
package unnamed;

import java.util.Observer;

public class FrenchNewsSource
extends RegexNewsSource
implements Runnable {
	public final String buildUrl() {
		return "http://finance.fr.yahoo.com/quotes/fr/quote?symbols=" + super.buildUrl() + "&detailed=f";
	}

	public FrenchNewsSource(final DbItem quote, final Observer observer) {
		super(observer, quote, ".P", "(\\d\\d/\\d\\d/\\d\\d)<[^<>]+>([A-Z0-9]+)</a>\\s*<a href=\"(http://[^\\s\">]+)[^<>]*>\\s*([^<>\"]+ [^<>\"]+)</a>");
	}
}
