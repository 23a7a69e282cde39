/*
 * Replacement for the outside library Borland DataExpress (not served by any registry): the key
 * columns and direction of a data set's order.
 */
package com.borland.dx.dataset;

public class SortDescriptor {

  final String[] keys;
  final boolean caseInsensitive;
  final boolean descending;

  public SortDescriptor(String[] keys, boolean caseInsensitive, boolean descending) {
    this.keys = keys;
    this.caseInsensitive = caseInsensitive;
    this.descending = descending;
  }
}
