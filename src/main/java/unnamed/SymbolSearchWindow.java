/*
 * Provides a window that looks up stock symbols by name on a quote site for a chosen market, so
 * matches can be added to the current table. Search actions create a SearchThread, which calls
 * searchSymbols and so fetchSymbols. That downloads the market's search page and pulls symbol and
 * name pairs out with a regular expression. Results show as Stock objects in resultList; selecting
 * one shows its symbol and enables To List, and double-clicking adds it. The market index is saved
 * to the config on close and restored at build.
 */
package unnamed;

import com.branotia.qg.jfc.BaseWindow;
import com.branotia.qg.jfc.TableData;
import com.branotia.qg.ptf.Stock;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SymbolSearchWindow extends BaseWindow implements
        ListSelectionListener {
    /**
     * Holds Stock objects after a search. SearchThread, AddToListAction and the double-click
     * handler all read or replace its contents.
     */
    public final JList resultList = new JList();
    /**
     * Box position i shows COUNTRY_CODES[marketOrder[i]]. fetchSymbols uses the same i to index
     * marketUrls directly.
     */
    public final JComboBox marketBox = new JComboBox(marketNames);
    public final JTextField searchField = new JTextField();
    public final JButton searchButton = new JButton("Search");
    public final JButton cancelButton = new JButton("Cancel");
    public final JButton toListButton = new JButton("To List");
    /**
     * Thread of the latest search, or null before the first. CancelSearchAction checks whether it
     * is alive to choose between stopping it and closing the window.
     */
    public SearchThread searchThread;
    /**
     * The frame's glass pane. It is shown with a wait cursor and a blocking mouse listener while a
     * search runs.
     */
    public final Component glassPane = frame.getGlassPane();

    /**
     * Matches a link whose href starts with /q? or /quotes. Group 1 is the link text of word
     * characters, dots and carets, and group 2 is the text after the closing tag up to the next
     * tag or line break; SearchThread uses them as symbol and name.
     */
    public static String linkPattern = "<a\\s+href=\"?/(?:q\\?|quotes)[^<>]+>([\\w\\.^]+)</a>\\s*(\\w[^<>\n\r]*)";
    /**
     * Compiled once, case-insensitive, in the static block.
     */
    public static Perl5Pattern compiledLinkPattern;

    /**
     * Search URL prefixes. fetchSymbols appends the search text to the one at the market box's
     * selected index, so each of the box's 11 positions needs an entry here.
     */
    public static String[] marketUrls = { "http://quote.yahoo.com/l?o=t&s=",
            "http://quote.yahoo.com/l?o=t&s=",
            "http://quote.yahoo.co.uk/quotes/ukie/search?market=P&search=",
            "http://quote.yahoo.co.uk/quotes/ukie/search?market=L&search=",
            "http://quote.yahoo.co.uk/quotes/ukie/search?market=F&search=",
            "http://quote.yahoo.co.uk/quotes/ukie/search?market=O&search=",
            "http://quote.yahoo.co.uk/quotes/ukie/search?market=S&search=",
            "http://quote.yahoo.com.au/quotes/au/search?market=A&search=",
            "http://quote.yahoo.com.au/quotes/nz/search?market=N&search=",
            "http://quote.yahoo.co.uk/quotes/ukie/search?market=M&search=",
            "http://quote.yahoo.co.uk/quotes/ukie/search?market=MCE&search=" };
    /**
     * Maps each market box position to an index into Stock.COUNTRY_CODES, e.g. position 0 shows
     * COUNTRY_CODES[11].
     */
    public static final int[] marketOrder = { 11, 1, 5, 10, 3, 7, 9, 0, 8, 6, 4 };

    /**
     * Filled by the static block, with one name per marketOrder entry.
     */
    public static final String marketNames[] = new String[marketOrder.length];

    static {
        // A failed compile is only printed, which leaves compiledLinkPattern null.
        try {
            compiledLinkPattern = (Perl5Pattern) AppUtils2.regexCompiler.compile(
                    linkPattern, Perl5Compiler.READ_ONLY_MASK | Perl5Compiler.CASE_INSENSITIVE_MASK);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        for (int i = 0; i < marketNames.length; i++)
            marketNames[i] = Stock.COUNTRY_CODES[marketOrder[i]];
    }

    public final void windowClosed(WindowEvent windowevent) {
        // Saves the market index. buildLayout restores it from the same key and defaults to 1.
        AppUtils2.config.put("search.country", String
                .valueOf(marketBox.getSelectedIndex()));
        super.windowClosed(windowevent);
    }

    /**
     * Runs on every selection change, adjusting ones included. Enables To List if it is off, and
     * shows the symbol unless the selection was cleared and getSelectedValue returned null.
     */
    public final void valueChanged(ListSelectionEvent listselectionevent) {
        if (!toListButton.isEnabled())
            toListButton.setEnabled(true);
        Stock stock = (Stock) resultList.getSelectedValue();
        if (stock != null)
            setStatusText(new StringBuffer().append("Symbol: ").append(stock.symbol)
                    .toString());
    }

    /**
     * Downloads the search page for name in the selected market, converts it with htmlToText and
     * collects each pattern match as a {group 1, group 2} pair in page order. On any exception it
     * prints it and returns the pairs found so far, possibly none, so it never returns null.
     */
    private final Vector fetchSymbols(SymbolSearchWindow symbolSearchWindow,
            String name) {
        Vector vector = new Vector();
        try {
            String html = new String(AppUtils2.fetchUrl(new URL(new StringBuffer().append(
                    marketUrls[(marketBox.getSelectedIndex())]).append(name)
                    .toString()), symbolSearchWindow));
            html = AppUtils2.htmlToText(html);
            PatternMatcherInput input = new PatternMatcherInput(html);
            Perl5Matcher matcher = new Perl5Matcher();
            // contains moves the input past each match, so the loop visits successive matches and
            // stops when none remain.
            while (matcher.contains(input, compiledLinkPattern)) {
                MatchResult match = matcher.getMatch();
                vector.addElement(new String[] { match.group(1),
                        match.group(2) });
            }
            return vector;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return vector;
    }

    /**
     * A double-click on the result list adds the stock at the nearest row to the current table.
     * locationToIndex gives -1 only for an empty list, which is skipped, and every click still
     * reaches the base window.
     */
    public final void mouseClicked(MouseEvent mouseevent) {
        if (mouseevent.getClickCount() > 1
                && mouseevent.getComponent() == resultList) {
            int i = resultList.locationToIndex(mouseevent.getPoint());
            if (i >= 0) {
                Stock stock = (Stock) resultList.getModel()
                        .getElementAt(i);
                TableData.currentTable.addStock(stock);
            }
        }
        super.mouseClicked(mouseevent);
    }

    /**
     * Sets size, title and the window id "ts" before the base layout, then builds the parameter
     * panel, result list and listeners. The market index is parsed from "search.country" with
     * default 1. A non-numeric value throws NumberFormatException, and an index out of range makes
     * setSelectedIndex throw IllegalArgumentException.
     */
    public final void buildLayout(int i) {
        windowSize.setSize(380, 450);
        super.setWindowTitle("Stock Symbol Search");
        windowId = "ts";
        frame.setBounds(0, 0, windowSize.width, windowSize.height);
        super.buildLayout(i);
        // The glass pane stays hidden until SearchThread shows it. While shown, its wait cursor
        // and mouse listener keep clicks from reaching the controls beneath.
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glassPane.addMouseListener(new BlockingMouseAdapter());
        JComponent panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Search Parameters"));
        contentPanel.add(panel, "North");
        marketBox.setToolTipText("Select market");
        marketBox.setSelectedIndex(Integer.parseInt(AppUtils2.config
                .getProperty("search.country", "1")));
        JLabel label = new JLabel("Select Market:");
        JLabel label1 = new JLabel("Search:");
        searchField.setPreferredSize(new Dimension(100, 20));
        AppUtils2.addGridComponentDefaultPadding(panel, label, 0, 0, 2, 1, GridBagConstraints.NONE, GridBagConstraints.EAST, 0.0D, 0.0D, 5, 5, 5, 5);
        AppUtils2.addGridComponentDefaultPadding(panel, marketBox, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0D, 0.0D, 5, 5, 5, 5);
        AppUtils2.addGridComponentDefaultPadding(panel, label1, 3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.EAST, 0.0D, 0.0D, 5, 5, 5, 5);
        AppUtils2.addGridComponentDefaultPadding(panel, searchField, 4, 0, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0D, 0.0D, 5, 5, 5, 5);
        AppUtils2.addGridComponentDefaultPadding(panel, searchButton, 0, 1, 2, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0D, 0.0D, 5, 5, 5, 5);
        AppUtils2.addGridComponentDefaultPadding(panel, cancelButton, 2, 1, 2, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0D, 0.0D, 5, 5, 5, 5);
        AppUtils2.addGridComponentDefaultPadding(panel, toListButton, 4, 1, 2, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0D, 0.0D, 5, 5, 5, 5);
        // Enter in the field and the Search button both start a SearchThread. Only the button
        // checks for empty text.
        searchField.addActionListener(new SearchFieldAction(this));
        searchButton.addActionListener(new StartSearchAction(this));
        cancelButton.addActionListener(new CancelSearchAction(this));
        // To List starts disabled. valueChanged enables it on a selection, and SearchThread
        // disables it at each new search.
        toListButton.setEnabled(false);
        toListButton.addActionListener(new AddToListAction(this));
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.setBorder(BorderFactory.createTitledBorder("Search Results"));
        contentPanel.add(panel1, "Center");
        JScrollPane scrollpane = new JScrollPane(resultList);
        // The window itself handles selection and clicks on the list, through valueChanged and
        // mouseClicked.
        resultList.addListSelectionListener(this);
        resultList.addMouseListener(this);
        panel1.add(scrollpane, "Center");
        // Escape closes the window whenever focus is anywhere inside it.
        frame.getRootPane().registerKeyboardAction(
                new EscapeKeyAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Static route used by SearchThread. The first window supplies the market selection, and the
     * second is passed on to fetchUrl.
     */
    public static Vector searchSymbols(SymbolSearchWindow symbolSearchWindow,
            SymbolSearchWindow symbolSearchWindow1, String s) {
        return symbolSearchWindow.fetchSymbols(symbolSearchWindow1, s);
    }

    /**
     * Builds the full layout before the frame becomes visible.
     */
    public SymbolSearchWindow() {
        buildLayout(4);
        frame.setVisible(true);
    }
}
