/*
 * Replacement for the outside library Borland DataExpress (not served by any registry): read
 * access to one row, as handed to a RowFilterListener.
 */
package com.borland.dx.dataset;

import java.util.List;

public class ReadRow {

  private final StorageDataSet storage;
  private final List<Object> row;

  ReadRow(StorageDataSet storage, List<Object> row) {
    this.storage = storage;
    this.row = row;
  }

  /** Puts the value of the named column (any case) into value. */
  public void getVariant(String columnName, Variant value) {
    value.value = row.get(storage.columnIndex(columnName));
  }
}
