/*
 * Shows a stock's news in an HTML editor pane. The constructor reads headline addresses and titles
 * from the stock's "news.*" values into newsItems, builds the layout, and loads either the chosen
 * headline or a per-symbol home page. Picking a headline, clicking a link and the "open" command
 * all lead to loadUrl, which shows a wait cursor and status message around setPage. The "save"
 * command writes the pane's text to a file.
 */
package unnamed;

import com.branotia.qg.jfc.BaseWindow;
import com.branotia.qg.ptf.Stock;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.io.FileWriter;
import java.net.URL;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class NewsWindow
  extends BaseWindow
	implements HyperlinkListener, ItemListener, WindowListener,
						 ActionListener, Observer, MouseListener {

	public final JEditorPane newsPane = new JEditorPane();

	/**
	 * Row k holds the address at index 0 and the headline title at index 1.
	 */
	public String[][] newsItems;
	/**
	 * Set only by loadUrl(String); clicked links call loadUrl(URL) directly and leave it
	 * unchanged.
	 */
	public String currentUrl;
	public String homeUrl;
	public Stock stock;
	public JComboBox newsSelector;

	public final void itemStateChanged(final ItemEvent itemevent) {
		// Only the SELECTED half of a selection change is handled, and a headline whose address
		// equals currentUrl is not reloaded.
		if (itemevent.getStateChange() == ItemEvent.SELECTED) {
			final String s = newsItems[newsSelector.getSelectedIndex()][0];

			if (!s.equals(currentUrl))
				loadUrl(s);
		}
	}

	public final void buildLayout(final int i) {
		windowSize.setSize(530, 550);
		// windowSize and windowId are set before super.buildLayout(i) so they are already in place
		// when it runs.
		windowId = "nv";
		super.buildLayout(i);
		newsPane.addMouseMotionListener(new LinkCursorListener(newsPane));

		if (newsItems != null) {
			newsSelector = new JComboBox(newsItems);
			// HeadlineModel holds the same String[] rows but displays only their titles, so the
			// combo box lists headlines while its index still maps back to newsItems.
			newsSelector.setModel(new HeadlineModel(newsItems));
			newsSelector.addItemListener(this);
			toolBar.setLayout(new BorderLayout());
			toolBar.add(newsSelector, BorderLayout.NORTH);
		}

		newsPane.setEditable(false);
		newsPane.addHyperlinkListener(this);

		final JScrollPane pane = new JScrollPane(newsPane);

		pane.getViewport().putClientProperty("EnableWindowBlit",
																				 Boolean.TRUE);

		contentPanel.add(pane, BorderLayout.CENTER);
	}

  public final void hyperlinkUpdate(HyperlinkEvent event) {
    HyperlinkEvent.EventType type = event.getEventType();
    // Only clicks (ACTIVATED) are handled; frame links are passed to the HTMLDocument so only the
    // target frame changes, and any other link replaces the page.
    if (type == HyperlinkEvent.EventType.ACTIVATED) {
      if (event instanceof HTMLFrameHyperlinkEvent) {
        ((HTMLDocument)newsPane.getDocument()).processHTMLFrameHyperlinkEvent(
        (HTMLFrameHyperlinkEvent)event);
      }
      else {
        URL url = event.getURL();
        loadUrl(url);
      }
    }
  }

	/**
	 * Rows of key and value: "menubar" names the menus, each "<name>Menu" lists its item keys with
	 * "-" between groups, and the "<key>Label", "Image", "Tooltip", "Action", "Mnemonic" and
	 * "Accelerator" rows describe each item.
	 */
	public final Object[][] getMenuData() {

		return new Object[][] {

			{ "menubar", new String[] { "news", "edit", "help" } },
			{ "newsMenu", new String[] { "open", "save", "-",

			"+toolbar", "+status", "-", "exit" } }, { "newsLabel",
			"News" }, { "newsMnemonic", "f" }, { "openLabel", "Go To..." },
			{ "openImage", "/images/open.gif" }, { "openTooltip", "Open a file" },
			{ "saveLabel", "Save" }, { "saveImage", "/images/save.gif" },
			{ "saveTooltip", "Save to a file" }, { "toolbarLabel", "Toolbar" },
			{ "toolbarAction", "toolbar-toggle" }, { "toolbarAccelerator", "T" },
			{ "statusLabel", "Status Bar" }, { "statusAction", "status-toggle" },
			{ "statusAccelerator", "S" }, { "exitLabel", "Exit" },
			{ "exitMnemonic", "x" }, { "exitAccelerator", "Q" },
			{ "editMenu", new String[] { "cut", "copy", "paste" } },
			{ "editLabel", "Edit" }, { "editMnemonic", "e" },
			{ "editAction", "close" }, { "cutLabel", "Cut" },
			{ "cutImage", "/images/cut.gif" },
			{ "cutTooltip", "Move selection to clipboard" },
			{ "cutAction", "cut-to-clipboard" }, { "cutAccelerator", "X" },
			{ "copyLabel", "Copy" }, { "copyImage", "/images/copy.gif" },
			{ "copyTooltip", "Copy selection to clipboard" },
			{ "copyAction", "copy-to-clipboard" }, { "copyAccelerator", "C" },
			{ "pasteLabel", "Paste" }, { "pasteImage", "/images/paste.gif" },
			{ "pasteTooltip", "Paste clipboard to selection" },
			{"pasteAction", "paste-from-clipboard"}, {"pasteAccelerator", "V"},
			{"helpMenu", new String[] {"topics", "-", "about"}},
			{"helpLabel", "Help"}, {"topicsLabel", "Topics"},
			{"topicsAction", "view-help"}, {"topicsObject", "News"},
			{"aboutLabel", "About..."}, {"aboutAction", "about-message"}

		};

	}

	public final Action[] getToolbarActions() {

		// The editor pane's own actions come first, followed by the base window's toolbar actions.
		return AppUtils.concatActions(newsPane.getActions(), super.getToolbarActions()

		);
	}

	/**
	 * "open" asks for an address to show; "save" writes the page to a chosen file.
	 */
	public final void actionPerformed(ActionEvent e) {
		if ("open".equals(e.getActionCommand())) {
			// The dialog starts with currentUrl; cancelling returns null and loads nothing.
			String address = JOptionPane.showInputDialog(frame, "Address:", currentUrl);
			if (address != null)
				loadUrl(address.trim());
		} else if ("save".equals(e.getActionCommand())) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
				try {
					// getText returns the pane's content as markup, written with the platform
					// default encoding; a failure is only printed.
					FileWriter writer = new FileWriter(chooser.getSelectedFile());
					writer.write(newsPane.getText());
					writer.close();
				} catch (Exception exception) {
					System.out.println("NewsView:" + exception);
				}
			}
		} else
			super.actionPerformed(e);
	}

  public final void loadUrl(URL url) {
    // The finally block resets the cursor and clears the status text even when setPage throws; the
    // exception is only printed.
    newsPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    setStatusText("Loading from network, please wait...");

		try {

      newsPane.setPage(url);

		} catch (Exception exception) {
			System.out.println("NewsView:" + exception);
		}

		finally {
			newsPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			setStatusText("");

		}
  }

  public final void loadUrl(String s) {
    // Recorded before parsing, so a malformed address still becomes currentUrl; new URL then
    // throws and the stack trace is printed, leaving the page unchanged.
    currentUrl = s;
    try {
      loadUrl(new URL(currentUrl));
    } catch(Exception ex) {
      ex.printStackTrace();
    }
	}

	public NewsWindow(final Stock stock, final int i) {
		int amount = 0;
		// A missing "news.length" value gives zero headlines; a number of 3 reads news.url.0 to
		// news.url.2 and news.title.0 to news.title.2.
		final Reading reading = (Reading) stock.getValue("news.length");

		if (reading != null)
			amount = (int) reading.getNumber();

		newsItems = new String[amount][2];
		this.stock = stock;

		for (int k = 0; k < amount; k++) {

			newsItems[k][0] =
				this.stock.getValue(new StringBuffer().append("news.url.").append(k)
					.toString()).toString();
			newsItems[k][1] =
				this.stock.getValue(new StringBuffer().append("news.title.").append(k)
					.toString()).toString();

		}

		// Built from the lowercased symbol: its first letter as a path segment, then the symbol
		// followed by ".html".
		homeUrl =
			new StringBuffer().append("http://biz.yahoo.com/n/").append(this.stock.symbol
				.toLowerCase().charAt(0)).append('/').append(
				this.stock.symbol.toLowerCase()).append(".html").toString();
		buildLayout(13);
    // Choosing an index other than the one already selected fires itemStateChanged, which loads
    // that headline before the window is shown; i = -1 selects nothing and falls through to the
    // home page below.
    newsSelector.setSelectedIndex(i);

		super.setWindowTitle(
			new StringBuffer().append("News:").append(this.stock.getDisplayName())
				.toString());
		frame.setVisible(true);

		if (i >= 0)
			loadUrl(newsItems[i][0]);
		else {
      loadUrl(homeUrl);
		}

	}

	/**
	 * Keeps whole newsItems rows as elements but returns only index 1, the title, from
	 * getElementAt for display.
	 */
	public static final class HeadlineModel extends DefaultComboBoxModel
	{

		public HeadlineModel(Object obj[])
		{
			super(obj);
		}

		public final Object getElementAt(int i)
		{
			String as[] = (String[])super.getElementAt(i);
			return as[1];
		}
	}

}
