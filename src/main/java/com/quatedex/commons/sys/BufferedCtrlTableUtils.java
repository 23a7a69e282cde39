/*
 * Serves control tables cached in BufferedTablePool as Borland DataSets. getCtrlTableDs finds the
 * cached set by alias, ignoring case and surrounding spaces, and returns a cloned view of it. The
 * query overloads pass that view to filterDataSet, which uses rowMatches to test the current row
 * against column/value pairs and copies rows into a new StorageDataSet with the source's
 * structure. An uninitialised pool or an unknown alias throws.
 */
package com.quatedex.commons.sys;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;

/**
 * <p>
 * Description:
 * <p>这个控制表工具类是控制表在缓存池中实例的屏蔽存在</p>
 * <p>这里的所有控制表操作，均按表别名aliasTableName大小写不敏感来操作就可以</p>
 * </p>
 */
public class BufferedCtrlTableUtils {

  /**
   * 通过表别名取得在缓存池中保存的控制表的数据视图
   * 
   * @param tableAlias
   * @return com.borland.dx.dataset.DataSet
   */
  public static DataSet getCtrlTableDs(String tableAlias) {
    if (tableAlias == null)
      throw new IllegalArgumentException("控制表别名不能为null");
    if (BufferedTablePool.getBufferedCtrlTableMap().containsKey(
        tableAlias.trim().toUpperCase())) {
      DataSet ds = (DataSet) BufferedTablePool.getBufferedCtrlTableMap().get(
          tableAlias.trim().toUpperCase());
      // The caller gets cloneDataSetView() rather than the pooled DataSet, so its navigation runs
      // on its own view and not on the shared cached set.
      return ds.cloneDataSetView();
    } else {
      throw new IllegalArgumentException("缓存池中没有别名为："
          + tableAlias + "的控制表，请检查T_INIT_LOAD_TABLE的设置");
    }
  }

  /**
   * 查询具有指定列的值应等于匹配值的所有行
   * 
   * @param tableAliasName
   * @param colName
   * @param colValue
   * @return com.borland.dx.dataset.DataSet
   */
  public static DataSet query(String tableAliasName, String colName,
      String colValue) {
    if (tableAliasName == null || colName == null || colValue == null)
      throw new IllegalArgumentException(
          "表别名、条件列名及条件列匹配值均不能为空");
    // Nulls are checked only in this overload; the array overload leaves the alias check to
    // getCtrlTableDs and the array checks to filterDataSet.
    return query(tableAliasName.trim().toUpperCase(),
        new String[] { colName }, new String[] { colValue });
  }

  /**
   * 将源数据集中条件列与匹配值相符的行复制到一个新的数据集中
   * 
   * @param sourceDs
   * @param colNameArr
   * @param colValueArr
   * @return 筛选结果数据集
   */
  private static DataSet filterDataSet(DataSet sourceDs,
      String[] colNameArr, String[] colValueArr) {
    // Each name pairs with the value at the same index. Zero-length arrays pass this check, but
    // rowMatches then matches no row.
    if ((colNameArr == null) || (colValueArr == null)
        || (colNameArr.length != colValueArr.length))
      throw new IllegalArgumentException("条件列名数组及条件列匹配值数据不为空，且长度相同");
    // The result starts with the source's columns and no rows.
    StorageDataSet resultSds = sourceDs.getStorageDataSet().cloneDataSetStructure();
    String[] sourceSdsColNameArr = sourceDs.getColumnNames(sourceDs
        .getColumnCount());
    sourceDs.open();
    if (!sourceDs.isEmpty()) {
      sourceDs.first();
      do {
        resultSds.open();
        if (rowMatches(sourceDs, colNameArr, colValueArr)) {
          sourceDs.first();
          do {
            resultSds.open();
            if (rowMatches(sourceDs, colNameArr, colValueArr)) {
              // 装载新增行数据
              resultSds.insertRow(true);
              resultSds.editRow();
              for (int i = 0; i < sourceSdsColNameArr.length; i++) {
                // Columns are copied by position: the type comes from the source column at index
                // i, and its name addresses both sets. Only the six types below are handled.
                switch (sourceDs.getColumn(i).getDataType()) {
                case Variant.STRING:
                  resultSds.getColumn(sourceSdsColNameArr[i]).setRowId(
                      true);
                  resultSds.setString(sourceSdsColNameArr[i], sourceDs
                      .getString(sourceSdsColNameArr[i]));
                  break;
                case Variant.INT:
                  resultSds.getColumn(sourceSdsColNameArr[i]).setRowId(
                      true);
                  resultSds.setInt(sourceSdsColNameArr[i], sourceDs
                      .getInt(sourceSdsColNameArr[i]));
                  break;
                case Variant.LONG:
                  resultSds.getColumn(sourceSdsColNameArr[i]).setRowId(
                      true);
                  resultSds.setLong(sourceSdsColNameArr[i], sourceDs
                      .getLong(sourceSdsColNameArr[i]));
                  break;
                case Variant.FLOAT:
                  resultSds.getColumn(sourceSdsColNameArr[i]).setRowId(
                      true);
                  resultSds.setFloat(sourceSdsColNameArr[i], sourceDs
                      .getFloat(sourceSdsColNameArr[i]));
                  break;
                case Variant.DOUBLE:
                  resultSds.getColumn(sourceSdsColNameArr[i]).setRowId(
                      true);
                  resultSds.setDouble(sourceSdsColNameArr[i], sourceDs
                      .getDouble(sourceSdsColNameArr[i]));
                  break;
                case Variant.BIGDECIMAL:
                  resultSds.getColumn(sourceSdsColNameArr[i]).setRowId(
                      true);
                  resultSds.setBigDecimal(sourceSdsColNameArr[i], sourceDs
                      .getBigDecimal(sourceSdsColNameArr[i]));
                  break;
                // Any other column type aborts the copy with a RuntimeException that has no
                // message.
                default:
                  throw new RuntimeException();
                }
              }
            }
          } while (sourceDs.next());
          // post() commits the pending inserted row to the result.
          resultSds.post();
        }
      } while (sourceDs.next());
      // The result is returned on its first row; an empty source gives the opened, rowless
      // structure.
      resultSds.first();
    } else {
      resultSds.open();
    }
    return resultSds;
  }

  /**
   * 查询具有指定列的值应等于匹配值的所有行
   * 
   * @param tableAliasName
   * @param colNameArr
   * @param colValueArr
   * @return com.borland.dx.dataset.DataSet
   */
  public static DataSet query(String tableAliasName,
      String[] colNameArr, String[] colValueArr) {
    DataSet ds = getCtrlTableDs(tableAliasName);
    // 通过条件筛选出符合的记录
    return filterDataSet(ds, colNameArr, colValueArr);
  }

  /**
   * 判断数据集当前行的各条件列的值（去空格、忽略大小写）是否都与匹配值相等
   * 
   * @param ds
   * @param colNameArr
   * @param colValueArr
   * @return boolean
   */
  private static boolean rowMatches(DataSet ds, String[] colNameArr,
      String[] colValueArr) {
    for (int i = 0; i < colNameArr.length; i++) {
      // format gives the column's current value as text. A null never matches; otherwise both
      // sides are trimmed and compared ignoring case, so a cell " Yes " matches "yes".
      if (ds.format(colNameArr[i]) == null
          || !ds.format(colNameArr[i]).trim().equalsIgnoreCase(
              colValueArr[i].trim())) {
        return false;
      }
      // True comes only after the last condition passes; with no conditions the loop never runs
      // and the result is false.
      if ((i + 1) == colNameArr.length) {
        return true;
      }
    }
    return false;
  }

}
