/*
 * Replacement for the outside library Borland DataExpress (not served by any registry): decides
 * which rows a data set shows.
 */
package com.borland.dx.dataset;

public interface RowFilterListener {

  void filterRow(ReadRow row, RowFilterResponse response);
}
