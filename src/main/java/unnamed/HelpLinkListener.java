/*
 * Handles activated help links. A link that parses to a node in the help tree selects that node;
 * any other link loads its URL into the help pane.
 */
package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class HelpLinkListener implements HyperlinkListener {

	public final HelpWindow helpWindow;

	public HelpLinkListener(HelpWindow helpwindow) {
		helpWindow = helpwindow;
	}

	public final void hyperlinkUpdate(HyperlinkEvent hyperlinkevent) {
		if (hyperlinkevent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			DefaultMutableTreeNode defaultmutabletreenode;
			if ((defaultmutabletreenode = HelpWindow
					.findNode(helpWindow, HelpWindow
							.parseLink(hyperlinkevent.getDescription()))) != null) {
				TreePath treepath = new TreePath(
						defaultmutabletreenode.getPath());
				// The parent path is expanded first so the node has a visible row. getRowForPath
				// returns -1 for a node under a collapsed parent.
				helpWindow.helpTree.expandPath(new TreePath(defaultmutabletreenode.getPath())
								.getParentPath());
				helpWindow.helpTree.setSelectionRow(helpWindow.helpTree.getRowForPath(treepath));
				return;
			}
			// Reached only when no tree node matched. Any failure loading the page is printed and
			// otherwise ignored.
			try {
				helpWindow.helpPane.setPage(hyperlinkevent.getURL());
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
}
