/*
 * Fetches quotes for market S: a HtmlQuoteFeed of kind 9 whose URL is a fixed query address
 * followed by the parent's symbol list.
 */
package unnamed;

import java.util.Observer;

public class ShareQuoteFetcher extends HtmlQuoteFeed implements Runnable {
	public final String buildUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append("http://quote.yahoo.co.uk/quotes/ukie/quote?detailed=t&market=S&symbols=");
		sb.append(super.buildUrl());
		return sb.toString();
	}
public ShareQuoteFetcher(Observer observer){
  super(9, "", observer);
    super.compilePattern();
}
}
