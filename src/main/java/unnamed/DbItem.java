/*
 * Holds one quote's or one currency's values keyed by column name, and tells its observers when
 * they change. put wraps column values in timestamped Readings, while news titles and URLs stay
 * plain strings. writeTo and load turn these into prefixed text lines and back from Properties.
 * They choose currency or quote columns by whether the prefix ends in ".fx|". Adding or removing
 * an observer also acquires or releases quote, news or chart feeds, depending on the observer's
 * type. Every constructed item is stored in the shared registry under its id.
 */
package unnamed;

import com.branotia.qg.jfc.ForexWatch;
import com.branotia.qg.jfc.QGList;
import com.branotia.qg.ptf.Stock;

import java.util.Date;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

/**
 * A quote and news database item.
 */
public class DbItem extends Observable implements QuoteConstants
{
  /**
   * Shared map from id to item. The constructor adds the entries.
   */
  public final static Hashtable registry = new Hashtable();

  final public int kind;

  /**
   * Keys are column names or news keys. Values are Readings or, for news, plain strings.
   */
  final public Hashtable values = new Hashtable(COLUMN_NAMES.length);


  /**
   * Writes its state into the given StringBuffer.
   */
  final public void writeTo(StringBuffer o, String prefix)
  {
    // A prefix ending in ".fx|" marks a currency item, whose lines are keyed by the prefix plus a
    // CURRENCY_VALUES name. Other items use COLUMN_VALUES names.
    if (prefix.endsWith(".fx|"))
    {
      // Write only the known currency columns
      for (int i = 0; i < CURRENCY_NAMES.length; i++)
      {
        Reading r = (Reading) values.get(CURRENCY_NAMES[i]);

        if (r != null)
        {
          r.appendLine(o, new StringBuffer(String.valueOf(prefix)).append(CURRENCY_VALUES[i]).toString());
        }
      }
      if (values.containsKey("Symbol"))
      {
        ((Reading) values.get("Symbol")).appendLine(o, new StringBuffer(String.valueOf(prefix)).append("Symbol").toString());
      }
    }
    else
    {
      // Write only the known quote columns
      for (int i = 0; i < COLUMN_NAMES.length; i++)
      {
        Reading r = (Reading) values.get(COLUMN_NAMES[i]);

        if (r != null)
        {
          r.appendLine(o, new StringBuffer(String.valueOf(prefix)).append(COLUMN_VALUES[i]).toString());
        }
      }
      if (values.containsKey("Description"))
      {
        ((Reading) values.get("Description")).appendLine(o, new StringBuffer(String.valueOf(prefix)).append("Description").toString());
      }

      // The news count line is written first. Each title and URL follows as prefix + "news.title."
      // or "news.url." + index + "=" + value.
      Reading r = (Reading) get("news.length");
      if (r != null)
      {
        // Add news headlines
        r.appendLine(o, new StringBuffer(String.valueOf(prefix)).append("news.length").toString());

        int n = (int) r.getNumber();

        for (int i = -1; i < n; i++)
        {
          String s = (String) values.get(new StringBuffer("news.title.")
            .append(i)
            .toString());

          if (s != null)
          {
            o.append(
              new StringBuffer(String.valueOf(prefix))
                .append("news.title.")
                .append(i)
                .append("=")
                .append(s)
                .append('\n')
                .toString());
          }
          s = (String) values.get(new StringBuffer("news.url.")
            .append(i)
            .toString());

          if (s != null)
          {
            o.append(
              new StringBuffer(String.valueOf(prefix))
                .append("news.url.")
                .append(i)
                .append("=")
                .append(s)
                .append('\n')
                .toString());
          }
        }
      }
    }
  }


  public final String toString()
  {
    return new StringBuffer("DBItem:").append(values.get("Symbol")).toString();
  }


  /**
   * Makes setChanged() callable by the quote sources.
   */
  public final void setChanged()
  {
    super.setChanged();
  }


  /**
   * Saves one value. Quote columns are kept as timestamped Readings.
   */
  final public Object put(Object n, Object o, long timestamp)
  {
    // Symbol and Description are stored as Readings of StringBuffers. An existing Reading is
    // updated in place so its timestamp changes. The return value is whatever setValue or
    // Hashtable.put returns.
    Object oldValue = values.get(n);

    if ((n.equals("Symbol") || n.equals("Description")) && (oldValue instanceof Reading))
    {
      return ((Reading) oldValue).setValue(new StringBuffer((String) o), timestamp);
    }

    if (n.equals("Symbol") || n.equals("Description"))
    {
      return values.put(n, new Reading(new StringBuffer((String) o), timestamp));
    }
    else if (n.toString().startsWith("news.title.") || n.toString().startsWith("news.url."))
    {
      // News keys keep raw values, never Readings, so writeTo can cast them to String.
      return values.put(n, o);
    }
    else if (oldValue instanceof Reading)
    {
      // An existing Reading is updated in place whatever the new value's type.
      return ((Reading) oldValue).setValue(o, timestamp);
    }
    else if ((o instanceof String) || (o instanceof Number) || (o instanceof Date))
    {
      // Only strings, numbers and dates get a new Reading here. Other objects are stored raw.
      return values.put(n, new Reading(o, timestamp));
    }
    else if (AppUtils2.hasApplet())
    {
      return values.put(n, o);
    }
    else
    {
      System.out.println(
        new StringBuffer("FIXME: ").append(this)
          .append(": put(")
          .append(n)
          .append(", ")
          .append(o)
          .append(")")
          .toString());
    }
    return values.put(n, o);
  }


