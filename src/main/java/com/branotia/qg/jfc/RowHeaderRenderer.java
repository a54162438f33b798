/*
 * Draws each entry of a row-header list as a label styled like the given table's column header. It
 * takes the header's foreground and font, the fixed background colour passed in, and the
 * look-and-feel header cell border. Stock entries show their display name, other values their
 * toString, and null shows an empty label.
 */
package com.branotia.qg.jfc;

import com.branotia.qg.ptf.Stock;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

public class RowHeaderRenderer extends JLabel implements ListCellRenderer {
   public JTable table;
   public Color color;

   public final void updateUI() {
      super.updateUI();
      this.updateHeaderStyle(this.table);
   }

   private final void updateHeaderStyle(JTable headerTable) {
      // JLabel's constructor calls updateUI before table is assigned, so table can be null here;
      // in that case only the border is set.
      if (headerTable != null) {
         JTableHeader header = headerTable.getTableHeader();
         if (header != null) {
            this.setForeground(header.getForeground());
            this.setBackground(this.color);
            this.setFont(header.getFont());
         }
      }

      this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
   }

   public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
      // Styles are reapplied on every call, so changes to the header's font or colours show on the
      // next paint.
      this.updateHeaderStyle(this.table);
      if (value == null) {
         this.setText("");
      } else if (value instanceof Stock) {
         this.setText(((Stock)value).getDisplayName());
      } else {
         this.setText(value.toString());
      }

      return this;
   }

   public RowHeaderRenderer(JTable table, Color color) {
      this.table = table;
      this.color = color;
      // The label must be opaque, or the background colour would not be painted.
      this.setOpaque(true);
      this.updateHeaderStyle(this.table);
   }
}
