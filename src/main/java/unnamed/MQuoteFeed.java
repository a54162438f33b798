/*
 * HTML quote source for market M. It passes id 6 and suffix ".M" to the shared parser and puts the
 * parent's symbol list into the request URL.
 */
package unnamed;

import java.util.Observer;

public class MQuoteFeed extends HtmlQuoteFeed implements Runnable
{
  public final String buildUrl()
  {
    return new StringBuffer("http://quote.yahoo.co.uk/quotes/ukie/"
      + "quote?detailed=t&market=M&symbols=")
      .append(super.buildUrl())
      .toString();
  }


  public MQuoteFeed(Observer o)
  {
    super(6, ".M", o);
    super.compilePattern();
  }
}