  public final Object put(Object n, Object o)
  {
    // Timestamp 0 is used when the caller gives none, as load does.
    return put(n, o, 0);
  }


  /**
   * Loads the values stored under the given key prefix.
   */
  final public void load(Properties p, String prefix)
  {
    if (prefix.endsWith(".fx|"))
    {
      // Read only the known currency columns
      for (int i = 0; i < CURRENCY_NAMES.length; i++)
      {
        String s = new StringBuffer(String.valueOf(prefix)).append(CURRENCY_VALUES[i]).toString();

        if (p.containsKey(s))
        {
          // Values arrive as strings from the Properties and become Readings through put.
          put(CURRENCY_NAMES[i], p.getProperty(s));
        }
      }

      String s = new StringBuffer(String.valueOf(prefix)).append("Symbol").toString();

      if (p.containsKey(s))
      {
        put("Symbol", p.getProperty(s));
      }
    }
    else
    {
      // Read only the known quote columns
      for (int i = 0; i < COLUMN_NAMES.length; i++)
      {
        String s = new StringBuffer(String.valueOf(prefix)).append(COLUMN_VALUES[i]).toString();

        if (p.containsKey(s))
        {
          put(COLUMN_NAMES[i], p.getProperty(s));
        }
      }
      String s = new StringBuffer(String.valueOf(prefix)).append("Description").toString();

      if (p.containsKey(s))
      {
        put("Description", p.getProperty(s));
      }

      s = p.getProperty(new StringBuffer(String.valueOf(prefix)).append("news.length").toString());

      if (s != null)
      {
        int n = 0;

        try
        {
          // A count that is not an integer is logged and left at 0, so no news is loaded.
          n = Integer.parseInt(s);
        }
        catch (Exception e)
        {
          System.out.println(new StringBuffer("DBItem: ").append(e.getMessage()).toString());
        }
        if (n != 0)
        {
          // Add news headlines
          put("news.length", new Integer(n));

          for (int i = 0; i < n; i++)
          {
            s = p.getProperty(new StringBuffer(String.valueOf(prefix))
              .append("news.title.")
              .append(i)
              .toString());

            if (s != null)
            {
              put(new StringBuffer("news.title.")
                .append(i)
                .toString(), s);
            }
            s = p.getProperty(new StringBuffer(String.valueOf(prefix))
              .append("news.url.")
              .append(i)
              .toString());

            if (s != null)
            {
              put(new StringBuffer("news.url.")
                .append(i)
                .toString(), s);
            }
          }
        }
      }
    }
    // Observers are notified once, after all values have been loaded.
    setChanged();
    notifyObservers(this);
  }


  final public Object get(Object n)
  {
    return values.get(n);
  }


  public final void deleteObserver(Observer o)
  {
    super.deleteObserver(o);
    // Removing a Stock or ForexWatch releases the quote feed. A QGList releases news and chart,
    // and a RefreshableObserver releases its chart.
    if ((o instanceof Stock) || (o instanceof ForexWatch))
    {
      QuoteSource.release(this);
    }
    else if (o instanceof QGList)
    {
      NewsSource.release(this);
      ChartLoader.release(this, o);
    }
    else if (o instanceof RefreshableObserver)
    {
      ChartLoader.release(this, o);
    }
  }


  final public boolean contains(Object key)
  {
    return values.containsKey(key);
  }


  public final void addObserver(Observer o)
  {
    super.addObserver(o);
    // The observer is registered with Observable before any feed is acquired. A Stock is pointed
    // at this item before QuoteSource.acquire runs.
    if ((o instanceof Stock) || (o instanceof ForexWatch))
    {
      if (o instanceof Stock)
      {
        ((Stock) o).data = this;
      }
      QuoteSource.acquire(this, o);
    }
    else if (o instanceof QGList)
    {
      // the list leaves the item it watched before, unless that is this one
      if (((QGList) o).getWatchedItem() != null && ((QGList) o).getWatchedItem() != this)
      {
        ((QGList) o).getWatchedItem().deleteObserver(o);
      }
      ((QGList) o).setWatchedItem(this);
      // A QGList watches one item at a time and gets news and chart feeds for this item.
      NewsSource.acquire(this, (QGList) o);
      ChartLoader.registerChart(this, (QGList) o);
    }
    else if (o instanceof RefreshableObserver)
    {
      ChartLoader.registerChart(this, (RefreshableObserver) o);
    }
    else
    {
      System.out.println(new StringBuffer("Ooops! in DBItem.addObserver(").append(o).append(")").toString());
    }
  }


  public DbItem(String id, int kind)
  {
    this.kind = kind;
    // Constructing an item with an existing id replaces the earlier item in the registry.
    registry.put(id, this);
  }
}
