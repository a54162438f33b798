package com.branotia.qg.jfc.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table with a row header: the header cells of rowModel, shown one per row down the table's
 * left side. Dragging a row header cell moves its column in rowModel.
 */
public class MTable extends JTable {
	public MTableRowModel rowModel;
	public JTableHeader rowHeader;

	/**
	 * Creates no columns: the caller turns automatic column creation on when it is ready.
	 */
	public MTable(TableModel model, TableColumnModel columnModel) {
		super(model, columnModel);
	}

	public void setRowModel(MTableRowModel model) {
		rowModel = model;
		rowHeader = new RowHeader(model);
		updateRowModel();
	}

	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		if (rowModel != null) {
			updateRowModel();
		}
	}

	/**
	 * Adds or drops row model columns at the end until there is one per row.
	 */
	private void updateRowModel() {
		while (rowModel.getColumnCount() < getRowCount()) {
			rowModel.addColumn(new TableColumn(rowModel.getColumnCount()));
		}
		while (rowModel.getColumnCount() > getRowCount()) {
			rowModel.removeColumn(rowModel.getColumn(rowModel.getColumnCount() - 1));
		}
		rowHeader.revalidate();
		rowHeader.repaint();
	}

	public class RowHeader extends JTableHeader {
		public final CellRendererPane rendererPane = new CellRendererPane();
		public int dragRow = -1;

		public RowHeader(TableColumnModel model) {
			super(model);
			add(rendererPane);
			MouseInputAdapter mouse = new MouseInputAdapter() {
				public void mousePressed(MouseEvent e) {
					dragRow = rowAt(e.getY());
				}

				public void mouseDragged(MouseEvent e) {
					int row = rowAt(e.getY());
					if (dragRow >= 0 && row != dragRow) {
						columnModel.moveColumn(dragRow, row);
						dragRow = row;
						MTable.this.repaint();
						repaint();
					}
				}

				public void mouseReleased(MouseEvent e) {
					dragRow = -1;
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
		}

		private int rowAt(int y) {
			return Math.max(0, Math.min(y / getRowHeight(), columnModel.getColumnCount() - 1));
		}

		/** No look and feel: the cells are painted down the side below. */
		public void updateUI() {
		}

		private Component cell(int i) {
			TableColumn column = columnModel.getColumn(i);
			TableCellRenderer renderer = column.getHeaderRenderer() != null ? column.getHeaderRenderer() : getDefaultRenderer();
			return renderer.getTableCellRendererComponent(MTable.this, column.getHeaderValue(), false, false, -1, i);
		}

		public Dimension getPreferredSize() {
			int width = 0;
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				width = Math.max(width, cell(i).getPreferredSize().width);
			}
			return new Dimension(width, getRowCount() * getRowHeight());
		}

		protected void paintComponent(Graphics g) {
			for (int i = 0; i < columnModel.getColumnCount(); i++) {
				rendererPane.paintComponent(g, cell(i), this, 0, i * getRowHeight(), getWidth(), getRowHeight(), true);
			}
		}
	}
}
