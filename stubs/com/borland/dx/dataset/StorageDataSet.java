/*
 * Replacement for the outside library Borland DataExpress (not served by any registry): the data
 * set that holds the columns and rows in memory, in load order.
 */
package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.List;

public class StorageDataSet extends DataSet {

  final List<Column> columns = new ArrayList<Column>();
  final List<List<Object>> rows = new ArrayList<List<Object>>();
  boolean readOnly;
  int modCount;

  public StorageDataSet() {
    super(null);
    storage = this;
  }

  /** Adds a column; rows already held get a null cell in it. */
  public void addColumn(Column column) {
    columns.add(column);
    for (List<Object> row : rows) {
      row.add(null);
    }
  }

  public void addColumn(String columnName, int dataType) {
    addColumn(new Column(columnName, columnName, dataType));
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  /** A new empty data set with the same columns. */
  public StorageDataSet cloneDataSetStructure() {
    StorageDataSet sds = new StorageDataSet();
    for (Column column : columns) {
      sds.addColumn(column.copy());
    }
    return sds;
  }

  /** Index of the named column, ignoring case. */
  int columnIndex(String columnName) {
    for (int i = 0; i < columns.size(); i++) {
      if (columns.get(i).getColumnName().equalsIgnoreCase(columnName)) {
        return i;
      }
    }
    throw new IllegalArgumentException("no column " + columnName);
  }

  /** Position of a row in load order. */
  int position(List<Object> row) {
    int last = rows.size() - 1;
    if (last >= 0 && rows.get(last) == row) {
      return last;
    }
    for (int i = 0; i < rows.size(); i++) {
      if (rows.get(i) == row) {
        return i;
      }
    }
    return last;
  }
}
