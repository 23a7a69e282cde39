/*
 * Turns an open JDBC ResultSet into an in-memory QueryDataSet. cast first builds an empty dataset
 * whose columns follow the result's metadata, mapping each SQL type to a DataExpress Variant type,
 * then walks the rows and copies each value with the matching getter and setter. The switches in
 * createDataSet and fillRows list the same types, and each case's getter must suit the Variant its
 * column was given, so a type added to one needs the same handling in the other. JDBC columns are
 * numbered from 1 and dataset columns from 0, hence the i - 1 in fillRows.
 */
package com.quatedex.commons.db;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.QueryDataSet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * 
 * <p>Title: Commons包</p>
 *
 * <p>Description: 将ResultSet转换为QueryDataSet</p>
 *
 */
public class ResultSetCast {

  //取得静态日志对象
  private static Logger log = Logger.getLogger(ResultSetCast.class);

  /**
   * 将ResultSet中的结果转换到一个QueryDataSet里
   * @param rs ResultSet
   * @throws SQLException
   * @return QueryDataSet
   */
  public static QueryDataSet cast(ResultSet rs) throws SQLException {

    // Reads rs to its end and does not close it. The caller still owns rs and its statement.
    //创建DataSet对象
    QueryDataSet qds = createDataSet(rs);

    //填入数据
    return fillRows(qds, rs);
  }

  /**
   * 根据ResultSet创建对应结构的空DataSet对象，供后续填充数据之用
   * @param rs ResultSet
   * @throws SQLException
   * @return QueryDataSet
   */
  private static QueryDataSet createDataSet(ResultSet rs) throws SQLException  {
    QueryDataSet qds = new QueryDataSet();

    //取得列基本信息
    ResultSetMetaData metaData = rs.getMetaData();
    //遍历所有列,构建QueryDataSet数据列
    Column column = null;
    for (int i = 1; i <= metaData.getColumnCount(); i++) {
      log.debug("第" + i + "列的数据类型是" + metaData.getColumnTypeName(i));
      // BIGINT and NUMERIC share the BigDecimal type, REAL and DOUBLE both become DOUBLE, and any
      // type not listed, such as SMALLINT, BIT or CLOB, becomes a STRING column.
      switch (metaData.getColumnType(i)) {

        case Types.BIGINT:
        case Types.NUMERIC:
          // Column name and display label both come from the metadata; for an aliased expression
          // the label is the alias.
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.BIGDECIMAL);
          break;
        case Types.INTEGER:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.INT);
          break;
        case Types.VARCHAR:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.STRING);
          break;
        case Types.BLOB:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.INPUTSTREAM);
          break;
        case Types.CHAR:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.STRING);
          break;
        case Types.LONGVARCHAR:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.STRING);
          break;
        case Types.TIMESTAMP:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.TIMESTAMP);
          break;
        case Types.LONGVARBINARY:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.INPUTSTREAM);
          break;
        case Types.DECIMAL:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.BIGDECIMAL);
          break;
        case Types.REAL:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.DOUBLE);
          break;
        case Types.DOUBLE:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.DOUBLE);
          break;
        case Types.DATE:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.DATE);
          break;
        case Types.BINARY:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.INPUTSTREAM);
          break;
        case Types.FLOAT:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.FLOAT);
          break;
        case Types.JAVA_OBJECT:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.OBJECT);
          break;
        default:
          column = new Column(metaData.getColumnName(i),
                              metaData.getColumnLabel(i), Variant.STRING);
          break;
      }

      qds.addColumn(column);
    }
    return qds;
  }

  /**
   * 将数据填充到DataSet里
   * @param qds QueryDataSet
   * @param rs ResultSet
   * @throws SQLException
   * @return QueryDataSet
   */
  private static QueryDataSet fillRows(QueryDataSet qds, ResultSet rs) throws
      SQLException {
    //取得列基本信息
    ResultSetMetaData metaData = rs.getMetaData();

    //打开DataSet
    qds.open();
    //遍历将每行数据填充到结果DataSet中去
    while (rs.next()) {

      qds.insertRow(false);
      //遍历所有列
      for (int i = 1; i <= metaData.getColumnCount(); i++) {
        switch (metaData.getColumnType(i)) {

          case Types.BIGINT:
          case Types.NUMERIC:
            BigDecimal dec = rs.getBigDecimal(i);
            // wasNull tells a real NULL apart from a value, so the column gets an explicit null
            // instead of whatever getBigDecimal returned.
            if (rs.wasNull()) {
              qds.setBigDecimal(i - 1, null);
            }
            else {
              qds.setBigDecimal(i - 1, dec);
            }
            break;
          case Types.INTEGER:
            // getInt returns 0 for SQL NULL, so a NULL integer is stored as 0. The double and float
            // branches behave the same way.
            qds.setInt(i - 1, rs.getInt(i));
            break;
          case Types.VARCHAR:
            // getString returns null for SQL NULL, so string columns keep NULLs as null, and so do
            // the TIMESTAMP, DATE, DECIMAL and JAVA_OBJECT cases below.
            qds.setString(i - 1, rs.getString(i));
            break;
          case Types.BLOB:
            // The bytes are copied into memory: a driver's stream is only valid until the cursor
            // moves on.
            qds.setInputStream(i - 1, binaryStream(rs, i));
            break;
          case Types.CHAR:
            qds.setString(i - 1, rs.getString(i));
            break;
          case Types.LONGVARCHAR:
            qds.setString(i - 1, rs.getString(i));
            break;
          case Types.TIMESTAMP:
            qds.setTimestamp(i - 1, rs.getTimestamp(i));
            break;
          case Types.LONGVARBINARY:
            qds.setInputStream(i - 1, binaryStream(rs, i));
            break;
          case Types.DECIMAL:
            qds.setBigDecimal(i - 1, rs.getBigDecimal(i));
            break;
          case Types.REAL:
            // REAL is read as a double to match the DOUBLE column created for it.
            qds.setDouble(i - 1, rs.getDouble(i));
            break;
          case Types.DOUBLE:
            qds.setDouble(i - 1, rs.getDouble(i));
            break;
          case Types.DATE:
            qds.setDate(i - 1, rs.getDate(i));
            break;
          case Types.BINARY:
            qds.setInputStream(i - 1, binaryStream(rs, i));
            break;
          case Types.FLOAT:
            // FLOAT is read with getFloat, a Java float, matching the FLOAT Variant chosen for it.
            qds.setFloat(i - 1, rs.getFloat(i));
            break;
          case Types.JAVA_OBJECT:
            qds.setObject(i - 1, rs.getObject(i));
            break;
          default:
            // Types without a case of their own are read as text, to match the STRING column that
            // the default branch created.
            qds.setString(i - 1, rs.getString(i));
            break;
        }
      }
    }

    // Moves the cursor back to the first row so the caller starts reading from the top.
    qds.first();
    return qds;
  }

  /**
   * The column's bytes as an in-memory stream, null for SQL NULL.
   */
  private static InputStream binaryStream(ResultSet rs, int i) throws SQLException {
    // getBytes reads the whole value at once, so each binary cell keeps its full size in memory
    // for as long as the dataset holds it.
    byte[] bytes = rs.getBytes(i);
    return bytes == null ? null : new ByteArrayInputStream(bytes);
  }

}
