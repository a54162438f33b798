package com.branotia.qg.jfc.table;

import javax.swing.table.DefaultTableColumnModel;

/**
 * Column model of an MTable's row header: one TableColumn per table row, in row order.
 */
public class MTableRowModel extends DefaultTableColumnModel {
}
