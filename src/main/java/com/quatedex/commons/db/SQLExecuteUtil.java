/*
 * Runs SQL text on the Connection handed to the constructor. Queries come back as a QueryDataSet
 * built by ResultSetCast, updates return the affected row count, execute returns nothing, and
 * getSeqNextValue reads a sequence's next value by selecting nextval from DUAL. Each call opens
 * its own Statement and closes it in a finally block, and any SQLException is logged and rethrown
 * unchanged. The connection itself is never closed or committed here, so the caller keeps
 * ownership of it and of its transaction.
 */
package com.quatedex.commons.db;

import com.borland.dx.sql.dataset.QueryDataSet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * <p>Title: 数据库SQL语句执行工具类 </p>
 *
 * <p>Description: 通过给定的数据库连接执行查询、更新语句及获取序列值 </p>
 */
public class SQLExecuteUtil {

    //数据库连接
    private Connection connection = null;

    //日志
    private static Logger logger = Logger.getLogger(SQLExecuteUtil.class);

    /**
     * A null connection is accepted here and only rejected later, when one of the executing
     * methods checks it.
     */
    public SQLExecuteUtil(Connection conn) {
        this.connection = conn;
    }

    /**
     * 为指定的查询执行结果集
     * 默认最大返回数为Integer.MAX_VALUE
     * @param sqlStr String
     * @throws SQLException
     * @return QueryDataSet
     */
    public QueryDataSet executeQueryDX(String sqlStr) throws SQLException {
        // Integer.MAX_VALUE is passed as the row cap, so no result of realistic size is cut short.
        return executeQueryDX(sqlStr, Integer.MAX_VALUE);
    }

    /**
     * 为指定的查询执行结果集
     * @param sqlStr String
     * @param maxRows int 结果集的最大行数
     * @throws SQLException
     * @return QueryDataSet
     */
    public QueryDataSet executeQueryDX(String sqlStr, int maxRows) throws
        SQLException {
        // The unchecked IllegalStateException is not caught by callers that only handle
        // SQLException.
        if (connection == null) {
            throw new IllegalStateException("数据连接是空的，请保证调用此方法前设置了为该类设置了数据连接");
        }

        Statement stat = null;

        try {
            stat = connection.createStatement();
            // Under JDBC, rows beyond maxRows are silently dropped rather than raising an error.
            stat.setMaxRows(maxRows);
            logger.debug("执行查询的语句为：" + sqlStr + "，返回的最大行数为：" + maxRows);
            ResultSet rs = stat.executeQuery(sqlStr);

            // The cast runs before the finally block closes stat, and under JDBC closing a
            // Statement also closes its ResultSet.
            return ResultSetCast.cast(rs);
        } catch (SQLException ex) {
            logger.error("在执行" + sqlStr + "的查询语句时,发生异常，异常信息为："
                         + "异常信息为：" + ex.getMessage());
            // The original driver exception is rethrown so the caller still sees its SQL state and
            // error code.
            throw ex;
        } finally {
            try {
                if (stat != null) {
                    stat.close();
                }
            } catch (SQLException ex) {
                logger.fatal("在执行" + sqlStr +
                             "的查询语句时，Statement对象无法关闭异常信息为："
                             + ex.getMessage());
                // An exception thrown from finally replaces whatever the try block was returning
                // or throwing, so a failed close hides an earlier result or error.
                throw ex;
            }
        }
    }

    /**
     * 执行指定的SQL语句
     * @param sqlStr String
     * @throws SQLException
     * @return int 更新的记录数
     */
    public int executeUpdate(String sqlStr) throws
        SQLException {
        if (connection == null) {
            throw new IllegalStateException("数据连接是空的，请保证调用此方法前设置了为该类设置了数据连接");
        }

        Statement stat = null;

        try {
            stat = connection.createStatement();
            logger.debug("执行查询的语句为：" + sqlStr);
            // Under JDBC, statements that return nothing, such as DDL, give a count of 0.
            return stat.executeUpdate(sqlStr);
        } catch (SQLException ex) {
            logger.error("在执行" + sqlStr + "的语句时,发生异常，异常信息为："
                         + "异常信息为：" + ex.getMessage());
            throw ex;
        } finally {
            try {
                if (stat != null) {
                    stat.close();
                }
            } catch (SQLException ex) {
                logger.fatal("在执行" + sqlStr +
                             "的语句时，Statement对象无法关闭异常信息为："
                             + ex.getMessage());
                throw ex;
            }
        }
    }

    /**
     * 执行指定的SQL语句
     * @param sqlStr String
     * @throws SQLException
     */
    public void execute(String sqlStr) throws
        SQLException {
        if (connection == null) {
            throw new IllegalStateException("数据连接是空的，请保证调用此方法前设置了为该类设置了数据连接");
        }

        Statement stat = null;

        try {
            stat = connection.createStatement();
            logger.debug("执行查询的语句为：" + sqlStr);
            // The boolean result of execute is ignored, so any result set or update count the
            // statement produces is discarded.
            stat.execute(sqlStr);
        } catch (SQLException ex) {
            logger.error("在执行" + sqlStr + "的语句时,发生异常，异常信息为："
                         + "异常信息为：" + ex.getMessage());
            throw ex;
        } finally {
            try {
                if (stat != null) {
                    stat.close();
                }
            } catch (SQLException ex) {
                logger.fatal("在执行" + sqlStr +
                             "的语句时，Statement对象无法关闭异常信息为："
                             + ex.getMessage());
                throw ex;
            }
        }
    }

    /**
     * 为指定的序列获得下一个值
     * @param seqName String
     * @throws SQLException
     * @return String
     */
    public String getSeqNextValue(String seqName) throws SQLException {
        // seqName is spliced into the SQL text as given, and every call advances the sequence even
        // if the value is never used.
        String sqlStr = "SELECT " + seqName + ".nextval  FROM DUAL";

        Statement stat = null;

        try {
            stat = connection.createStatement();
            ResultSet rs = stat.executeQuery(sqlStr);
            // The result of next() is not checked; if no row comes back, getString throws an
            // SQLException, which is logged and rethrown below.
            rs.next();

            // The value is read as a String whatever numeric type the column has.
            return rs.getString(1);
        } catch (SQLException ex) {
            logger.error("在执行" + sqlStr + "的语句时,发生异常，异常信息为："
                         + "异常信息为：" + ex.getMessage());
            throw ex;
        } finally {
            try {
                if (stat != null) {
                    stat.close();
                }
            } catch (SQLException ex) {
                logger.fatal("在执行" + sqlStr +
                             "的语句时，Statement对象无法关闭异常信息为："
                             + ex.getMessage());
                throw ex;
            }
        }
    }

}
