/*
 * Static Swing helpers shared by the windows. tableToString and rowToString export a TableData as
 * semicolon-separated text, which saveTableToFile writes to a file. expandedPathsToString and
 * expandPaths save a JTree's expanded nodes as child-index strings and restore them, using
 * pathFromIndices and indicesFromPath as inverses. loadIcon, concatActions, getVersionTitle and
 * showAboutDialog serve icons, toolbar actions and the about box.
 */
package unnamed;

import com.branotia.qg.jfc.TableData;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class AppUtils
	implements QuoteConstants {

	/**
	 * Appends " <unregistered>" to the fixed version text whenever AppUtils2.registered is false;
	 * showAboutDialog opens its message with this title.
	 */
	public static final String getVersionTitle() {

		return new StringBuffer("QuoteGrabber-2.0-BETA12c").
			append(AppUtils2.registered ? "" : " <unregistered>").toString();
	}

	/**
	 * Builds a header line, "Description" followed by the column names in the order given by
	 * tabledata.column_cur with ';' after each, then one line per row from rowToString; every line
	 * ends with "\n\r".
	 */
	public static final String tableToString(final TableData tabledata) {
		String s = "Description;";
		final int i = tabledata.getRowCount();
		// The column count comes from COLUMN_NAMES rather than the table, and the same count is
		// passed to rowToString for every row.
		final int j = COLUMN_NAMES.length;

		for (int k = 0; k < j; k++)
			s =
				new StringBuffer().append(s).append(
					COLUMN_NAMES[tabledata.column_cur[k]]).append(';').toString();

		s = new StringBuffer().append(AppUtils2.removeLastChar(s)).append("\n\r").toString();

		for (int l = 0; l < i; l++)
			s = new StringBuffer().append(s).append(rowToString(tabledata, l, j)).toString();

		return s;
	}

	/**
	 * Shows the save dialog first, then builds the text; a cancelled dialog or a null file writes
	 * nothing, and a write error is printed and shown in an "Export failed" dialog.
	 */
	public static final void saveTableToFile(final TableData tabledata) {

// The default file is the table name plus ".txt" inside AppUtils2.dataDir.
JFileChooser jfilechooser = new JFileChooser(new File(AppUtils2.dataDir,
                                     tabledata.name + ".txt"));
    int result = jfilechooser.showSaveDialog(null);

    String s = tableToString(tabledata);

      File file = jfilechooser.getSelectedFile();
      if(result != JFileChooser.APPROVE_OPTION || file == null)
      {
        return;
      } else {
      try {

			// The writer is closed in the finally block even when write throws; FileWriter uses
			// the platform default encoding.
			OutputStreamWriter outputstreamwriter = new FileWriter(jfilechooser.getSelectedFile());

			try {
				outputstreamwriter.write(s, 0, s.length());
			} finally {
				outputstreamwriter.close();
			}
      } catch(Exception ex) {
        System.out.println(new StringBuffer().append("toFile:").append(ex).toString());
        JOptionPane.showMessageDialog(null, ex.getMessage(), "Export failed", JOptionPane.ERROR_MESSAGE);
		}
    }
  }
	/**
	 * Each expanded descendant of the root becomes its child-index path, joined with ':' by
	 * AppUtils2.joinInts, and the paths are separated by '|', giving the format expandPaths reads
	 * back.
	 */
	public static final String expandedPathsToString(final JTree jtree) {
		final Enumeration enumeration =
			jtree.getExpandedDescendants(new TreePath(jtree.getModel().getRoot()));
		final StringBuffer stringbuffer = new StringBuffer();

		for (; enumeration != null && enumeration.hasMoreElements();) {

			final int ai[] =
				indicesFromPath((TreePath) enumeration.nextElement(), jtree.
					getModel());

			// The root maps to an empty index array and is left out.
			if (ai.length > 0)
				stringbuffer.append(AppUtils2.joinInts(ai, ':')).append('|');

		}

		// Drops the '|' after the last path; Math.max keeps an empty buffer at length zero when
		// nothing is expanded.
		stringbuffer.setLength(Math.max(0, stringbuffer.length() - 1));

		return stringbuffer.toString();
	}

	/**
	 * Writes the symbol of row i, then the display text of the first j cells, each preceded by
	 * ';'; a null cell gives an empty field.
	 */
	public static final String rowToString(final TableData tabledata,
		final int i, final int j) {
		String s = new StringBuffer().append(tabledata.getSymbolAt(i)).append(
			';').toString();

		for (int k = 0; k < j; k++) {

			final Reading reading = (Reading) tabledata.getValueAt(i, k);

			s =
				new StringBuffer().append(s).append(
					reading != null ? reading.display : "").append(
					';').toString();

		}

		return new StringBuffer().append(AppUtils2.removeLastChar(s)).append("\n\r").
			toString();
	}

	/**
	 * Walks down from the root one child per index, so {2, 0} means the root's third child, then
	 * that node's first child. An index not below the child count, or a null child, returns null,
	 * and an empty array gives the root-only path.
	 */
	public static final TreePath pathFromIndices(final int ai[],
		final TreeModel treemodel) {
		final int i = ai.length;
		Object obj = treemodel.getRoot();
		TreePath treepath = new TreePath(obj);

		for (int j = 0; j < i; j++)
			if (ai[j] < treemodel.getChildCount(obj)) {

				obj = treemodel.getChild(obj, ai[j]);

				if (obj == null)
					return null;

				treepath = treepath.pathByAddingChild(obj);

			} else
				return null;

		return treepath;
	}

	/**
	 * Inverse of pathFromIndices: entry j-1 is the index of path component j within component j-1,
	 * so the root is excluded and a root-only path gives an empty array. Returns null once a
	 * component is not a child of the one before it.
	 */
	public static final int[] indicesFromPath(final TreePath treepath,
		final TreeModel treemodel) {
		final int i = treepath.getPathCount();
		final int ai[] = new int[i - 1];
		Object obj = treemodel.getRoot();

		for (int j = 1; j < i; j++) {

			ai[j - 1] = treemodel.getIndexOfChild(obj, treepath.getPathComponent(j));
			obj = treepath.getPathComponent(j);

			if (ai[j - 1] < 0)
				return null;

		}

		return ai;
	}

	/**
	 * Reads the whole file into memory in 64-byte chunks and builds the icon from those bytes; any
	 * exception, such as a missing file, returns null.
	 */
	public static final ImageIcon loadIcon(File file) {
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		int i = 0;
		byte buffer[] = new byte[64];

		try {

			InputStream fileinputstream = new FileInputStream(file);

			try {
				for (; (i = fileinputstream.read(buffer)) != -1;) {

					bytearrayoutputstream.write(buffer, 0, i);

				}
			} finally {
				fileinputstream.close();
			}
			bytearrayoutputstream.close();

		} catch (Exception exception) {

			return null;
		}
		return new ImageIcon(bytearrayoutputstream.toByteArray());
	}

	/**
	 * The first array's actions come first, followed by the second's.
	 */
	public static final javax.swing.Action[] concatActions(
		final javax.swing.Action aaction[], final javax.swing.Action aaction1[]) {
		final javax.swing.Action aaction2[] =
			new javax.swing.Action[aaction.length + aaction1.length];

		System.arraycopy(aaction, 0, aaction2, 0, aaction.length);
		System.arraycopy(aaction1, 0, aaction2, aaction.length, aaction1.length);

		return aaction2;
	}

	/**
	 * Each '|'-separated token is parsed into child indices by AppUtils2.parseInts with ':',
	 * resolved through pathFromIndices and expanded in the order given.
	 */
	public static final void expandPaths(final JTree jtree, final String s) {
		final StringTokenizer stringtokenizer = new StringTokenizer(s, "|");

		for (; stringtokenizer.hasMoreTokens();) {

			final TreePath treepath =
				pathFromIndices(AppUtils2.parseInts(stringtokenizer.nextToken(), ':'),
					jtree.getModel());
			jtree.expandPath(treepath);

		}

	}

	/**
	 * The licensee name is the "user.name" entry of AppUtils2.config, empty when absent, and the
	 * dialog shows aboutIcon.
	 */
	public static final void showAboutDialog(final Component component) {
		// The licence line appears only for registered copies.
		JOptionPane.showMessageDialog(component,
			new StringBuffer().append(getVersionTitle()).append(
				AppUtils2.registered ? new StringBuffer("\nLicensed to ").append(
					AppUtils2.config.getProperty("user.name", "")).append("\n").
					toString() : "")

			.append("\nThe QuotGrabber © 1999 Example Soft, Inc.").

			append("\nHome page: ").

			append("http://www.examplesoft.example/quote/").

			append("\nE-mail: qg@examplesoft.example").

			append("\n").

			append("\nIcons © 1998 by Sam Sample <sam@iconsmith.example>").

			append("\nhttp://www.iconsmith.example/icons.htm").

			toString(),

			"About the QuoteGrabber", JOptionPane.INFORMATION_MESSAGE, aboutIcon);

	}

  /**
   * Icons built once when the class loads, from data held in AppUtils2; aboutIcon is made from
   * AppUtils2.portfolioIcon.
   */
  public static final ImageIcon deleteIcon = new ImageIcon(AppUtils2.deleteIcon);
  public static final ImageIcon nullArrowIcon = new ImageIcon(AppUtils2.nullArrowIcon);
  public static final ImageIcon upArrowIcon = new ImageIcon(AppUtils2.upArrowIcon);
  public static final ImageIcon downArrowIcon = new ImageIcon(AppUtils2.downArrowIcon);
  public static final ImageIcon aboutIcon = new ImageIcon(AppUtils2.portfolioIcon);
  public static final ImageIcon folderIcon = new ImageIcon(AppUtils2.folderIcon);
  public static final ImageIcon openBookIcon = new ImageIcon(AppUtils2.openBookIcon);
  public static final ImageIcon closedBookIcon = new ImageIcon(AppUtils2.closedBookIcon);
  public static final ImageIcon HELP_ITEM_ICON = new ImageIcon(AppUtils2.helpItemIcon);

	public AppUtils() {

	}

}
