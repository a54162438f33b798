package unnamed;

import java.util.Vector;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A header text drawn by its renderer across the columns it holds.
 */
public class ColumnGroup {
	public final String text;
	public final TableCellRenderer renderer;
	public final Vector columns = new Vector();

	public ColumnGroup(String text, TableCellRenderer renderer) {
		this.text = text;
		this.renderer = renderer;
	}

	public void add(TableColumn column) {
		columns.addElement(column);
	}
}
