/*
 * Keeps one cache table per chart type that maps a quote to the worker fetching its chart image,
 * or to the observer itself when AppUtils2.enabled is off. registerChart picks the table from the
 * observer's update count and, for quote kinds 1, 11 and 13, creates a ChartLoader whose
 * constructor starts a low-priority thread. run loops while the loader still holds quotes: it
 * waits out the type's refresh interval, fetches the image and stores it in a cache file or on the
 * quote, then notifies the quote's observers with "QG_chart". release empties a loader's quote
 * list so its loop ends, and run's finally removes the cache entry.
 */
package unnamed;

import com.branotia.qg.jfc.QGList;
import com.branotia.qg.ptf.Stock;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

public class ChartLoader extends DataSource implements Runnable {
	// minimum age of a cached chart file, indexed by chart type
	public static final int[] refreshIntervals =
	new int[] {};
	/**
	 * Folder prefix per chart type, used only by buildChartPath for types 4, 6, 7 and 8.
	 */
	public static final String[] folders = new String[] {
			"", "", "", "", "", "", "", "", "",
			};
	public DbItem quote;
	public int chartType = -1;
	/**
	 * Nine tables indexed by chart type, each mapping a quote Observable to a ChartLoader or a
	 * RefreshableObserver; the static block fills every slot so lookups never see a null table.
	 */
	public static final Hashtable[] chartCache = new Hashtable[9];
	static{
		for(int n = 0; n < chartCache.length; n++){
			chartCache[n] = new Hashtable();
		}
	}
	/**
	 * Types 0 to 3 return the symbol unchanged. Types 4, 6, 7 and 8 lower-case it and turn '^'
	 * into '_', giving folder/first-char/symbol.gif, so "^FTSE" yields folders[type] +
	 * "/_/_ftse.gif". Type 5 gives "bp" → "b/bp.gif" without the '^' swap. Other types return
	 * null, and an empty symbol throws at charAt(0).
	 */
	public static final String buildChartPath(String symbol, int type){
		switch(type){
		case 0:
			return new StringBuffer().append(symbol).toString();
		case 1:
			return new StringBuffer().append(symbol).toString();
		case 2:
			return new StringBuffer().append(symbol).toString();
		case 3:
			return new StringBuffer().append(symbol).toString();
		case 6: case 7: case 4: case 8:
			return new StringBuffer()
					.append(folders[type])
					.append('/')
					.append(symbol.toLowerCase()
						.replace('^', '_')
						.charAt(0))
					.append('/')
					.append(symbol.toLowerCase().replace('^', '_'))
					.append(".gif")
					.toString();
		case 5:
			return new StringBuffer()
					.append(symbol.toLowerCase().charAt(0))
					.append('/')
					.append(symbol.toLowerCase())
					.append(".gif")
					.toString();
		default:
			return null;
		}
	}
	public final String buildUrl(){
		return buildChartPath(quote.get("Symbol").toString(), chartType);
	}
	/**
	 * Clearing the loader's quotes makes run's while test fail after its current pass, so the
	 * thread ends and its finally drops the cache entry.
	 */
	public static final void release(Observable quote, Observer chart){
  int n = -1;
  if (chart instanceof QGList) {
			n = ((QGList) chart).getUpdateCount();
		} else if (chart instanceof RefreshableObserver) {
			n = ((RefreshableObserver) chart).getUpdateCount();
		} else {
			System.out.println("ChartSource.release(" + chart + ")");
		}
		Object chartLoader = chartCache[n].get(quote);
		if(chartLoader instanceof ChartLoader){
			((ChartLoader) chartLoader).quotes.clear();
		}
	}
public static final void releaseAll(){
  for (int n = 0; n < chartCache.length; n++) {
    // Entries that are bare observers are put back through registerChart, so with
    // AppUtils2.enabled now on they can get a real loader; loader entries are removed and their
    // thread interrupted, which breaks a pending sleep.
    for (Enumeration e = chartCache[n].keys(); e.hasMoreElements();) {
      Observable quote = (Observable) e.nextElement();
      Object chartLoader = chartCache[n].remove(quote);
      if (chartLoader instanceof RefreshableObserver) {
        registerChart(quote, (RefreshableObserver) chartLoader);
        continue;
      }
      ChartLoader cl = (ChartLoader) chartLoader;
      cl.worker.interrupt();
    }
  }
}
	public static final void registerChart
		(Observable quote, RefreshableObserver chart){
  int n = -1;
  if (chart instanceof QGList) {
			n = ((QGList) chart).getUpdateCount();
		} else if (chart instanceof RefreshableObserver) {
			n = ((RefreshableObserver) chart).getUpdateCount();
		} else {
			try {
				throw new Exception();
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				return;
			}
		}
// At most one entry per quote per chart type; a repeat registration is ignored.
if(chartCache[n].containsKey(quote)){
			return;
}
		// With charts disabled the observer itself is cached, and releaseAll later re-registers
		// it.
		if(!AppUtils2.enabled){
			chartCache[n].put(quote, chart);
			return;
		}
		DbItem qItem = (DbItem) quote;
		switch(qItem.kind){
		case 1:
		case 11:
		case 13:
			chartCache[n].put(quote, new ChartLoader(qItem, chart));
			break;
		default:
			break;
		}
	}
	/**
	 * chartType equals the cache index registerChart used, which run's finally relies on to remove
	 * the right entry. The thread starts before the constructor returns, so every field it reads
	 * is set first.
	 */
	public ChartLoader(DbItem item, RefreshableObserver observer){
		this(observer, item.kind);
		this.chartType = observer.getUpdateCount();
		super.addQuote(item);
		quote = item;
		worker = new Thread(this, quote + "." + chartType);
worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();
	}
	public ChartLoader(Observer observer, int market){
		super(observer, market);
	}
public final void run(){
try{
while(quotes.size() > 0){
                long lastRefreshed = 0L;
                final long t0 = System.currentTimeMillis();
		if(AppUtils2.applet == null){
                File chartFile = new File(
                  AppUtils2.cacheDir,
                  quote.get("Symbol") + "." + Stock.COUNTRY_CODES[quote.kind]
                  + '.' + chartType
                );
                if(chartFile.exists()){
                  lastRefreshed = chartFile.lastModified();
                }
                // Sleeps for whatever is left of the interval since the file was last written:
                // with an interval of 60000 ms and a file written 20000 ms ago it sleeps 40000 ms;
                // a missing file leaves lastRefreshed at 0, so it does not wait.
                Thread.sleep(Math.max(
                  0L,
                  refreshIntervals[chartType] - (t0 - lastRefreshed)
                ));
                final byte[] ba = AppUtils2.fetchUrl(
                  new URL(buildUrl()),
                  observer
                );
                FileOutputStream fos = new FileOutputStream(chartFile);
                fos.write(ba);
                fos.close();
		}else{
			final byte[] ba = AppUtils2.fetchUrl(
                  new URL(buildUrl()),
                  observer
                );
			// Without a cache directory the bytes are kept on the quote under a key made from the
			// chart type.
			quote.put("QG_chart." + chartType, ba);
		}
		                 quote.setChanged();
		                 quote.notifyObservers("QG_chart");
}
                }catch(Exception e){
                  handleError(e, this);
                }finally{
		// Runs on normal exit and on error alike, so a later registerChart can start a new loader
		// for this quote.
		chartCache[chartType].remove(quote);
                }
	}
}
