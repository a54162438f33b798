/*
 * QuoteSource set up with symbol column 2, a pattern text and a list of column names that the
 * compiled pattern uses; buildUrl returns the parent's URL unchanged.
 */
package unnamed;

import java.util.Observer;

public class StockTable extends QuoteSource implements Runnable {
	public String buildUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append(super.buildUrl());
		return sb.toString();
	}
public StockTable(int kind, Observer observer){
super(observer, kind);
symbolColumn=2;
patternText="";
columnNames=
	new String[] {
	"Description", "Symbol", "Time", "Last", "Var.", "Var_%","",
	"Volume", "Div_Date", "", "High", "", "",
	"Open", "", "Ex-Div", "", "Yr_High", "", "", "", "", "",
	};
super.compilePattern();
}
/**
 * Runs the kind-13 constructor first, then swaps in the first seven column names and compiles the
 * pattern again so it matches the shorter layout.
 */
public StockTable(Observer observer){
this(13,observer);
symbolColumn=2;
patternText="";
columnNames=
	new String[] {
	"Description", "Symbol", "Time", "Last", "Var.", "Var_%","",
	};
super.compilePattern();
}
}
