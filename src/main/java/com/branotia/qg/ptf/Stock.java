/*
 * Models one portfolio holding: detectCountry derives a country index from the symbol, and the
 * market data item is looked up in DbItem.registry by symbol plus country code, or created. Trades
 * and price alerts live in two Vectors; every trade add or remove replays all trades in
 * recalculate, which publishes position figures into values as Readings. When update receives a
 * DbItem, the potential result is rebuilt from its "Last" reading, observers are told, and alerts
 * are checked. getValue reads values first and then the DbItem. saveTo and the Properties
 * constructor write and read alerts, trades and the comment under prefixed keys.
 */
package com.branotia.qg.ptf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import unnamed.AppUtils2;
import unnamed.DbItem;
import unnamed.PriceAlert;
import unnamed.QuoteConstants;
import unnamed.Reading;
import unnamed.StockTrade;

public class Stock extends Observable implements Cloneable, Comparable, Observer, QuoteConstants, PropertyChangeListener {

	public final Vector trades = new Vector();

	public final Vector alerts = new Vector();

	/**
	 * Signed position size: a sell beyond the held amount flips it negative.
	 */
	public float quantity = 0.0F;

	/**
	 * Average entry price of the open position; reset to the trade price when the position flips
	 * sides.
	 */
	public float cost = 0.0F;

	public float potentialResult = 0.0F;

	public float result = 0.0F;

	public float realizedResult = 0.0F;

	public float capital = 0.0F;

	/**
	 * Per-stock readings such as Quantity, Cost, Result and Comment; getValue checks them before
	 * the DbItem.
	 */
	public final Hashtable values = new Hashtable();

	/**
	 * Index into COUNTRY_CODES, fixed once by the constructor.
	 */
	public final int countryIndex;

	public DbItem data;

	public String symbol;

	public String description;

	/**
	 * Order matters: detectCountry relies on index 1 being "ca", 5 "fr", 11 "us" and 13 "ux".
	 */
	public static final String[] COUNTRY_CODES = { "au", "ca", "ch", "de", "es", "fr", "it", "no", "nz", "se", "uk", "us", "fx", "ux" };

	public final void saveTo(Properties props, String prefix) {
		/* Save alert info */
		for (int i = 0, saved = 0, length = this.alerts.size(); i < length; i++) {
			PriceAlert alert = (PriceAlert) this.alerts.elementAt(i);
			// Alerts already triggered are not written; the others are numbered without gaps.
			if (!alert.triggered) alert.saveToProperties(props, prefix + "alert|" + saved++ + "|");
		}
		/* Save trade info */
		for (int i = 0, length = this.trades.size(); i < length; i++) {
			StockTrade trade = (StockTrade) this.trades.elementAt(i);
			// Indices run 0..n-1 without gaps, because the Properties constructor reads upward and
			// stops at the first missing index; it reads under prefix + symbol + "|", so the
			// prefix passed here must end that way to round-trip.
			trade.saveToProperties(props, prefix + "trade|" + i + "|");
		}
		/* Save comment info */
		if (this.values.containsKey("Comment")) props.put(prefix + "comment", URLEncoder.encode(this.values.get("Comment").toString()));
	}

	public final boolean equals(Object aStock) {
		// Equality and hashCode both use getKey, so two Stocks with the same symbol and country
		// are interchangeable in Vector.contains and hashed collections.
		return aStock instanceof Stock && this.getKey().equals(((Stock) aStock).getKey());
	}

	private final void recalculate() {
		this.capital = 0.0F;
		this.result = 0.0F;
		this.realizedResult = 0.0F;
		this.cost = 0.0F;
		this.quantity = 0.0F;
		// One timestamp shared by all four published readings.
		final long currentTime = System.currentTimeMillis();
		// The replay below depends on trade order, since average cost and realized result build up
		// step by step.
		AppUtils2.sortVector(this.trades);
		for (int i = 0; i < this.trades.size(); i++) {
			final StockTrade trade = (StockTrade) this.trades.elementAt(i);
			// The mask 0x13 selects bits 0, 1 and 4, so only trades of type 0, 1 or 4 affect the
			// position; others are skipped. Example: buy 10 at 5 gives cost 5; selling -4 at 8
			// closes part and adds -4*(5-8)=12; selling -10 at 9 flips, adding 6*(9-5)=24, with
			// cost 9 and quantity -4.
			if ((1 << trade.type & 0x13) != 0) {
				if (Math.abs(trade.quantity) > Math.abs(this.quantity) && Math.abs(trade.quantity) > Math.abs(this.quantity + trade.quantity)) {
					/* flipping the position to the other side */
					this.realizedResult += this.quantity * (trade.price - this.cost);
					this.cost = trade.price;
				} else {
					if (Math.abs(this.quantity + trade.quantity) < Math.abs(this.quantity)) this.realizedResult += trade.quantity * (this.cost - trade.price);/*
																																			 * closing
																																			 * part
																																			 * or
																																			 * full
																																			 * position
																																			 */else this.cost = (this.cost * this.quantity + trade.price * trade.quantity) / (trade.quantity + this.quantity);/*
																																																				 * adding
																																																				 * to
																																																				 * position
																																																				 */
				}
				this.quantity += trade.quantity;
			}
		}
		this.capital = this.cost * this.quantity;
		// potentialResult is not recomputed here; it keeps the value from the last price update
		// until the next DbItem notification.
		this.result = this.realizedResult + this.potentialResult;
		this.values.put("Quantity", new Reading(new Float(this.quantity), currentTime));
		this.values.put("Cost", new Reading(new Float(this.cost), currentTime));
		// Int casts truncate toward zero, so a result of 36.9 is shown as 36.
		this.values.put("Result", new Reading(new Integer((int) this.result), currentTime));
		this.values.put("Capital", new Reading(new Integer((int) this.capital), currentTime));
	}

