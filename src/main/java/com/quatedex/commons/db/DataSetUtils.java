/*
 * Small static helpers for DataExpress datasets, for copying a dataset's contents and looking up a
 * column by name.
 */
package com.quatedex.commons.db;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetData;
import com.borland.dx.dataset.StorageDataSet;

public class DataSetUtils {
  
  public static DataSet copy(DataSet ds) {
    DataSetData dsd = DataSetData.extractDataSet(ds);
    StorageDataSet storage = new StorageDataSet();
    dsd.loadDataSet(storage);
    return storage;
  }
  
  public static boolean containColumn (DataSet ds, String columnName){
    if (columnName==null) return false;
    String[] columnNames= ds.getColumnNames(ds.getColumnCount());
    for (int i=0;i<columnNames.length;i++){
      // Only the argument is trimmed, and the comparison ignores case, so " name " matches a
      // column called NAME.
      if (columnNames[i].equalsIgnoreCase(columnName.trim())){
        return true;
      }
    }
    return false;
  }
  
}
