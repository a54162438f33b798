package unnamed;

/**
 * <br/>Interface used to share constants between widely unrelated
 * classes.
 */
public interface QuoteConstants {

  /**
   * <br/>Array of strings containing the fixed column headings.
   */
  public static final String[] COLUMN_NAMES = { "Var_%", "Last", "Bid",   "Ask",
                                                "Var.",  "Volume", "Time",  "Avg_Vol",
                                                "Low",   "High",   "Bid×Ask", "Prev_Cls", "Open",
                                                "Yr_High", "Yr_Low", "Earn/Shr", "P/E", "Mkt_Cap",
                                                "Div/Shr", "Yield" , "Ex-Div", "Date", "Symbol",
                                                "Quantity", "Cost", "Capital", "Result", "Comment" };

  /**
   * <br/>Array of null strings, one per column name.
   */
  public static final String[] COLUMN_VALUES = new String[ COLUMN_NAMES.length ];

  /**
   * <br/>Array of strings giving the currency names.
   */
  public static final String[] CURRENCY_NAMES  = { "U.S. $", "Aust $", "U.K. £",  "Can $", 
                                                   "DMark",  "FFranc", "¥en", "SFranc",
                                                   "Euro" };

  /**
   * <br/>Array of null strings, one per currency name.
   */
  public static final String[] CURRENCY_VALUES = new String[ CURRENCY_NAMES.length ];

  /**
   * <br/>HTTP request headers for a kept-alive connection.
   */
  public static final String[][] LITE_HTTP_HEADERS = { { "User-Agent", "Streamer Display v1.9.9.3" },
                                                       { "Connection", "Keep-Alive" } };

  /**
   * <br/>HTTP request headers for a connection closed after the response.
   */
  public static final String[][] FULL_HTTP_HEADERS = { { "User-Agent", "Mozilla/4.5 [en] (X11; I; Linux 2.2.6 i686)" },
                                                       { "Referer", "http://www.quotevendor.example/quote/" },
                                                       { "Connection", "close" } };
}
