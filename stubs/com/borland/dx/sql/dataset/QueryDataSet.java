/*
 * Replacement for the outside library Borland DataExpress (not served by any registry): the data
 * set that holds a query's result in memory.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.StorageDataSet;

public class QueryDataSet extends StorageDataSet {
}
