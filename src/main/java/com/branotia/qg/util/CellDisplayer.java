package com.branotia.qg.util;

/**
 * Display hints per column: trend arrow, trend colour and fraction display.
 */
public interface CellDisplayer {

  public boolean isArrowColumn(final int column);

  public boolean isColorColumn(final int column);
  
  public boolean isFractionColumn(final int column);

}
