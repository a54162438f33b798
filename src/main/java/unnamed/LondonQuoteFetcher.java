/*
 * Fetches London-market quotes: a HtmlQuoteFeed of kind 10 whose URL is a fixed query address
 * followed by the parent's symbol list.
 */
package unnamed;

import java.util.Observer;

public class LondonQuoteFetcher extends HtmlQuoteFeed implements Runnable {
	public final String buildUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append("http://quote.yahoo.co.uk/quotes/ukie/quote?detailed=t&market=L&symbols=");
		sb.append(super.buildUrl());
		return sb.toString();
	}
public LondonQuoteFetcher(Observer observer){
  super(10, "", observer);
    super.compilePattern();
}
}
