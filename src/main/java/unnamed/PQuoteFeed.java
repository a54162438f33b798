/*
 * HTML quote source for market P. It passes id 5 and suffix ".P" to the shared parser and puts the
 * parent's symbol list into the request URL.
 */
package unnamed;

import java.util.Observer;

public class PQuoteFeed extends HtmlQuoteFeed implements Runnable
{
  public final String buildUrl()
  {
    return new StringBuffer("http://quote.yahoo.co.uk/quotes/ukie/"
      + "quote?detailed=t&market=P&symbols=")
      .append(super.buildUrl())
      .toString();
  }


  public PQuoteFeed(Observer o)
  {
    super(5, ".P", o);
    super.compilePattern();
  }
}
