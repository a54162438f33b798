/*
 * Reads a binary quote stream and writes each record's fields into the matching DbItem. run
 * requires both a login and a password in AppUtils2.config; without them it fails at once with a
 * 401 HTTPException. It opens a stream from buildUrl and reads typed records until the number of
 * requested quotes changes, then reopens with the new set. Any error closes the stream and is
 * passed to DataSource.handleError.
 */
package unnamed;

import com.branotia.qg.util.HTTPException;

import java.io.DataInputStream;
import java.net.URL;
import java.util.Date;
import java.util.Observer;

public class DatekStreamFeed extends QuoteSource implements Runnable
{
  public final void run()
  {
    DataInputStream in = null;
    try
    {
      if (AppUtils2.config.containsKey("datek.login") && AppUtils2.config.containsKey("datek.password"))
      {
        byte c;
        int n1;

        while (quotes.size() > 0)
        {
          in = new DataInputStream(AppUtils2.openHttpStream(new URL(buildUrl()), observer, QuoteConstants.LITE_HTTP_HEADERS));
          // The request size is remembered so that adding or removing a quote ends the read loop
          // and a new URL gets built.
          n1 = quotes.size();

          // Read records until the set of requested quotes changes
          while (n1 == quotes.size() && quotes.size() > 0)
          {
            // Each record starts with a type byte. 'S' carries a quote, 'D' reads a string and
            // then fails with a 401 HTTPException, and 'M' carries a type byte and two strings.
            // 'H' has no body, and any other byte is only logged.
            switch (c = in.readByte())
            {
              case 'S':
              {
                String code = in.readUTF();
                long timestamp = System.currentTimeMillis();
                DbItem q = super.findQuote(code.toUpperCase());

                // Fields must be read in exactly this order and width, including the ones that are
                // discarded, or every later value in the stream is misread.
                float bid = in.readFloat();
                q.put(QuoteConstants.COLUMN_NAMES[2], new Float(bid), timestamp);
                float ask = in.readFloat();
                q.put(QuoteConstants.COLUMN_NAMES[3], new Float(ask), timestamp);
                float last = in.readFloat();
                q.put(QuoteConstants.COLUMN_NAMES[1], new Float(last), timestamp);
                float deltaValue = in.readFloat();
                q.put(QuoteConstants.COLUMN_NAMES[4], new Float(deltaValue), timestamp);
                // Percent change is 100 × ((last + delta) / last − 1), which equals 100 × delta /
                // last. For example, last 50 and delta 2 give 4. A zero last price gives 0 instead
                // of dividing by zero.
                q.put(QuoteConstants.COLUMN_NAMES[0], new Float(last == 0? 0: 100 * (((last + deltaValue) / last) - 1)), timestamp);
                Integer bidSize = new Integer(in.readShort());
                Integer askSize = new Integer(in.readShort());
                // Bid and ask sizes are shown together as "bid × ask", for example "100 × 200".
                q.put(QuoteConstants.COLUMN_NAMES[10], new StringBuffer(String.valueOf(bidSize)).append(" \u00D7 ")
                  .append(askSize)
                  .toString(), timestamp);
                byte exch1 = in.readByte();
                byte exch2 = in.readByte();
                // The 8-byte volume is narrowed to int.
                Integer volume = new Integer((int) in.readLong());
                q.put(QuoteConstants.COLUMN_NAMES[5], volume, timestamp);
                in.readShort();
                float turnover = in.readFloat();
                // The time is an unsigned 16-bit count of seconds. It is masked with 0xFFFF so
                // that values above 32767 stay positive, then multiplied by 1000 into milliseconds
                // for Date.
                int time = in.readShort() & 0xFFFF;
                q.put(QuoteConstants.COLUMN_NAMES[6], new Date(time * 1000), timestamp);
                in.readShort();
                float high = in.readFloat();
                q.put(QuoteConstants.COLUMN_NAMES[9], new Float(high), timestamp);
                float low = in.readFloat();
                q.put(QuoteConstants.COLUMN_NAMES[8], new Float(low), timestamp);
                char dir = in.readChar();
                boolean volTrade = in.readBoolean();
                boolean highHit = in.readBoolean();
                boolean lowHit = in.readBoolean();
                observer.update(null, "Updating table data..");
                q.setChanged();
                q.notifyObservers(q);
                break;
              }

              case 'D':
              {
                String s2 = in.readUTF();
                System.out.println(new StringBuffer("case 'D':").append(s2).toString());
                throw new HTTPException("Datek", 401);
              }

              case 'M':
              {
                byte type = in.readByte();
                System.out.print(new StringBuffer("case M:").append(type).toString());
                String s2 = AppUtils2.readString(in);
                System.out.print(new StringBuffer("s2:").append(s2).toString());
                String s3 = AppUtils2.readString(in);
                System.out.println(new StringBuffer("s3:").append(s3).toString());
                break;
              }

              default:
                System.out.println(new StringBuffer("Uncaught byte:").append(c).append(" ").append((char) c).toString());
                break;

              case 'H':
                break;
            }
          }
          // the set of quotes changed: this stream ends before the next one opens
          in.close();
        }
      }
      else
      {
        throw new HTTPException("Datek", 401);
      }
    }
    catch (Exception e)
    {
      try
      {
        // The stream is closed before the error is reported, and any failure while closing is
        // ignored.
        if (in != null) in.close();
      }
      catch (Exception closed)
      {
      }
      DataSource.handleError(e, this);
    }
  }


  public final String buildUrl()
  {
    // The password is Base64-encoded from its default-charset bytes, and super.buildUrl supplies
    // the final part.
    return new StringBuffer("http://streamerdata.datek.com/DATA+")
      .append(AppUtils2.config.getProperty("datek.login"))
      .append('+')
      .append(Base64Encoder.encode(AppUtils2.config.getProperty("datek.password").getBytes()))
      .append('+')
      .append(super.buildUrl())
      .toString();
  }


  public DatekStreamFeed(Observer o)
  {
    super(o, 11);
    // batchSize 20 is set for the parent's use.
    batchSize = 20;
  }
}
