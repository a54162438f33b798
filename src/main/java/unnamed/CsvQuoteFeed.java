/*
 * Polls a CSV quote download in a loop and copies each row's fields into the matching DbItem, then
 * notifies that item's observers. Each public constructor picks an id and a symbol suffix, and
 * buildUrl later passes that suffix to joinSymbols. While any quotes remain requested, run fetches
 * through fetchData, parses the rows, and then waits timeoutMillis before the next round.
 * columnNames maps each field position to a column key, with position 0 holding the symbol.
 */
package unnamed;

import java.util.Observer;
import java.util.StringTokenizer;

public class CsvQuoteFeed extends QuoteSource implements Runnable
{
  public String symbol;


  public CsvQuoteFeed(
    Observer o,
    int inCompany, int inSymbol, int inDescription, int inEmployees, int inSIC)
  {
    this(10, ".L", o);
  }


  public CsvQuoteFeed(
    Observer o,
    int inCompany, int inSymbol, int inDescription, int inEmployees)
  {
    this(9, ".S", o);
  }


  public CsvQuoteFeed(
    Observer o,
    int inCompany, int inSymbol, int inDescription)
  {
    this(7, ".O", o);
  }


  public CsvQuoteFeed(Observer o, int inCompany, int inSymbol)
  {
    this(6, ".M", o);
  }


  public CsvQuoteFeed(Observer o, int inCompany)
  {
    this(5, ".P", o);
  }


  public CsvQuoteFeed(Observer o)
  {
    this(3, ".F", o);
  }


  public final void run()
  {
    try
    {
      // The loop ends once no quotes are requested. The finally block then clears the set, so a
      // later start begins empty.
      while (quotes.size() > 0)
      {
        long timestamp = System.currentTimeMillis();
        String data = new String(fetchData());
        observer.update(null, "Updating local database..");
        StringTokenizer st = new StringTokenizer(data, "\r\n");
        // Skip the header line
        st.nextToken();

        while (st.hasMoreTokens())
        {
          String s = st.nextToken();
          StringTokenizer fields = new StringTokenizer(s, ",");
          // The first field is the quoted symbol with its market suffix. It is cut at the first
          // '.', or failing that at the first '*', so "ABC.L" gives "ABC". Rows with neither mark,
          // or with no further fields, are skipped.
          String token = fields.nextToken().replace('"', ' ').trim();
          int n2 = token.indexOf('.');
          if (n2 < 0)
          {
            n2 = token.indexOf('*');
          }
          if (n2 < 0 || !fields.hasMoreTokens())
          {
            System.out.println(new StringBuffer("skipping: ").append(s).toString());
            continue;
          }
          token = token.substring(0, n2);

          DbItem q = super.findQuote(token);

          if (q != null)
          {
            // Fields are stored in order starting from columnNames[1]. The loop stops at whichever
            // runs out first, the fields or the names.
            for (int i = 1; fields.hasMoreTokens() && (i < columnNames.length); i++)
            {
              token = fields.nextToken().replace('"', ' ').trim();
              int split;

              // A field such as "1.20 - 1.50" holds two values. The part before " - " goes to
              // column i and the part after it to column i+1, and i is advanced so the next field
              // skips that column.
              if ((split = token.indexOf(" - ")) != -1)
              {
                q.put(columnNames[i], token.substring(0, split), timestamp);
                q.put(columnNames[++i], token.substring(split + 3), timestamp);
              }
              else
              {
                q.put(columnNames[i], token, timestamp);
              }
            }
            // Variance percent is derived from the values just stored, before observers hear of
            // the change.
            AppUtils2.computeVariancePercent(q, timestamp);
            observer.update(null, "Updating table data..");
            // setChanged must come before notifyObservers, or Observable sends nothing.
            q.setChanged();
            q.notifyObservers(q);
          }
        }
        observer.update(null, "Idle.");

        // wait needs this object's monitor, and it can end early if another thread notifies this
        // feed.
        synchronized (this)
        {
          wait(AppUtils2.timeoutMillis);
        }
      }
    }
    catch (Exception e)
    {
      // Any failure, including a failed fetch, ends the polling loop and is handed to handleError.
      DataSource.handleError(e, this);
    }
    finally
    {
      quotes.clear();
    }
  }


  public final String buildUrl()
  {
    return new StringBuffer("http://quote.yahoo.co.uk/quotes/ukie/"
      + "quote.csv?s=")
      .append(super.joinSymbols(symbol))
      .append("&d=s")
      .toString();
  }


  /**
   * Shared constructor. It sets symbolColumn 1 and batchSize 50 for the parent's use, and
   * columnNames lists the CSV columns in file order.
   */
  public CsvQuoteFeed(int id, String symbol, Observer o)
  {
    super(o, id);
    this.symbol = symbol;
    symbolColumn = 1;
    batchSize = 50;
    columnNames = new String[] {
      "Symbol",
      "Last",
      "Time",
      "Var.",
      "Low",
      "High",
      "Prev_Cls",
      "Volume"
    };
  }
}
