/*
 * Draws each quote cell of a stock table as a label whose colour, arrow icon and text follow the
 * cell's Reading and the column flags of the CellDisplayer it was built with. For each cell it
 * first maps the column through TableData.column_pos when the model is a TableData, then asks cd
 * which of colour, arrow and fraction text apply, sets the text, and lays selection and focus
 * colours on top. The overridden setForeground and setBackground record the trend colour as the
 * unselected colour. Selection and focus colours go through the superclass setters, so they never
 * replace that record.
 */
package com.branotia.qg.jfc;

import com.branotia.qg.util.CellDisplayer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.Reading;

public class QGCellRenderer extends DefaultTableCellRenderer {
    /**
     * Colour last passed to this class's setForeground. A null value makes unselected cells use
     * the table's own foreground.
     */
    public Color unselectedForeground;
    public Color unselectedBackground;
    public CellDisplayer cd;

    /**
     * Besides painting, this remembers the colour, so the unselected branch below can put it back
     * after the selection or focus colours are applied.
     */
    public final void setForeground(Color color)
    {
        super.setForeground(color);
        unselectedForeground = color;
    }

    public final void setBackground(Color color)
    {
        super.setBackground(color);
        unselectedBackground = color;
    }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                         boolean hasFocus, int i, int j)
    {
        TableModel model = table.getModel();
        // map the view column to its model column
        if (model instanceof TableData)
            j = ((TableData)model).column_pos[j];
        boolean showArrow = cd.isArrowColumn(j);
        boolean showColor = cd.isColorColumn(j);
        boolean showFraction = cd.isFractionColumn(j);
        // Every value reaching here must be a Reading or null, since it is cast without a check.
        Reading reading = (Reading)value;
        // a reading equal to Float.MIN_VALUE is centred without colour or icon
        if(reading != null && reading.getNumber() == 1.4012984643248171E-45D)
        {
            setHorizontalAlignment(SwingConstants.CENTER);
            // null stands for the table's own foreground
            setForeground(null);
            setIcon(null);
        } else
        if(reading != null && !reading.isStale())
        {
            setHorizontalAlignment(SwingConstants.RIGHT);
            // Only trend 1 and trend -1 pick the two highlight colours; any other trend, or a
            // column without colour, is black.
            if(showColor && reading.trend == 1)
                setForeground(AppUtils2.rolloverColor);
            else
            if(showColor && reading.trend == -1)
                setForeground(AppUtils2.highlightColor);
            else
                setForeground(Color.black);
            // In an arrow column, a reading that trends neither up nor down still gets
            // nullArrowIcon rather than no icon.
            if(showArrow && reading.trend == 1)
                setIcon(AppUtils.upArrowIcon);
            else
            if(showArrow && reading.trend == -1)
                setIcon(AppUtils.downArrowIcon);
            else
            if(showArrow)
                setIcon(AppUtils.nullArrowIcon);
            else
                setIcon(null);
        } else
        {
            setHorizontalAlignment(SwingConstants.RIGHT);
            setForeground(Color.gray);
            setIcon(null);
        }
        if((value instanceof Reading) && showFraction)
            setText(value == null ? "" : ((Reading)value).plainText);
        else
            setText(value == null ? "" : value.toString());
        if(isSelected)
        {
            // The superclass setters are used so the selection colours do not overwrite
            // unselectedForeground and unselectedBackground.
            super.setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
        } else
        {
            super.setForeground(unselectedForeground == null ? table.getForeground() : unselectedForeground);
            super.setBackground(unselectedBackground != null ? unselectedBackground : table.getBackground());
        }
        setFont(table.getFont());
        if(hasFocus)
        {
            setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
            // Only cells that the table reports as editable also take the look-and-feel focus
            // colours.
            if(table.isCellEditable(i, j))
            {
                super.setForeground(UIManager.getColor("Table.focusCellForeground"));
                super.setBackground(UIManager.getColor("Table.focusCellBackground"));
            }
        } else
        {
            setBorder(noFocusBorder);
        }
        return this;
    }

    public QGCellRenderer(CellDisplayer cellDisplayer)
    {
        cd = cellDisplayer;
        // Right alignment is the starting state; each cell call sets the alignment again.
        setHorizontalAlignment(SwingConstants.RIGHT);
        setHorizontalTextPosition(10);
        setIconTextGap(2);
    }
}
