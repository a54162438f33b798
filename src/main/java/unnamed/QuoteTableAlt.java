/*
 * StockTable of kind 8 whose URL is just the symbols joined with an empty separator; its pattern
 * is compiled once more after construction.
 */
package unnamed;

import java.util.Observer;

public class QuoteTableAlt extends StockTable implements Runnable {
	public final String buildUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append(super.joinSymbols(""));
		return sb.toString();
	}
public QuoteTableAlt(Observer observer){
super(8, observer);
    super.compilePattern();
}
}
