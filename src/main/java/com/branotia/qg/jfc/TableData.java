/*
 * Holds one named list of stocks as a table model and builds its MTable view, row header and
 * column models around it. Rows are Stock objects in items, and each model column j shows the
 * field named COLUMN_NAMES[column_cur[j]]. column_pos and column_width keep the column order and
 * widths that saveData writes to a Properties file and that the Properties constructor reads back.
 * As an Observer of its stocks, it repaints a changed row, recomputes the totals and refreshes an
 * open summary. As a column model listener, it records dragged columns and reorders items when a
 * row header is dragged. Static flags read from the config choose which columns show colour,
 * arrows and fractions, and the static currentTable decides which table's stocks also observe
 * their data.
 */
package com.branotia.qg.jfc;

import com.branotia.qg.jfc.table.MTable;
import com.branotia.qg.jfc.table.MTableRowModel;
import com.branotia.qg.ptf.Stock;
import com.branotia.qg.util.CellDisplayer;
import com.branotia.qg.util.Delegate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.ColumnSortListener;
import unnamed.ColumnWidthListener;
import unnamed.QuoteConstants;
import unnamed.Reading;
import unnamed.TableAncestorListener;
import unnamed.VetoListener;

public class TableData extends AbstractTableModel implements Cloneable, Observer, TableColumnModelListener, QuoteConstants, CellDisplayer {

   /**
    * Column model whose columns, as they are added, get the table's header renderer, a preferred
    * width taken from the saved widths, and a width listener.
    */
   public class QGColumnModel extends DefaultTableColumnModel {
      public final TableData tableData;

      public final void addColumn(TableColumn column) {
         super.addColumn(column);
         // This reads tableData.view, so columns may only be added once createView has assigned
         // view.
         column.setHeaderRenderer(new ColumnHeaderRenderer(this.tableData.view, Color.white, AppUtils2.borderColor));
         // The width slot comes through column_pos: a column with model index 3 and column_pos[3]
         // = 5 takes column_width[5].
         column.setPreferredWidth(this.tableData.column_width[this.tableData.column_pos[column.getModelIndex()]]);
         int position = this.tableData.column_pos[this.tableData.view.convertColumnIndexToView(column.getModelIndex())];
         column.addPropertyChangeListener(new ColumnWidthListener(this, position));
      }

      public QGColumnModel(TableData tableData) {
         this.tableData = tableData;
      }
   }

   /**
    * Column model of the row header. Each of its columns stands for one stock, and the header
    * renderer labels it with the display name of the stock at the same index in items.
    */
   public class QGRowModel extends MTableRowModel {
      public final TableData tableData;

      public final void addColumn(TableColumn column) {
         super.addColumn(column);
         column.setHeaderRenderer(new ColumnHeaderRenderer(this.tableData.view, Color.black, AppUtils2.linkColor, 2, new Dimension(120, 0)) {
            public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int index) {
               super.updateHeaderStyle(table);
               // The column index, not the row, selects the stock, so row-model column i must
               // match items index i; columnMoved keeps items in that order when headers are
               // dragged.
               this.setText(((Stock)tableData.items.elementAt(index)).getDisplayName());
               return this;
            }
         });
      }

