/*
 * Draws table header cells as labels with fixed foreground and background colors, using the table
 * header's font and the look-and-feel header border. The style is applied again on every render
 * and on each look-and-feel change, so the font and border follow the current theme.
 */
package com.branotia.qg.jfc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class ColumnHeaderRenderer extends DefaultTableCellRenderer {

	public ColumnHeaderRenderer(JTable table, Color fg, Color bg) {
		this(table, fg, bg, SwingConstants.CENTER, null);
	}
	
	/**
	 * A null height keeps the label's default preferred size.
	 */
	public ColumnHeaderRenderer(JTable table, Color fg, Color bg, int align, Dimension height) {
		this.table = table;
		this.fg = fg;
		this.bg = bg;
		if (height != null) {
			setPreferredSize(height);
		}
		setHorizontalAlignment(align);
		updateHeaderStyle(this.table);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int col) {
		updateHeaderStyle(table);
		setText((value == null) ? "" : value.toString());
		return this;
	}

	/**
	 * JLabel's constructor also calls this, before the table field is set, so at that point only
	 * the border is applied.
	 */
	public final void updateUI() {
		super.updateUI();
		updateHeaderStyle(table);
	}
	
	public final void updateHeaderStyle(JTable table) {
		// Colors and font are applied only when the table has a header; the border is always
		// reset.
		if (table != null) {
			JTableHeader th = table.getTableHeader();
			if (th != null) {
				setForeground(fg);
				setBackground(bg);
				setFont(th.getFont());
			}
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}
	
	public Color bg;
	public Color fg;
	public JTable table;

}
