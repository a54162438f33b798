/*
 * Currency rate source that fetches a fixed page and relies on the parent's compiled pattern to
 * read it. The pattern captures a name followed by nine numbers or N/A, one for each currency
 * column, in the same order as columnNames after Symbol.
 */
package unnamed;

import java.net.URL;
import java.util.Observer;

/**
 * Some currency values from Yahoo!
 */
public class CurrencyRateFeed extends QuoteSource implements Runnable
{
  public final byte[] fetchData() throws Exception
  {
    return AppUtils2.fetchUrl(new URL(buildUrl()), observer);
  }


  public final String buildUrl()
  {
    return "http://quote.yahoo.com/m3?u";
  }


  public CurrencyRateFeed(Observer o)
  {
    super(o, 12);
    patternText =
      "([^<>\n]+?)\\s+\\s*"
      + "(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+\\s*"
      + "(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+\\s*"
      + "(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+\\s*"
      + "(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+\\s*"
      + "(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+\\s*"
      + "(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+\\s*"
      + "(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+\\s*"
      + "(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+\\s*"
      + "(\\d+[\\d,]*(?:\\.\\d+)?|N/A)\\s+";

    symbolColumn = 1;
    columnNames = new String[] {
      "Symbol",
      "U.S. $",
      "Aust $",
      "U.K. \u00A3",
      "Can $",
      "DMark",
      "FFranc",
      "\u00A5en",
      "SFranc",
      "Euro"
    };
    // compilePattern has to run last, once patternText is set.
    super.compilePattern();
  }
}