      public QGRowModel(TableData tableData) {
         this.tableData = tableData;
      }
   }

   /**
    * Stock rows in display order; this is also the order saved as entries.
    */
   public Vector items;
   /**
    * Filled by computeTotals with Float values under the Portfolio.totalKeys.
    */
   public Hashtable totals;
   /**
    * Saved column order: after a column move, column_pos[i] is the COLUMN_NAMES index shown at
    * view position i. Its values also index column_width.
    */
   public int[] column_pos;
   /**
    * For each model column, the COLUMN_NAMES index it shows. getColumnName, getValueAt,
    * isCellEditable and sorting all go through it.
    */
   public int[] column_cur;
   /**
    * Widths indexed by COLUMN_NAMES index; each is 65 in a table made while no table is current.
    */
   public int[] column_width;
   /**
    * Remembered selected row, used by getSelectedStock and removeStock and saved with the list.
    */
   public int select_row;
   public int select_chart;
   /**
    * Whole-number cash amount, reported as the first total.
    */
   public int cash;
   public String name;
   public final Date date;
   public int sort_order;
   /**
    * Bit masks over columns: bit n set means column n shows trend colour (colorPlacement) or
    * arrows (arrowPlacement).
    */
   public static int colorPlacement;
   public static int arrowPlacement;
   public static boolean displayFractions;
   /**
    * Only stocks added while their table is current also subscribe to their data.
    */
   public static TableData currentTable;
   public MTable view;

   /**
    * Writes every table into one Properties file in dataDir. A lists key holds the encoded names
    * joined by '|'. Each list writes its column_pos, column_width, select_row, select_chart, cash
    * and entries under name|, and each stock writes its own keys under name|key|.
    */
   public static void saveData(TableData[] tables, String fileName) {
      Properties properties = new Properties();
      String lists = "";

      // Unless AppUtils2.registered is set, only the first table is saved.
      for(int index = 0; index < tables.length && (AppUtils2.registered || index < 1); ++index) {
         // URL-encoding turns a '|' in a name into %7C, so names and stock keys cannot clash with
         // the separator; the constructor decodes the name again.
         String listName = URLEncoder.encode(tables[index].name);
         // Example: lists named A B and C build lists as A+B|C|, which goes through removeLastChar
         // before it is stored.
         lists = lists + listName + "|";
         properties.put(listName + "|" + "column_pos", AppUtils2.joinInts(tables[index].column_pos, '|'));
         properties.put(listName + "|" + "column_width", AppUtils2.joinInts(tables[index].column_width, '|'));
         properties.put(listName + "|" + "select_row", Integer.toString(tables[index].select_row));
         properties.put(listName + "|" + "select_chart", Integer.toString(tables[index].select_chart));
         properties.put(listName + "|" + "cash", Integer.toString(tables[index].cash));
         String entries = "";
         int count = tables[index].items.size();

         for(int j = 0; j < count; ++j) {
            Stock stock = (Stock)tables[index].items.elementAt(j);
            String key = URLEncoder.encode(stock.getKey());
            entries = entries + key + "|";
            stock.saveTo(properties, listName + "|" + key + "|");
         }

         // an empty list writes no "entries" key
         if (entries.length() > 0) {
            properties.put(listName + "|" + "entries", AppUtils2.removeLastChar(entries));
         }
      }

      if (lists.length() > 0) {
         properties.put("lists", AppUtils2.removeLastChar(lists));
      }

      // Write errors are only printed; the caller gets no signal.
      try {
         FileOutputStream stream = new FileOutputStream(new File(AppUtils2.dataDir, fileName));
         properties.save(stream, AppUtils.getVersionTitle());
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Sums over stocks that have a Last reading; a stock without one adds nothing, not even its
    * cost. Example: cost 10, quantity 5 and last 12 give cost 50, value 60, gain 10 and a gain
    * ratio of 0.2.
    */
   public final void computeTotals() {
      float totalValue = 0.0F;
      float totalCost = 0.0F;
      float totalGain = 0.0F;
      float totalResult = 0.0F;
      Enumeration enumeration = this.items.elements();

      while(enumeration.hasMoreElements()) {
         Stock stock = (Stock)enumeration.nextElement();
         Reading last = (Reading)stock.getValue("Last");
         if (last != null) {
            float price = last.getNumber();
            totalCost += stock.cost * stock.quantity;
            totalValue += price * stock.quantity;
            totalGain += stock.quantity * (price - stock.cost);
            totalResult += stock.result;
         }
      }

      this.totals.put(Portfolio.totalKeys[0], new Float(this.cash));
      this.totals.put(Portfolio.totalKeys[1], new Float(totalValue));
      // The third total is gain divided by cost, set to 0 when cost is 0 instead of the float
      // division giving Infinity or NaN.
      this.totals.put(Portfolio.totalKeys[2], new Float(totalCost != 0.0F ? totalGain / totalCost : 0.0F));
      this.totals.put(Portfolio.totalKeys[3], new Float(totalResult));
      this.totals.put(Portfolio.totalKeys[4], new Float(totalGain));
      this.totals.put(Portfolio.totalKeys[5], new Float(totalGain + totalResult));
   }

   /**
    * A Stock argument repaints that stock's row, recomputes the totals and refreshes the summary
    * only while its frame is showing. A String argument becomes the status text, and anything else
    * is logged to standard output.
    */
   public final void update(Observable observable, Object arg) {
      if (arg instanceof Stock) {
         int index = this.items.indexOf(arg);
         this.fireTableRowsUpdated(index, index);
         this.computeTotals();
         if (Main.list.summary != null && Main.list.summary.frame.isShowing()) {
            Main.list.summary.refresh();
         }
      } else if (arg instanceof String) {
         Main.list.setStatusText((String)arg);
      } else {
         System.out.println("TableData.update(" + arg + "): unknown object");
      }

   }

   public final String toString() {
      return this.name;
   }

   /**
    * Readings and stocks are sorted as parallel arrays, so both must be built in the same item
    * order. A selected row is restored by row index, not by stock.
    */
   private final void sortByColumn(int column, boolean direction) {
      // The selection is read before sorting because the data-changed event clears the view's
      // selection.
      int selectedRow = this.view.getSelectedRow();
      // column is a model column index, turned into a field name through column_cur.
      String columnName = COLUMN_NAMES[this.column_cur[column]];
      Reading[] readings = new Reading[this.items.size()];
      Object[] stocks = new Object[this.items.size()];
      this.items.copyInto(stocks);

      for(int i = 0; i < readings.length; ++i) {
         readings[i] = (Reading)((Stock)this.items.elementAt(i)).getValue(columnName);
      }

      AppUtils2.quickSort(readings, stocks, 0, stocks.length - 1, direction);

      for(int i = 0; i < stocks.length; ++i) {
         this.items.setElementAt(stocks[i], i);
      }

      // Row header labels are read from items, so the row header is repainted too.
      this.fireTableDataChanged();
      this.view.rowHeader.repaint();
      if (selectedRow >= 0) {
         this.view.setRowSelectionInterval(selectedRow, selectedRow);
      }
   }

   /**
    * Only the Comment column is editable, so any edit is stored as the stock's comment whatever
    * column is given.
    */
   public final void setValueAt(Object value, int row, int column) {
      ((Stock)this.items.elementAt(row)).setComment(value.toString());
   }

   /**
    * The stock must be in items: otherwise indexOf gives -1 and removeElementAt throws.
    */
   public final Stock removeStock(Stock stock) {
      // Both links are cut: the table stops hearing from the stock, and the stock stops observing
      // its data.
      stock.deleteObserver(this);
      stock.data.deleteObserver(stock);
      int index = this.items.indexOf(stock);
      this.items.removeElementAt(index);
      this.fireTableRowsDeleted(index, index);
      // Example: removing row 3 while select_row is 3 moves the selection to row 2; removing row 0
      // keeps it at 0.
      if (this.select_row == index) {
         // When the selected row is removed, the selection moves up one row but never below 0; an
         // empty table selects nothing.
         this.select_row = Math.max(0, this.select_row - 1);
         if (this.getRowCount() > 0) {
            this.view.setRowSelectionInterval(this.select_row, this.select_row);
         }
      }

      return stock;
   }

   public final boolean isFractionColumn(int column) {
      // A negative column asks only for the global fraction setting.
      if (column < 0) {
         return displayFractions;
      } else {
         if (displayFractions) {
            // bit mask of the columns that may show fractions
            return (0x1007b1e & 1 << column) != 0;
         } else {
            return false;
         }
      }
   }

   public final boolean isColorColumn(int column) {
      // Example: column 3 tests bit 8 of colorPlacement.
      return (colorPlacement & 1 << column) != 0;
   }

   public final boolean isCellEditable(int row, int column) {
      // Editability follows the field name, so the Comment column stays editable wherever it is
      // moved.
      return COLUMN_NAMES[this.column_cur[column]].equals("Comment");
   }

   public final boolean isArrowColumn(int column) {
      return (arrowPlacement & 1 << column) != 0;
   }

   /**
    * Called last by both public constructors, after the column arrays and stocks are in place,
    * since adding columns reads column_pos, column_width and view.
    */
   public final void createView() {
      TableColumnModel columnModel = new QGColumnModel(this);
      columnModel.addColumnModelListener(this);
      this.view = new MTable(this, columnModel);
      // Columns come from the model through QGColumnModel.addColumn, which reads view, so view is
      // assigned first.
      this.view.setAutoCreateColumnsFromModel(true);
      this.view.setRowModel(new QGRowModel(this));
      // keeps the saved column widths
      this.view.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      this.view.setColumnSelectionAllowed(false);
      // The table listens to both column models; columnMoved tells them apart by the event source.
      this.view.rowModel.addColumnModelListener(this);
      this.view.rowHeader.setResizingAllowed(false);
      this.view.addAncestorListener(new TableAncestorListener(this));
      // Delegate.valueClass is what getColumnClass returns for every column, so this renderer and
      // the editor below serve all cells.
      this.view.setDefaultRenderer(Delegate.valueClass, new QGCellRenderer(this));
      // Comment cells are edited as plain text; setValueAt stores it as the stock's comment.
      this.view.setDefaultEditor(Delegate.valueClass, new DefaultCellEditor(new JTextField()));
      this.view.getTableHeader().addMouseListener(new ColumnSortListener(columnModel, this));
   }

   public final int indexOf(Object item) {
      return this.items.indexOf(item);
   }

   /**
    * A negative column returns the Stock itself rather than a field value; finalize relies on
    * this.
    */
   public final Object getValueAt(int row, int column) {
      Stock stock = (Stock)this.items.elementAt(row);
      return column < 0 ? stock : stock.getValue(COLUMN_NAMES[this.column_cur[column]]);
   }

   public final String getSymbolAt(int row) {
      return ((Stock)this.items.elementAt(row)).getDisplayName();
   }

   public final int getRowCount() {
      return this.items.size();
   }

   /**
    * Returns a new array, so changing it leaves the order of items unchanged.
    */
   public final Stock[] getStocks() {
      Stock[] stocks = new Stock[this.items.size()];
      this.items.copyInto(stocks);
      return stocks;
   }

   /**
    * Needs a current table whose select_row is within its rows; otherwise elementAt throws.
    */
   public static Stock getSelectedStock() {
      return (Stock)currentTable.items.elementAt(currentTable.select_row);
   }

   public final String getColumnName(int column) {
      return COLUMN_NAMES[this.column_cur[column]];
   }

   public final int getColumnCount() {
      // Every field is always a column; the column order comes only from column_cur and the view.
      return COLUMN_NAMES.length;
   }

   public final Class getColumnClass(int column) {
      return Delegate.valueClass;
   }

   public void finalize() {
      // Removes from the last row down so the remaining indices stay valid, detaching each stock's
      // observers on the way.
      for(int row = this.getRowCount() - 1; row >= 0; --row) {
         this.removeStock((Stock)this.getValueAt(row, -1));
      }

   }

   public final void columnSelectionChanged(ListSelectionEvent event) {
   }

   public final void columnRemoved(TableColumnModelEvent event) {
   }

   public final void columnMoved(TableColumnModelEvent event) {
      if (event.getSource() == this.view.getColumnModel()) {
         // Rebuilt for every view position: column_pos[i] becomes column_cur of the model column
         // shown at view i. Example: if view 0 now shows model column 2 and column_cur[2] is 2,
         // column_pos[0] becomes 2.
         for(int i = COLUMN_NAMES.length - 1; i >= 0; --i) {
            this.column_pos[i] = this.column_cur[this.view.convertColumnIndexToModel(i)];
         }
      } else if (event.getSource() == this.view.rowModel) {
         // moving a row header reorders the stocks
         Object item = this.items.elementAt(event.getFromIndex());
         this.items.removeElementAt(event.getFromIndex());
         this.items.insertElementAt(item, event.getToIndex());
      }

   }

   public final void columnMarginChanged(ChangeEvent event) {
   }

   public final void columnAdded(TableColumnModelEvent event) {
   }

   public final Object clone() throws CloneNotSupportedException {
      // Object.clone is shallow, so column_pos, column_cur, column_width, totals, date and view
      // stay shared with the original.
      TableData copy = (TableData)super.clone();
      // the copy gets its own list, so the stocks of this table stay in place
      copy.items = (Vector)this.items.clone();

      for(int i = 0; i < this.items.size(); ++i) {
         // Each stock is replaced by its own clone, so the copy's rows are separate objects.
         copy.items.setElementAt(((Stock)this.items.elementAt(i)).clone(), i);
      }

      return copy;
   }

   public final void addStock(Stock stock) {
      // Stocks already in the list, by equals, are ignored.
      if (!this.items.contains(stock)) {
         this.items.addElement(stock);
         stock.addObserver(this);
         // Only the current table makes the stock observe its data.
         if (this == currentTable) {
            stock.data.addObserver(stock);
         }

         // The new stock is always the last row.
         this.fireTableRowsInserted(this.getRowCount() - 1, this.getRowCount() - 1);
      }

   }

   public static void setCurrent(TableData table) {
      // Only swaps the reference; subscriptions made by earlier addStock calls stay as they were.
      currentTable = table;
   }

   public static void sortTable(TableData table, int column, boolean direction) {
      table.sortByColumn(column, direction);
   }

   /**
    * key is the URL-encoded list name as written by saveData; settings that are missing keep the
    * defaults from the private constructor or 0.
    */
   public TableData(String key, Properties properties) {
      this();
      this.name = AppUtils2.urlDecode(key);
      if (properties.containsKey(key + "|" + "column_pos")) {
         // The saved order is loaded into column_cur and copied into column_pos, so both start
         // equal.
         AppUtils2.parseIntsInto(this.column_cur, properties.getProperty(key + "|" + "column_pos"), '|');
         System.arraycopy(this.column_cur, 0, this.column_pos, 0, this.column_pos.length);
      }

      if (properties.containsKey(key + "|" + "column_width")) {
         AppUtils2.parseIntsInto(this.column_width, properties.getProperty(key + "|" + "column_width"), '|');
      }

      // parseInt throws NumberFormatException on a malformed value.
      this.select_row = Integer.parseInt(properties.getProperty(key + "|" + "select_row", "0"));
      this.select_chart = Integer.parseInt(properties.getProperty(key + "|" + "select_chart", "0"));
      this.cash = Integer.parseInt(properties.getProperty(key + "|" + "cash", "0"));
      StringTokenizer tokenizer = new StringTokenizer(properties.getProperty(key + "|" + "entries", ""), "|");

      while(tokenizer.hasMoreTokens()) {
         String entry = tokenizer.nextToken();
         // Stock receives the entry and the key| prefix, matching the listName|stockKey| prefix
         // that saveData used.
         this.addStock(new Stock(entry, properties, key + "|"));
      }

      this.createView();
   }

   public TableData(String name) {
      this();
      this.name = name;
      this.createView();
   }

   /**
    * Runs first in both public constructors; every column array is sized to COLUMN_NAMES.
    */
   private TableData() {
      this.items = new Vector();
      this.totals = new Hashtable();
      this.column_pos = new int[COLUMN_NAMES.length];
      this.column_cur = new int[COLUMN_NAMES.length];
      this.column_width = new int[COLUMN_NAMES.length];
      this.date = new Date();
      this.sort_order = 0;
      this.select_row = 0;
      this.select_chart = 0;
      this.cash = 0;
      // start from the current table's column layout, if there is one
      TableData current = currentTable;
      if (current == null) {
         for(int i = 0; i < this.column_cur.length; ++i) {
            this.column_cur[i] = i;
         }

         for(int i = 0; i < this.column_width.length; ++i) {
            this.column_width[i] = 65;
         }

         System.arraycopy(this.column_cur, 0, this.column_pos, 0, this.column_pos.length);
      } else {
         // current.column_pos is copied into column_cur as well, so the new table shows its
         // columns in the order the current one has them.
         System.arraycopy(current.column_pos, 0, this.column_cur, 0, this.column_pos.length);
         System.arraycopy(current.column_pos, 0, this.column_pos, 0, this.column_pos.length);
         System.arraycopy(current.column_width, 0, this.column_width, 0, this.column_width.length);
      }

   }

   static {
      // Read once when the class loads; a non-numeric value makes parseInt throw during class
      // initialisation.
      colorPlacement = Integer.parseInt(AppUtils2.config.getProperty("color.placement", String.valueOf(31)));
      arrowPlacement = Integer.parseInt(AppUtils2.config.getProperty("arrow.placement", String.valueOf(12)));
      displayFractions = Boolean.valueOf(AppUtils2.config.getProperty("display.fractions", "false"));
      // Runs once per class load, so a single VetoListener is registered.
      AppUtils2.vetoSupport.addVetoableChangeListener(new VetoListener());
   }
}
