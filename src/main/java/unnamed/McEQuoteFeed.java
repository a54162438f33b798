/*
 * HTML quote source for market MCE. It passes id 4 and an empty suffix to the shared parser and
 * puts the parent's symbol list into the request URL.
 */
package unnamed;

import java.util.Observer;

public class McEQuoteFeed extends HtmlQuoteFeed implements Runnable
{
  public final String buildUrl()
  {
    return new StringBuffer("http://quote.yahoo.co.uk/quotes/ukie/"
      + "quote?detailed=t&market=MCE&symbols=")
      .append(super.buildUrl())
      .toString();
  }


  public McEQuoteFeed(Observer o)
  {
    super(4, "", o);
    super.compilePattern();
  }
}
