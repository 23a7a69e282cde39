/*
 * Replacement for the outside library Borland DataExpress (not served by any registry): a view
 * with its own cursor, row filter and sort order over the rows that a StorageDataSet holds.
 */
package com.borland.dx.dataset;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TooManyListenersException;

public class DataSet {

  StorageDataSet storage;
  private List<List<Object>> index;
  private int pos = -1;
  private int seenModCount = -1;
  private boolean dirty = true;
  private RowFilterListener filter;
  private SortDescriptor sort;

  DataSet(StorageDataSet storage) {
    this.storage = storage;
  }

  /** Builds the view when it is new or its indexes were dropped; the cursor goes to the first row. */
  public boolean open() {
    if (!dirty && seenModCount == storage.modCount) {
      return false;
    }
    rebuild();
    return true;
  }

  /** Judges every row again with the filter and puts the cursor on the first row. */
  public void refilter() {
    rebuild();
  }

  public void setSort(SortDescriptor sort) {
    this.sort = sort;
    rebuild();
  }

  public void addRowFilterListener(RowFilterListener listener) throws TooManyListenersException {
    if (filter != null) {
      throw new TooManyListenersException();
    }
    filter = listener;
    dirty = true;
  }

  public void dropAllIndexes() {
    dirty = true;
  }

  private void rebuild() {
    List<List<Object>> rows = new ArrayList<List<Object>>();
    for (List<Object> row : storage.rows) {
      RowFilterResponse response = new RowFilterResponse();
      if (filter == null) {
        response.add();
      } else {
        filter.filterRow(new ReadRow(storage, row), response);
      }
      if (response.added) {
        rows.add(row);
      }
    }
    if (sort != null) {
      rows.sort(comparator(sort));
    }
    index = rows;
    pos = rows.isEmpty() ? -1 : 0;
    seenModCount = storage.modCount;
    dirty = false;
  }

  private Comparator<List<Object>> comparator(SortDescriptor sort) {
    final int[] keys = new int[sort.keys.length];
    for (int i = 0; i < keys.length; i++) {
      keys[i] = storage.columnIndex(sort.keys[i]);
    }
    final boolean caseInsensitive = sort.caseInsensitive;
    Comparator<List<Object>> byKeys = (a, b) -> {
      for (int key : keys) {
        int result = compareCells(a.get(key), b.get(key), caseInsensitive);
        if (result != 0) {
          return result;
        }
      }
      return 0;
    };
    return sort.descending ? byKeys.reversed() : byKeys;
  }

  private static int compareCells(Object a, Object b, boolean caseInsensitive) {
    if (a == null || b == null) {
      return a == null ? (b == null ? 0 : -1) : 1;
    }
    if (a instanceof Number && b instanceof Number) {
      return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
    }
    if (a instanceof java.util.Date && b instanceof java.util.Date) {
      return Long.compare(((java.util.Date) a).getTime(), ((java.util.Date) b).getTime());
    }
    return caseInsensitive ? text(a).compareToIgnoreCase(text(b)) : text(a).compareTo(text(b));
  }

  /** Rows inserted or deleted through another view are seen here on the next access. */
  List<List<Object>> rows() {
    if (index == null || seenModCount != storage.modCount) {
      int keep = pos;
      rebuild();
      pos = keep < 0 ? pos : Math.min(keep, index.size() - 1);
    }
    return index;
  }

  private List<Object> current() {
    List<List<Object>> rows = rows();
    if (pos < 0 || pos >= rows.size()) {
      throw new IllegalStateException("no current row");
    }
    return rows.get(pos);
  }

  public void first() {
    pos = rows().isEmpty() ? -1 : 0;
  }

  /** Moves to the next row; false, with the cursor left on the last row, when there is none. */
  public boolean next() {
    if (pos + 1 < rows().size()) {
      pos++;
      return true;
    }
    return false;
  }

  public boolean goToRow(int row) {
    if (row < 0 || row >= rows().size()) {
      return false;
    }
    pos = row;
    return true;
  }

  public int getRowCount() {
    return rows().size();
  }

  public boolean isEmpty() {
    return rows().isEmpty();
  }

  public int getColumnCount() {
    return storage.columns.size();
  }

  public String[] getColumnNames(int count) {
    String[] names = new String[count];
    for (int i = 0; i < count; i++) {
      names[i] = storage.columns.get(i).getColumnName();
    }
    return names;
  }

  public Column getColumn(String columnName) {
    return storage.columns.get(storage.columnIndex(columnName));
  }

  public Column getColumn(int column) {
    return storage.columns.get(column);
  }

  public DataSet cloneDataSetView() {
    return new DataSet(storage);
  }

  public StorageDataSet getStorageDataSet() {
    return storage;
  }