	private final void updatePotentialResult(final boolean notify) {
		final Reading readingLast = (Reading) this.data.get("Last");
		final float last = readingLast != null ? readingLast.getNumber() : 0.0F;
		// Recomputes only when a non-zero Last price exists and either its trend is non-zero or
		// notify forces it. Example: last 9, cost 5, quantity -4 gives a potential result of -16.
		if (readingLast != null && (readingLast.trend != 0 || notify) && last != 0.0F) {
			final long currentTime = System.currentTimeMillis();
			this.potentialResult = (last - this.cost) * this.quantity;
			this.result = this.realizedResult + this.potentialResult;
			this.values.put("Result", new Reading(new Integer((int) this.result), currentTime));
			this.values.put("Potential Result", new Reading(new Integer((int) this.potentialResult), currentTime));
		}
	}

	/*****************************************************************
	 * Intercepts updates from this Stock's own DbItem and forwards
	 * other notifications to the observers, except a few special fields.
	 ****************************************************************/
	public final void update(final Observable o, Object arg) {
		// Observable.notifyObservers does nothing unless setChanged was called first.
		setChanged();
		if (arg instanceof DbItem) {
			// Potential result is refreshed before observers run, so they read the new Result;
			// alerts are checked afterwards.
			this.updatePotentialResult(false);
			this.notifyObservers(this);
			this.fireAlerts();
		} else if (!"news.length".equals(arg) && !"QG_chart".equals(arg))/*
																																			 * ignore
																																			 * these
																																			 * special
																																			 * fields
																																			 */this.notifyObservers(arg); // normal
		// case,
		// just
		// forward
	}

	public final String toString() {
		// Example: description "ABC" with three trades gives "ABC (3)".
		return this.description + (this.trades.size() > 0 ? " (" + this.trades.size() + ")" : "");
	}

	public final void setComment(final String text) {
		// A comment reading carries timestamp 0 instead of the current time.
		this.values.put("Comment", new Reading(text, 0L));
	}

	public final boolean removeEntry(final Object anEntry) {
		if (anEntry instanceof StockTrade && this.trades.contains(anEntry)) {
			this.trades.removeElement(anEntry);
			// Only a trade removal changes position figures, so alerts need no recalculation.
			this.recalculate();
		} else if (anEntry instanceof PriceAlert && this.alerts.contains(anEntry)) this.alerts.removeElement(anEntry);
		return true; // value shouldn't be examined
	}

	public final void propertyChange(final PropertyChangeEvent ev) {
		final String key = ev.getPropertyName();
		if (key.equals("display.only.symbol")) /* no action is taken for this property */;
	}

