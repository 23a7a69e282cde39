/*
 * Replacement for the outside library Borland DataExpress (not served by any registry): the
 * answer of a RowFilterListener for one row. A row is shown only after add().
 */
package com.borland.dx.dataset;

public class RowFilterResponse {

  boolean added;

  public void add() {
    added = true;
  }

  public void ignore() {
    added = false;
  }
}
