/*
 * Shows help topics as a tree in a split pane beside a read-only HTML page viewer. The constructor
 * adds one leaf per entry of topics, restores the branches saved as expanded under the window id,
 * and selects the requested topic, or the first leaf when no node has that name. Each selection
 * makes valueChanged load that topic's page from the /help/ resources. findNode and parseLink map
 * a topic name or a link's file name back to a node or topic, and closing the window stores the
 * expanded branches again.
 */
package unnamed;

import com.branotia.qg.jfc.BaseWindow;

import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Help topics in a tree beside the selected topic's page. Pages are the HTML resources under
 * /help/.
 */
public class HelpWindow extends BaseWindow implements TreeSelectionListener {

	/** Each topic's name and page file. */
	public static final String[][] topics = { { "Market Watch", "main.html" }, { "News", "news.html" } };

	public final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Help Topics");
	public final JTree helpTree = new JTree(root);
	public final JEditorPane helpPane = new JEditorPane();

	public HelpWindow(String topic) {
		// Topic names become the nodes' user objects, which findNode and valueChanged both compare
		// by equals against the names in topics.
		for (int i = 0; i < topics.length; i++) {
			root.add(new DefaultMutableTreeNode(topics[i][0]));
		}
		windowSize.setSize(600, 400);
		// windowId has to be set before the configuration lookup below, which reads the saved
		// branches under windowId + ".expanded".
		windowId = "hw";
		buildLayout(0);
		setWindowTitle("Help");
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setOpenIcon(AppUtils.openBookIcon);
		renderer.setClosedIcon(AppUtils.closedBookIcon);
		renderer.setLeafIcon(AppUtils.HELP_ITEM_ICON);
		helpTree.setCellRenderer(renderer);
		// The listener is attached before the selection made at the end of the constructor, so
		// that first selection already loads a page.
		helpTree.addTreeSelectionListener(this);
		AppUtils.expandPaths(helpTree, AppUtils2.config.getProperty(windowId + ".expanded", ""));
		helpPane.setEditable(false);
		helpPane.addHyperlinkListener(new HelpLinkListener(this));
		helpPane.addMouseMotionListener(new LinkCursorListener(helpPane));
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(helpTree), new JScrollPane(helpPane));
		split.setDividerLocation(150);
		contentPanel.add(split);
		DefaultMutableTreeNode node = findNode(this, topic);
		// Selecting fires valueChanged, which loads the page; for an unknown topic name findNode
		// returns null and the first leaf, the first topic, is selected instead.
		helpTree.setSelectionPath(new TreePath((node != null ? node : root.getFirstLeaf()).getPath()));
		frame.setVisible(true);
	}

	/**
	 * Shows the page of the selected topic.
	 */
	public final void valueChanged(TreeSelectionEvent e) {
		Object topic = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
		for (int i = 0; i < topics.length; i++) {
			// A node whose name is not in topics, such as the root, matches nothing and leaves the
			// current page shown; a page that fails to load is only printed.
			if (topics[i][0].equals(topic)) {
				try {
					helpPane.setPage(HelpWindow.class.getResource("/help/" + topics[i][1]));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the node of the named topic, or null.
	 */
	public static DefaultMutableTreeNode findNode(HelpWindow window, String topic) {
		// Breadth first from the root, so the root itself, named "Help Topics", is compared first.
		for (Enumeration e = window.root.breadthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject().equals(topic)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Returns the topic whose page a link names by file name, such as "news.html", or null.
	 */
	public static String parseLink(String link) {
		// Only the part after the last slash counts, so "help/news.html" and "news.html" both give
		// "news.html"; with no slash lastIndexOf is -1 and the whole link is kept.
		String file = link.substring(link.lastIndexOf('/') + 1);
		for (int i = 0; i < topics.length; i++) {
			if (topics[i][1].equals(file)) {
				return topics[i][0];
			}
		}
		return null;
	}

	public final void windowClosed(WindowEvent e) {
		// Stored under the same key the constructor reads, so the next help window reopens the
		// same branches.
		AppUtils2.config.put(windowId + ".expanded", AppUtils.expandedPathsToString(helpTree));
		super.windowClosed(e);
	}
}