  // ---- reading the current row

  /** The text of a cell, null for a null cell. */
  static String text(Object value) {
    if (value == null) {
      return null;
    }
    if (value instanceof BigDecimal) {
      return ((BigDecimal) value).toPlainString();
    }
    return value.toString();
  }

  private Object get(int column) {
    return current().get(column);
  }

  private Object get(String columnName) {
    return get(storage.columnIndex(columnName));
  }

  private static BigDecimal number(Object value) {
    if (value == null || "".equals(value.toString().trim())) {
      return null;
    }
    if (value instanceof Boolean) {
      return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
    }
    return new BigDecimal(value.toString().trim());
  }

  public String format(String columnName) {
    return text(get(columnName));
  }

  public String format(int column) {
    return text(get(column));
  }

  public String getString(String columnName) {
    return text(get(columnName));
  }

  public String getString(int column) {
    return text(get(column));
  }

  public int getInt(String columnName) {
    BigDecimal value = number(get(columnName));
    return value == null ? 0 : value.intValue();
  }

  public long getLong(String columnName) {
    BigDecimal value = number(get(columnName));
    return value == null ? 0 : value.longValue();
  }

  public float getFloat(String columnName) {
    BigDecimal value = number(get(columnName));
    return value == null ? 0 : value.floatValue();
  }

  public double getDouble(String columnName) {
    BigDecimal value = number(get(columnName));
    return value == null ? 0 : value.doubleValue();
  }

  public BigDecimal getBigDecimal(String columnName) {
    return number(get(columnName));
  }

  public Timestamp getTimestamp(String columnName) {
    return getTimestamp(storage.columnIndex(columnName));
  }

  /** A null cell is read as the epoch. */
  public Timestamp getTimestamp(int column) {
    Object value = get(column);
    if (value == null) {
      return new Timestamp(0);
    }
    if (value instanceof Timestamp) {
      return (Timestamp) value;
    }
    if (value instanceof java.util.Date) {
      return new Timestamp(((java.util.Date) value).getTime());
    }
    return Timestamp.valueOf(value.toString());
  }

  // ---- writing the current row

  private void set(int column, Object value) {
    if (storage.readOnly) {
      throw new IllegalStateException("data set is read-only");
    }
    current().set(column, value);
  }

  private void set(String columnName, Object value) {
    set(storage.columnIndex(columnName), value);
  }

  public void setString(String columnName, String value) {
    set(columnName, value);
  }

  public void setString(int column, String value) {
    set(column, value);
  }

  public void setInt(String columnName, int value) {
    set(columnName, value);
  }

  public void setInt(int column, int value) {
    set(column, value);
  }

  public void setLong(String columnName, long value) {
    set(columnName, value);
  }

  public void setFloat(String columnName, float value) {
    set(columnName, value);
  }

  public void setFloat(int column, float value) {
    set(column, value);
  }

  public void setDouble(String columnName, double value) {
    set(columnName, value);
  }

  public void setDouble(int column, double value) {
    set(column, value);
  }

  public void setBigDecimal(String columnName, BigDecimal value) {
    set(columnName, value);
  }

  public void setBigDecimal(int column, BigDecimal value) {
    set(column, value);
  }

  public void setTimestamp(int column, Timestamp value) {
    set(column, value);
  }

  public void setDate(int column, Date value) {
    set(column, value);
  }

  public void setInputStream(int column, InputStream value) {
    set(column, value);
  }

  public void setObject(int column, Object value) {
    set(column, value);
  }

  /** Adds an empty row before or after the current one (at the end when there is none) and makes it current. */
  public void insertRow(boolean before) {
    if (storage.readOnly) {
      throw new IllegalStateException("data set is read-only");
    }
    List<List<Object>> rows = rows();
    List<Object> row = new ArrayList<Object>();
    for (int i = 0; i < storage.columns.size(); i++) {
      row.add(null);
    }
    if (pos < 0) {
      storage.rows.add(row);
      pos = rows.size();
    } else {
      int at = storage.position(rows.get(pos)) + (before ? 0 : 1);
      storage.rows.add(at, row);
      pos = before ? pos : pos + 1;
    }
    rows.add(pos, row);
    seenModCount = ++storage.modCount;
  }

  /**
   * Empty in this stub, so it puts the row in no edit mode: the setters write straight into the
   * stored row. In DataExpress, editRow puts the current row into edit mode, which post then ends.
   */
  public void editRow() {
  }

  /**
   * Empty in this stub, because insertRow and the setters have already put their changes into
   * storage. In DataExpress, post writes the pending insert or edit of the current row to the data
   * set.
   */
  public void post() {
  }

  public void emptyAllRows() {
    storage.rows.clear();
    storage.modCount++;
  }
}
