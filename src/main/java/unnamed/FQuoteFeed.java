/*
 * HTML quote source for market F. It passes id 3 and suffix ".F" to the shared parser and puts the
 * parent's symbol list into the request URL.
 */
package unnamed;

import java.util.Observer;

public class FQuoteFeed extends HtmlQuoteFeed implements Runnable
{
  public final String buildUrl()
  {
    return new StringBuffer("http://quote.yahoo.co.uk/quotes/ukie/"
      + "quote?detailed=t&market=F&symbols=")
      .append(super.buildUrl())
      .toString();
  }


  public FQuoteFeed(Observer o)
  {
    super(3, ".F", o);
    super.compilePattern();
  }
}
