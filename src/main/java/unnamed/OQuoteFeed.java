/*
 * HTML quote source for market O. It passes id 7 and suffix ".O" to the shared parser and puts the
 * parent's symbol list into the request URL.
 */
package unnamed;

import java.util.Observer;

public class OQuoteFeed extends HtmlQuoteFeed implements Runnable
{
  public final String buildUrl()
  {
    return new StringBuffer("http://quote.yahoo.co.uk/quotes/ukie/"
      + "quote?detailed=t&market=O&symbols=")
      .append(super.buildUrl())
      .toString();
  }


  public OQuoteFeed(Observer o)
  {
    super(7, ".O", o);
    super.compilePattern();
  }
}
