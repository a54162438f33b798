/*
 * Records one portfolio transaction for a stock, its type indexing TYPE_NAMES: 0 Buy, 1 Sell, 2
 * Dividend, 3 Misc. Fee, 4 Stock Split, 5 Cash. Setters store a value with a sign chosen by type
 * and then call commitIfComplete, which registers the trade with its stock through addEntry once
 * the fields its type needs are nonzero. setValueAt and getValueAt expose the fields to table code
 * by FIELD_NAMES key, and trades order by date alone. saveToProperties and the Properties
 * constructor store and restore the fields under a caller-chosen prefix.
 */
package unnamed;

import com.branotia.qg.ptf.Stock;

import java.text.ParseException;
import java.util.Date;
import java.util.Properties;

public class StockTrade
  implements Comparable, Cloneable, QuoteConstants
{
  public final Stock stock;
  public boolean     complete;
  public int         type = -1;
  public String      dateText;
  public Date        date       = new Date();
  public float       price      = 0.0F;
  public float       quantity   = 0.0F;
  public float       amount     = 0.0F;

  public static final String[]   TYPE_NAMES   = { "Buy", "Sell", "Dividend", "Misc. Fee", "Stock Split", "Cash" };
  /**
   * Identical string literals are interned, so "Date" in every row is the same object as
   * FIELD_NAMES[0][1] and passes the == tests; "Commission" and "Amount" both map to the amount
   * field.
   */
  public static final String[][] FIELD_NAMES  = {
    { "Label", "Date", "Quantity", "Price", "Commission" },
    { "Label", "Date", "Quantity", "Price", "Commission" },
    { "Label", "Date", "Amount"                          },
    { "Label", "Date", "Amount"                          },
    { "Label", "Date", "Quantity"                        },
    { "Label", "Date", "Amount"                          }
  };

  static {
    // Per-field help texts; built here but not used.
    String[][] fieldComments = {
      { "", "Modify the date of the purchase",    "Enter the number of shares purchased",       "Enter the purchase price",    "Enter the trade commission" },
      { "", "Modify the date of the sale",        "Enter the number of shares sold",            "Enter the sale price",        "Enter the trade commission" },
      { "", "Modify the dividend's date",         "Enter the amount received"                                                                               },
      { "", "Modify the fee's date",              "Enter the fee amount"                                                                                    },
      { "", "Modify the stock split's date",      "Enter the number of shares received"                                                                     }
    };
  }

  public final void saveToProperties(Properties paramProperties, String paramString) {
    paramProperties.put(paramString + "type", Integer.toString(this.type));
    // The date is saved as epoch milliseconds; quantity and amount keep their sign, which
    // setQuantity and setAmount drop and reapply from the type on reload.
    paramProperties.put(paramString + "date", Long.toString(this.date.getTime()));
    paramProperties.put(paramString + "price", Float.toString(this.price));
    paramProperties.put(paramString + "amount", Float.toString(this.amount));
    paramProperties.put(paramString + "quant", Float.toString(this.quantity));
  }

  // Type bits index TYPE_NAMES: 0x3 buy/sell, 0x2C dividend/fee/cash, 0x10 stock split.
  private boolean commitIfComplete()
  {
    boolean bool = false;

    // Complete means Buy or Sell with nonzero quantity and price, Dividend, Fee or Cash with
    // nonzero amount, or a Stock Split with nonzero quantity; a Buy with quantity 100 stays
    // incomplete until setPrice(12.5), and every later setter call on a complete trade calls
    // addEntry again.
    if ((((1 << this.type & 0x3) == 0) || 
        (this.quantity == 0.0F) || 
        (this.price == 0.0F)) && (((
        (1 << this.type & 0x2C) == 0) || 
        (this.amount == 0.0F)) && ((
        (1 << this.type & 0x10) == 0) || 
        (this.quantity == 0.0F))))
    {
      this.complete = false;
    }
    else
    {
      this.stock.addEntry(this);
      this.complete = (bool = true);
    }
    return bool;
  }

  public final String toString()
  {
    String str;
    // Reads "New Buy" until complete, then the name with the trade's index in its stock, such as
    // "Sell (3)".
    if (!this.complete)
      str = "New " + TYPE_NAMES[this.type];
    else
      str = TYPE_NAMES[this.type] + " (" + this.stock.indexOfEntry(this) + ")";
    return str;
  }

  public final boolean setQuantity(float paramFloat)
  {
    boolean bool = false;

    this.quantity = Math.abs(paramFloat);
    // Only a Sell gets a negative quantity: selling 50 stores -50, while buys and splits stay
    // positive.
    if (((1 << this.type & 0x1) == 0) && 
      ((1 << this.type & 0x2) != 0))
    {
      this.quantity = (-this.quantity);
    }bool = commitIfComplete();
    return bool;
  }

  public final boolean setPrice(float paramFloat)
  {
    this.price = paramFloat;
    return commitIfComplete();
  }

  public final void setDate(Date paramDate)
  {
    this.date = paramDate;
    this.dateText = AppUtils2.dateFormat.format(this.date);
  }

  public final void setDate(String paramString)
    throws ParseException
  {
    this.date = AppUtils2.dateFormat.parse(paramString);
    this.dateText = paramString;
  }

  public final boolean setAmount(float paramFloat)
  {
    this.amount = Math.abs(paramFloat);
    // Buy and Sell commissions and Misc. Fee amounts turn negative, so a 9.95 fee stores -9.95;
    // Dividend and Cash stay positive.
    if (((1 << this.type & 0x3) != 0) || ((
      (1 << this.type & 0x2) != 0) || (
      (1 << this.type & 0x8) != 0)))
    {
      this.amount = (-this.amount);
    }return commitIfComplete();
  }

  public final Object setValueAt(Object paramObject1, Object paramObject2)
    throws ParseException
  {
    Object obj = null;

    getValueAt(paramObject1);

    // A null value changes nothing. Date takes a String, and a ParseException leaves the date
    // unchanged; numeric keys need a Float and return whether the trade is now complete. Label has
    // no setter and ends in the last branch with null.
    if (paramObject2 == null)
      return null;if (paramObject1 == FIELD_NAMES[0][1]) {
      setDate((String)paramObject2); } else if (paramObject1 == FIELD_NAMES[0][2]) {
      obj = new Boolean(setQuantity(((Float)paramObject2).floatValue()));
    } else if (paramObject1 == FIELD_NAMES[0][3]) {
      obj = new Boolean(setPrice(((Float)paramObject2).floatValue()));
    } else if ((paramObject1 == FIELD_NAMES[0][4]) || 
      (paramObject1 == FIELD_NAMES[2][2])) {
      obj = new Boolean(setAmount(((Float)paramObject2).floatValue()));
    } else {
      System.out.println("setValueAt() shouldn't be there 2");
    }
    return obj;
  }

  public final Object getValueAt(Object paramObject)
  {
    Object localObject = null;

    // Quantity and amount are shown as absolute values, so the sign set by type never reaches the
    // table; zero reads as null.
    if (paramObject == FIELD_NAMES[0][0])
      localObject = toString();
    else if (paramObject == FIELD_NAMES[0][1])
      localObject = this.dateText;
    else if (paramObject == FIELD_NAMES[0][2])
      localObject = this.quantity == 0.0F ? null : new Float(Math.abs(this.quantity));
    else if (paramObject == FIELD_NAMES[0][3])
      localObject = this.price == 0.0F ? null : new Float(this.price);
    else if ((paramObject == FIELD_NAMES[0][4]) || 
      (paramObject == FIELD_NAMES[2][2]))
      localObject = this.amount == 0.0F ? null : new Float(Math.abs(this.amount));
    else {
      System.out.println("Trade.get(" + paramObject + ") returning null");
    }
    return localObject;
  }

  /**
   * Orders by date only, with equal dates giving 0; the argument must be a StockTrade or the cast
   * throws.
   */
  public final int compareTo(Object paramObject)
  {
    int i = 0;

    Date localDate = ((StockTrade)paramObject).date;
    if (this.date.after(localDate))
      i = 1;
    else if (this.date.before(localDate))
      i = -1;
    return i;
  }

  public StockTrade(Stock paramStock, Properties paramProperties, String paramString) {
    // Every key must be present and numeric, or parsing throws; price is set before quantity, so a
    // restored Buy may call stock.addEntry more than once.
    this(paramStock, Integer.parseInt(paramProperties.getProperty(paramString + "type")));

    setDate(new Date(Long.parseLong(paramProperties.getProperty(paramString + "date"))));
    setPrice(new Float(paramProperties.getProperty(paramString + "price")).floatValue());
    setQuantity(new Float(paramProperties.getProperty(paramString + "quant")).floatValue());
    setAmount(new Float(paramProperties.getProperty(paramString + "amount")).floatValue());
  }

  public StockTrade(Stock paramStock, int paramInt)
  {
    this.stock = paramStock;
    this.type = paramInt;
    // type is not checked here; a value outside 0 to 5 fails when toString indexes TYPE_NAMES.
    this.dateText = AppUtils2.dateFormat.format(this.date);
    this.complete = false;
  }
}
