package unnamed;

import java.util.Observer;

/** A company quote source, used for stocks from the ASX. */
public class AustralianQuoteFeed extends StockTable implements Runnable
{
  public final String buildUrl()
  {
    return new StringBuffer("http://au.finance.yahoo.com/q?d=t&s=")
      .append(super.joinSymbols(".AX"))
      .toString();
  }


  public AustralianQuoteFeed(Observer o)
  {
    super(0, o);
    super.compilePattern();
  }
}
