/*
 * Base class for HTML quote sources that share one detailed-quote page layout. The constructor
 * sets a pattern that captures thirteen fields, named in columnNames in capture order with the
 * symbol in group 2, and then compiles it. filter cleans page text before it is matched.
 */
package unnamed;

import java.util.Observer;

import org.apache.oro.text.regex.Util;

public abstract class HtmlQuoteFeed extends QuoteSource implements Runnable
{
  /**
   * Tags are replaced with spaces first, then whitespace runs are replaced, and numeric entities
   * are decoded last.
   */
  public final String filter(String s, long timestamp)
  {
    s = Util.substitute(matcher, AppUtils2.htmlTagPattern, AppUtils2.spaceReplacement, s, Util.SUBSTITUTE_ALL);
    return AppUtils2.decodeNumericEntities(
      Util.substitute( matcher, AppUtils2.whitespacePattern, AppUtils2.spaceReplacement, s, Util.SUBSTITUTE_ALL));
  }


  public HtmlQuoteFeed(int id, String marketSuffix, Observer o)
  {
    super(o, id);
    symbolColumn = 2;
    // Empty alternatives let a missing time or number match as an empty group instead of failing
    // the whole match. A trailing %, B or M after a number is left out of the capture.
    patternText =
      "(\\w+[^<>()\r\n]+)\\s+\\(([\\w]+)[^()]*\\).*?"
      + "Last Trade\\s*(\\d{1,2}[:hH]\\d{2}(?:[AP]M)?|\\w+\\s\\d+|[\\d/]{3,}|"
      + ")\\s+.*?[^\\d+-]*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?"
      + "Change[^\\d+-]*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?\\s*"
      + "\\(([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\)\\s+.*?"
      + "Prev Close[^\\d+-]*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?"
      + "Volume[^\\d+-]*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?"
      + "Day's Range[^\\d+-]*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?"
      + "-[^\\d+-]*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?"
      + "Bid[^\\d+-]*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?"
      + "Ask[^\\d+-]*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?"
      + "Open-?[^\\d+-]*([-+]?\\d+[\\d,]*(?:\\.\\d+)?|N/A|)[%BM]?\\s+.*?"
      ;
    columnNames = new String[] {
      "Description",
      "Symbol",
      "Time",
      "Last",
      "Var.",
      "Var_%",
      "Prev_Cls",
      "Volume",
      "Low",
      "High",
      "Bid",
      "Ask",
      "Open"
    };
    super.compilePattern();
  }
}
