/*
 * Replacement for the outside library Borland DataExpress (not served by any registry): a
 * snapshot of a data set's columns and rows that can be loaded into another data set.
 */
package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.List;

public class DataSetData {

  private final List<Column> columns = new ArrayList<Column>();
  private final List<List<Object>> rows = new ArrayList<List<Object>>();

  /** Copies the columns and the rows that ds shows, in its order. */
  public static DataSetData extractDataSet(DataSet ds) {
    DataSetData data = new DataSetData();
    for (Column column : ds.storage.columns) {
      data.columns.add(column.copy());
    }
    for (List<Object> row : ds.rows()) {
      data.rows.add(new ArrayList<Object>(row));
    }
    return data;
  }

  /** Fills sds with the snapshot and puts its cursor on the first row. */
  public void loadDataSet(StorageDataSet sds) {
    for (Column column : columns) {
      sds.addColumn(column.copy());
    }
    for (List<Object> row : rows) {
      sds.rows.add(new ArrayList<Object>(row));
    }
    sds.modCount++;
    sds.first();
  }
}
