/*
 * Replacement for the outside library Borland DataExpress (not served by any registry): a column
 * of a data set, with its name, caption and data type (a Variant code).
 */
package com.borland.dx.dataset;

import java.sql.Types;

public class Column {

  private String columnName;
  private String caption;
  private int dataType;
  private int precision = -1;
  private boolean rowId;

  public Column(String columnName, String caption, int dataType) {
    this.columnName = columnName;
    this.caption = caption;
    this.dataType = dataType;
  }

  public String getColumnName() {
    return columnName;
  }

  public int getDataType() {
    return dataType;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public void setRowId(boolean rowId) {
    this.rowId = rowId;
  }

  /** The java.sql.Types code of the data type. */
  public int getSqlType() {
    switch (dataType) {
      case Variant.INT: return Types.INTEGER;
      case Variant.LONG: return Types.BIGINT;
      case Variant.FLOAT: return Types.FLOAT;
      case Variant.DOUBLE: return Types.DOUBLE;
      case Variant.BIGDECIMAL: return Types.DECIMAL;
      case Variant.DATE: return Types.DATE;
      case Variant.TIMESTAMP: return Types.TIMESTAMP;
      case Variant.INPUTSTREAM: return Types.LONGVARBINARY;
      case Variant.OBJECT: return Types.JAVA_OBJECT;
      default: return Types.VARCHAR;
    }
  }

  Column copy() {
    Column column = new Column(columnName, caption, dataType);
    column.precision = precision;
    column.rowId = rowId;
    return column;
  }
}
