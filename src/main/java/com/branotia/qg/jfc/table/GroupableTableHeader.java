/*
 * Paints a two-row header: columns that belong to a group draw in the lower half and the group's
 * text spans their combined width above them, while ungrouped columns fill both rows. The
 * preferred height is doubled to make room for the second row.
 */
package com.branotia.qg.jfc.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.CellRendererPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import unnamed.ColumnGroup;

/**
 * A table header with a second row above the column headers, where each column group's text spans
 * the columns it holds.
 */
public class GroupableTableHeader extends JTableHeader {
	public final Vector groups = new Vector();
	public final CellRendererPane rendererPane = new CellRendererPane();

	public GroupableTableHeader(TableColumnModel model) {
		super(model);
		// groups span neighbouring columns, so columns keep their places
		setReorderingAllowed(false);
		add(rendererPane);
	}

	public void addColumnGroup(ColumnGroup group) {
		groups.addElement(group);
	}

	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// The doubled height is what paintComponent splits into two rows of half height each.
		size.height *= 2;
		return size;
	}

	protected void paintComponent(Graphics g) {
		int rowHeight = getHeight() / 2;
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn column = columnModel.getColumn(i);
			Rectangle r = getHeaderRect(i);
			boolean grouped = false;
			for (int k = 0; k < groups.size(); k++) {
				grouped |= ((ColumnGroup) groups.elementAt(k)).columns.contains(column);
			}
			// A column in any group is moved to the lower half; an ungrouped column keeps the full
			// height.
			if (grouped) {
				r.y += rowHeight;
				r.height -= rowHeight;
			}
			TableCellRenderer renderer = column.getHeaderRenderer() != null ? column.getHeaderRenderer() : getDefaultRenderer();
			paintCell(g, renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, i), r);
		}
		for (int k = 0; k < groups.size(); k++) {
			ColumnGroup group = (ColumnGroup) groups.elementAt(k);
			Rectangle r = null;
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				if (group.columns.contains(columnModel.getColumn(i))) {
					// The union of the members' rectangles: columns at x 100 width 100 and x 200
					// width 60 give x 100 width 160.
					r = r == null ? getHeaderRect(i) : r.union(getHeaderRect(i));
				}
			}
			// A group with no column in the model is skipped.
			if (r != null) {
				r.height = rowHeight;
				paintCell(g, group.renderer.getTableCellRendererComponent(table, group.text, false, false, -1, -1), r);
			}
		}
	}

	private void paintCell(Graphics g, Component c, Rectangle r) {
		rendererPane.paintComponent(g, c, this, r.x, r.y, r.width, r.height, true);
	}
}
