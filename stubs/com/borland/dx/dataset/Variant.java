/*
 * Replacement for the outside library Borland DataExpress (not served by any registry): the data
 * type codes of a column, and a holder for one cell's value.
 */
package com.borland.dx.dataset;

public class Variant {

  public static final int INT = 4;
  public static final int LONG = 5;
  public static final int FLOAT = 6;
  public static final int DOUBLE = 7;
  public static final int BIGDECIMAL = 10;
  public static final int DATE = 13;
  public static final int TIMESTAMP = 15;
  public static final int STRING = 16;
  public static final int INPUTSTREAM = 12;
  public static final int OBJECT = 17;

  Object value;

  /** The held value as text, null for a null value. */
  public String getString() {
    return DataSet.text(value);
  }
}
