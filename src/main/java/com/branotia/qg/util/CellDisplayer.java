package com.branotia.qg.util;

/**
 * Display hints per cell. isHighlighted is keyed by position, not column.
 */
public interface CellDisplayer {

  public boolean isEditable(final int column);

  public boolean isBold(final int column);
  
  public boolean isHighlighted(final int position);

}
