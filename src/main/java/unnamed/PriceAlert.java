/*
 * Holds one stock's price and volume limits and the notification choices for when the stock
 * crosses them. Table code reads and writes each field through getValueAt and setValueAt, keyed by
 * the FIELD_KEYS entries, and setting a limit registers the alert with its stock via addEntry.
 * checkTriggers compares the stock's current readings with every set limit and, when all are
 * crossed, marks the alert triggered and records messages in the shared triggeredAlerts list.
 * saveToProperties and the Properties constructor store and restore the same fields under a
 * caller-chosen key prefix.
 */
package unnamed;

import com.branotia.qg.ptf.Stock;

import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class PriceAlert
  implements Cloneable, QuoteConstants
{
  public final Stock stock;
  /**
   * Bit flags: 1 Notify, 2 Beep, 4 E-mail; both constructors overwrite this initial value.
   */
  public int action = 1;
  /**
   * Shared by all alerts: each change of a notification flag copies the whole action here, and the
   * next alert built starts from it.
   */
  public static int defaultAction = 0;
  /**
   * A zero last, bid or volume limit means unset; the two percent limits use Float.MIN_VALUE for
   * unset, so zero stays usable as a percent limit.
   */
  public float lowLast;
  public float lowVarPercent = Float.MIN_VALUE;
  public float lowBid;
  public float highLast;
  public float highVarPercent = Float.MIN_VALUE;
  public float highBid;
  public int volume;
  public boolean triggered = false;
  /**
   * Callers must pass these very String objects as keys: getValueAt and setValueAt compare with
   * ==, so an equal but distinct string matches nothing.
   */
  public static final String[] FIELD_KEYS = 
    { "Status", "Low_Last", "Low_Bid", 
      "Low_Var_%", "High_Last", "High_Bid", 
      "High_Var_%", "Volume", "Notify", 
      "Beep", "E-mail" };
  /**
   * Static and shared across alerts, it collects the message of every triggered limit.
   */
  public static final Vector triggeredAlerts = new Vector();

  public final void saveToProperties(Properties paramProperties, String paramString) {
    // FIELD_KEYS.length - 3 is 8, so only the seven limits Low_Last to Volume are stored; unset
    // ones read back as null and are skipped, and the flag bits go out together as the integer
    // action.
    for (int i = 1; i < FIELD_KEYS.length - 3; i++) {
      Object localObject = null;
      if ((localObject = getValueAt(FIELD_KEYS[i])) != null)
        paramProperties.put(paramString + FIELD_KEYS[i], localObject.toString());
    }
    paramProperties.put(paramString + "action", Integer.toString(this.action));
  }

  public final String toString() {
    String str = 
      "Alert (" + this.stock + ") - " + "ll:" + this.lowLast + ", " + "lb:" + this.lowBid + ", " + "lv:" + this.lowVarPercent + ", " + "hl:" + this.highLast + ", " + "hb:" + this.highBid + ", " + "hv:" + this.highVarPercent + ", " + "vol:" + this.volume + ", " + "act:" + this.action + "";

    return str;
  }

  public final Object setValueAt(Object paramObject1, Object paramObject2)
  {
    Object localObject = null;

    // A null value changes nothing and reports FALSE; an unknown key falls through every branch
    // and yields null.
    if (paramObject2 == null)
      return Boolean.FALSE;
    if (paramObject1 == FIELD_KEYS[1]) {
      // For the limit fields a zero (or, for percents, Float.MIN_VALUE) leaves the stored limit
      // unchanged and returns FALSE, so a limit cannot be cleared this way; otherwise the result
      // is what stock.addEntry reports.
      float f = new Reading(paramObject2, -1L).getNumber();
      boolean bool = false;
      if (f != 0.0F) {
        this.lowLast = f;
        bool = (f != 0.0F) && this.stock.addEntry(this);
      }
      localObject = new Boolean(bool);
    } else if (paramObject1 == FIELD_KEYS[2]) {
      float f = new Reading(paramObject2, -1L).getNumber();
      boolean bool = false;
      if (f != 0.0F) {
        this.lowBid = f;
        bool = (f != 0.0F) && this.stock.addEntry(this);
      }
      localObject = new Boolean(bool);
    } else if (paramObject1 == FIELD_KEYS[3]) {
      float f = new Reading(paramObject2, -1L).getNumber();
      boolean bool = false;
      if (f != Float.MIN_VALUE) {
        this.lowVarPercent = f;
        bool = (f != Float.MIN_VALUE) && this.stock.addEntry(this);
      }
      localObject = new Boolean(bool);
    } else if (paramObject1 == FIELD_KEYS[4]) {
      float f = new Reading(paramObject2, -1L).getNumber();
      boolean bool = false;
      if (f != 0.0F) {
        this.highLast = f;
        bool = (f != 0.0F) && this.stock.addEntry(this);
      }
      localObject = new Boolean(bool);
    } else if (paramObject1 == FIELD_KEYS[5]) {
      float f = new Reading(paramObject2, -1L).getNumber();
      boolean bool = false;
      if (f != 0.0F) {
        this.highBid = f;
        bool = (f != 0.0F) && this.stock.addEntry(this);
      }
      localObject = new Boolean(bool);
    } else if (paramObject1 == FIELD_KEYS[6]) {
      float f = new Reading(paramObject2, -1L).getNumber();
      boolean bool = false;
      if (f != Float.MIN_VALUE) {
        this.highVarPercent = f;
        bool = (f != Float.MIN_VALUE) && this.stock.addEntry(this);
      }
      localObject = new Boolean(bool);
    } else if (paramObject1 == FIELD_KEYS[7]) {
      float f = new Reading(paramObject2, -1L).getNumber();
      // The cast truncates: 2500.7 stores 2500, while 0.5 stores 0, which unsets the volume limit
      // and returns FALSE.
      localObject = new Boolean((f != 0.0F) && 
        ((this.volume = (int)f) != 0) && this.stock.addEntry(this));
    } else if (paramObject1 == FIELD_KEYS[8]) {
      // The value must be a Boolean; -2 clears only bit 1 (Notify), and -3 and -5 below clear bits
      // 2 and 4.
      if (((Boolean)paramObject2).booleanValue())
        this.action |= 1;
      else
        this.action &= -2;
      localObject = Boolean.TRUE;
      defaultAction = this.action;
    } else if (paramObject1 == FIELD_KEYS[9]) {
      if (((Boolean)paramObject2).booleanValue())
        this.action |= 2;
      else
        this.action &= -3;
      localObject = Boolean.TRUE;
      defaultAction = this.action;
    } else if (paramObject1 == FIELD_KEYS[10]) {
      if (((Boolean)paramObject2).booleanValue())
        try {
          // Turning e-mail on first asks the shared veto support; a veto prints the trace and
          // leaves bit 4 off, yet the call still returns TRUE.
          AppUtils2.vetoSupport.fireVetoableChange("alert.e-mail", null, "alert.e-mail");
          this.action |= 4;
          defaultAction = this.action;
        } catch (PropertyVetoException localPropertyVetoException) {
          localPropertyVetoException.printStackTrace();
        }
      else {
        this.action &= -5;
        defaultAction = this.action;
      }
      localObject = Boolean.TRUE;
    }
    return localObject;
  }

  public final Object getValueAt(Object paramObject) {
    Object localObject = null;

    // Unset limits come back as null rather than a zero Reading, which lets saveToProperties skip
    // them.
    if (paramObject == FIELD_KEYS[0])
      localObject = this.triggered ? "Triggered" : "Active";
    else if (paramObject == FIELD_KEYS[1])
      localObject = this.lowLast == 0.0F ? null : new Reading(new Float(this.lowLast), -1L);
    else if (paramObject == FIELD_KEYS[2])
      localObject = this.lowBid == 0.0F ? null : new Reading(new Float(this.lowBid), -1L);
    else if (paramObject == FIELD_KEYS[3])
      localObject = this.lowVarPercent == Float.MIN_VALUE ? null : new Reading(new Float(this.lowVarPercent), -1L);
    else if (paramObject == FIELD_KEYS[4])
      localObject = this.highLast == 0.0F ? null : new Reading(new Float(this.highLast), -1L);
    else if (paramObject == FIELD_KEYS[5])
      localObject = this.highBid == 0.0F ? null : new Reading(new Float(this.highBid), -1L);
    else if (paramObject == FIELD_KEYS[6])
      localObject = this.highVarPercent == Float.MIN_VALUE ? null : new Reading(new Float(this.highVarPercent), -1L);
    else if (paramObject == FIELD_KEYS[7])
      localObject = this.volume == 0 ? null : new Reading(new Integer(this.volume), -1L);
    else if (paramObject == FIELD_KEYS[8])
      localObject = new Boolean((this.action & 0x1) != 0);
    else if (paramObject == FIELD_KEYS[9])
      localObject = new Boolean((this.action & 0x2) != 0);
    else if (paramObject == FIELD_KEYS[10]) {
      localObject = new Boolean((this.action & 0x4) != 0);
    }
    return localObject;
  }

  /**
   * Object.clone copies fields shallowly, so the copy shares the same Stock.
   */
  public final Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }

  /**
   * Limits combine with AND: the first set limit not crossed returns null at once, with low limits
   * needing a strictly smaller reading and high ones a strictly larger one. For example, lowLast
   * 10 and volume 1000 against Last 9.5 and Volume 800 return null and record nothing. While
   * triggered is true every call returns null.
   */
  public final synchronized Vector checkTriggers()
  {
    if (this.triggered)
      return null;
    Vector localVector = new Vector();
    Enumeration localEnumeration;
    if (this.lowLast != 0.0F)
    {
      Reading localReading;
      if ((localReading = (Reading)this.stock.getValue("Last")).getNumber() < this.lowLast)
        localVector.addElement(this.stock + " - Low Last Alert - limit:" + this.lowLast + " actual:" + localReading);
      else
        return null;
    }
    if (this.lowBid != 0.0F)
    {
      Reading localReading;
      if ((localReading = (Reading)this.stock.getValue("Bid")).getNumber() < this.lowBid)
        localVector.addElement(this.stock + " - Low Bid Alert - limit:" + this.lowBid + " actual:" + localReading);
      else
        return null;
    }
    if (this.lowVarPercent != Float.MIN_VALUE)
    {
      Reading localReading;
      if ((localReading = (Reading)this.stock.getValue("Var_%")).getNumber() < this.lowVarPercent)
        localVector.addElement(this.stock + " - Low Var_% Alert - limit:" + this.lowVarPercent + " actual:" + localReading);
      else
        return null;
    }
    if (this.highLast != 0.0F)
    {
      Reading localReading;
      if ((localReading = (Reading)this.stock.getValue("Last")).getNumber() > this.highLast)
        localVector.addElement(this.stock + " - High Last Alert - limit:" + this.highLast + " actual:" + localReading);
      else
        return null;
    }
    if (this.highBid != 0.0F)
    {
      Reading localReading;
      if ((localReading = (Reading)this.stock.getValue("Bid")).getNumber() > this.highBid)
        localVector.addElement(this.stock + " - High Bid Alert - limit:" + this.highBid + " actual:" + localReading);
      else
        return null;
    }
    if (this.highVarPercent != Float.MIN_VALUE)
    {
      Reading localReading;
      if ((localReading = (Reading)this.stock.getValue("Var_%")).getNumber() > this.highVarPercent)
        localVector.addElement(this.stock + " - High Var_% Alert - limit:" + this.highVarPercent + " : " + localReading);
      else
        return null;
    }
    if (this.volume != 0)
    {
      Reading localReading;
      if ((localReading = (Reading)this.stock.getValue("Volume")).getNumber() > this.volume)
        localVector.addElement(this.stock + " - High Volume Alert - limit:" + this.volume + " actual:" + localReading);
      else {
        return null;
      }
    }
    // triggered is set inside the loop, so an alert with no limits set returns an empty Vector and
    // stays active.
    for (localEnumeration = localVector.elements(); 
      localEnumeration.hasMoreElements(); ) {
      this.triggered = true;
      String str = (String)localEnumeration.nextElement();
      triggeredAlerts.addElement(str);
    }
    return localVector;
  }

  public PriceAlert(Stock paramStock, Properties paramProperties, String paramString) {
    this(paramStock);
    // Restores the seven limit keys through setValueAt, so each restored limit also calls
    // stock.addEntry, and text new Float cannot parse throws NumberFormatException; a saved action
    // then replaces the defaultAction copied by the other constructor.
    for (int i = 1; i < FIELD_KEYS.length - 3; i++)
      if (paramProperties.containsKey(paramString + FIELD_KEYS[i]))
        setValueAt(FIELD_KEYS[i], new Float(paramProperties.getProperty(paramString + FIELD_KEYS[i])));
    if (paramProperties.containsKey(paramString + "action"))
      this.action = Integer.parseInt(paramProperties.getProperty(paramString + "action"));
  }

  public PriceAlert(Stock paramStock)
  {
    // A new alert starts with the current shared defaultAction, replacing the field initializer's
    // 1.
    this.stock = paramStock; this.action = defaultAction;
  }
}