	public final Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow: the copy shares the trades, alerts and values containers with
		// the original.
		return super.clone();
	}

	public static int detectCountry(final Stock stock) {
		int result = -1;
		// Mutates the stock: the symbol is uppercased and trimmed here and may lose its extension
		// below; it must be non-null and non-empty, since charAt(0) is read when there is no dot.
		stock.symbol = stock.symbol.toUpperCase().trim();
		int dotIndex = stock.symbol.lastIndexOf('.');
		if (dotIndex != -1) {
			// Uppercasing lets the exact equals checks for "M", "TO" and "VC" below match.
			final String extension = stock.symbol.substring(dotIndex + 1).toUpperCase();
			for (int i = 0; i < Stock.COUNTRY_CODES.length; i++) {
				if (extension.equalsIgnoreCase(Stock.COUNTRY_CODES[i])) {
					// The description is replaced only while it still equals the symbol, so a
					// user-given description survives.
					if (stock.symbol.equalsIgnoreCase(stock.description)) stock.description = stock.symbol.substring(0, dotIndex);/*
																																												 * set
																																												 * alternate
																																												 * description
																																												 */
					stock.symbol = stock.symbol.substring(0, dotIndex);/*
																															 * remove
																															 * the
																															 * extension
																															 */
					// five-letter US symbols ending in X get the "ux" code
					if (i == 11 && stock.symbol.length() == 5 && stock.symbol.charAt(stock.symbol.length() - 1) == 'X') result = 13;
					else result = i;
					break;
				}
			}
			// Unmatched extensions keep the dot in the symbol: "XYZ.TO" maps to Canada but its key
			// becomes "XYZ.TO.ca", while "XYZ.Q" falls to the US default.
			if (result == -1) if (extension.equals("M") || extension.equals("TO") || extension.equals("VC")) result = 1;/*
																																													 * Montreal,
																																													 * Toronto,
																																													 * Vancouver
																																													 * recognized
																																													 * as
																																													 * Canada.
																																													 */
			else result = 11;/* default is the US */
		} else {
			// Without an extension, "123" maps to fr and "ABCDX" to ux, while "ABC" maps to us.
			result = Character.isDigit(stock.symbol.charAt(0)) ? 5 :// fr
					stock.symbol.length() == 5 && stock.symbol.charAt(stock.symbol.length() - 1) == 'X' ? 13 :// ux
							11; // us
		}
		return result;
	}

	public final int compareTo(final Object anotherStock) {
		final Stock aStock = (Stock) anotherStock;
		// Orders by country index alone; stocks sharing a country compare as 0.
		if (this.countryIndex < aStock.countryIndex) return -1;
		else if (this.countryIndex > aStock.countryIndex) return 1;
		return 0;
	}

	public final int indexOfEntry(final Object entry) {
		if (entry instanceof PriceAlert) return this.alerts.indexOf(entry);
		if (entry instanceof StockTrade) {
			final int entryClass = ((StockTrade) entry).type;
			int result = -1;
			for (int i = 0, length = this.trades.size(); i < length; i++) {
				final StockTrade aTrade = (StockTrade) this.trades.elementAt(i);
				// Counts only trades of the entry's type and matches by identity, so the result is
				// its rank within that type. Example: types [0,1,0] with the entry third gives 1.
				if (aTrade.type == entryClass && ++result > -1) if (aTrade == entry) return result;
			}
			return -1;
		}
		return -1;
	}

	public final int hashCode() {
		return this.getKey().hashCode();
	}

	public final Vector getTradesOfType(final int type) {
		final Vector result = new Vector();
		StockTrade trade;
		for (int i = 0, length = this.trades.size(); i < length; i++) {
			trade = (StockTrade) this.trades.elementAt(i);
			if (trade.type == type) result.addElement(trade);
		}
		/* add placeholder */
		result.addElement(new StockTrade(this, type));
		return result;
	}

	/*****************************************************************
	 * Returns the unique identification key used internally by QG to
	 * identify this stock.
	 ****************************************************************/
	public final String getKey() {
		// Example: symbol "ABC" with countryIndex 3 gives "ABC.de"; the same key is used for the
		// registry lookup.
		return this.symbol + '.' + Stock.COUNTRY_CODES[this.countryIndex];
	}

	/*****************************************************************
	 * Returns the display name used by QG to show this stock.
	 ****************************************************************/
	public final String getDisplayName() {
		// Refreshes description from the Description value, which must be a Reading here, before
		// building a name such as "[de] ABC".
		this.description = AppUtils2.toTitleCase(((Reading) this.getValue("Description")).display);
		final StringBuffer result = new StringBuffer();
		if ("true".equals(AppUtils2.config.getProperty("display.country.extension", "true")))
			result.append("[").append(Stock.COUNTRY_CODES[this.countryIndex]).append("] ");
		// The symbol is shown only when the setting is "true" or the description equals the
		// symbol; otherwise the description is used.
		if ("true".equals(AppUtils2.config.getProperty("display.only.symbol", "false")) || this.symbol.equalsIgnoreCase(this.description))
			result.append(this.symbol);
		else result.append(this.description);
		return result.toString();
	}

	/*****************************************************************
	 * Returns the value of a variable for this stock element of portfolio.
	 ****************************************************************/
	public final Object getValue(String varName) {
		// values shadows the DbItem, so fields computed by recalculate win over same-named feed
		// fields; null when neither has the name.
		if (this.values.containsKey(varName)) return this.values.get(varName);
		if (this.data.contains(varName)) return this.data.get(varName);
		return null;
	}
	/**
	 * Constructor for Stock with a symbol and a description.
	 */
	public Stock(final String aSymbol, final String theDescription) {
		super();
		this.description = theDescription;
		this.symbol = aSymbol;
		// Must run before getKey is used, because it normalises the symbol the key is built from.
		this.countryIndex = Stock.detectCountry(this);
		this.data = (DbItem) DbItem.registry.get(this.getKey());
		// Reuses a registered item for the same key; otherwise a new one is made for this key and
		// country.
		if (this.data == null) this.data = new DbItem(this.getKey(), this.countryIndex);
		this.data.put("Description", this.description);
		this.data.put("Symbol", this.symbol);
		// With no trades yet, quantity and cost are 0, so a non-zero Last price gives a potential
		// result of 0; recalculate then publishes the initial readings.
		this.updatePotentialResult(true);
		this.recalculate();/*
												 * need to recalculate due to different potential result
												 */
	}
	/**
	 * Default constructor for Stock, the description is assumed to be the symbol.
	 */
	public Stock(final String aSymbol) {
		this(aSymbol, aSymbol);
	}

	public final boolean hasValue(final String varName) {
		if(this.data.contains(varName)) return true;
		if(this.values.containsKey(varName)) return true;
		return false;
	}

	public final boolean addEntry(final Object anEntry) {
		// Duplicates by equals are ignored; every new trade triggers a full replay.
		if (anEntry instanceof StockTrade && !this.trades.contains(anEntry)) {
			this.trades.addElement(anEntry);
			this.recalculate();
		} else if (anEntry instanceof PriceAlert && !this.alerts.contains(anEntry)) this.alerts.addElement(anEntry);
		return true; // value shouldn't be examined
	}

	public final void fireAlerts() {
		String message;
		final Enumeration alertEnum = this.alerts.elements();
		while (alertEnum.hasMoreElements()) {
			final PriceAlert alert = (PriceAlert) alertEnum.nextElement();
			// A null result means no trigger fired; otherwise each message runs the actions chosen
			// by the alert's action bits.
			final Vector alertMsgs = alert.checkTriggers();
			if (alertMsgs != null) {
				final Enumeration msgsEnum = alertMsgs.elements();
				while (msgsEnum.hasMoreElements()) {
					message = (String) msgsEnum.nextElement();
					// Perform alert actions
					if ((alert.action & 2) != 0) /* System BEEP */
						try {
							AppUtils2.toolkit.beep();
							// The beeps sleep on the calling thread, taking about 400 ms per
							// message.
							Thread.sleep(200);
							AppUtils2.toolkit.beep();
							Thread.sleep(200);
							AppUtils2.toolkit.beep();
						} catch (final Exception ex) {
							ex.printStackTrace();
						}
					if ((alert.action & 4) != 0)/* MAIL */
					AppUtils2.sendMail(AppUtils2.config.getProperty("alert.e-mail"), message, AppUtils2.config.getProperty("mail.relay"), "QGMailer v1");
					if ((alert.action & 1) != 0) /*
																															 * "alert.notify"
																															 * events
																															 * are
																															 * sent
																															 * for
																															 * visual
																															 * notification
																															 */try {
						AppUtils2.vetoSupport.fireVetoableChange("alert.notify", null, message);
					} catch (final PropertyVetoException pvEx) {
						pvEx.printStackTrace();
					}
					try {/* always notify for alert logging */
						// Logging runs for every message whatever the action bits; a veto is only
						// printed and the loop continues.
						AppUtils2.vetoSupport.fireVetoableChange("alert.log", null, message);
					} catch (final PropertyVetoException pvEx) {
						pvEx.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Constructor for Stock that uses information loaded into a Properties element.
	 */
	public Stock(String aSymbol, final Properties props, final String prefix) {
		// The decoded symbol builds the stock, but keys below use the encoded aSymbol as written
		// by the saving side.
		this(AppUtils2.urlDecode(aSymbol)); // decode serialized string
		String alertPrefix = prefix + aSymbol + "|alert|";
		// A failing entry is printed and skipped while the index keeps advancing, so later entries
		// still load; reading stops at the first index without an "|action" key.
		for (int i = 0; props.containsKey(alertPrefix + i + "|action"); i++) try {
			new PriceAlert(this, props, alertPrefix + i + "|");
		} catch (final Exception e) {
			e.printStackTrace();
		}
		String tradesPrefix = prefix + aSymbol + "|trade|";
		for (int i = 0; props.containsKey(tradesPrefix + i + "|date"); i++) try {
			new StockTrade(this, props, tradesPrefix + i + "|");
		} catch (final Exception e) {
			e.printStackTrace();
		}
		tradesPrefix = prefix + aSymbol + "|comment";
		// The comment key is removed from props as it is read.
		if (props.containsKey(tradesPrefix)) this.setComment(AppUtils2.urlDecode((String) props.remove(tradesPrefix)));
	}

	public void finalize() throws Throwable {
	}

}
