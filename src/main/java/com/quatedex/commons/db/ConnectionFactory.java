/*
 * Hands out JDBC connections in one of two ways, chosen by the settings ConnectionFactoryConf
 * loaded: a DataSource looked up by JNDI name, or DriverManager with the configured URL, user,
 * password and database type. ConnectionFactoryConf.setConfFile must run first, and until it has,
 * getConnection(String) throws IllegalStateException. In JNDI mode each DataSource is looked up
 * once and kept in a static map that all threads share, and each call still gets a fresh
 * Connection from it. The main method loads fixed configuration files, runs one query and prints
 * the first column of each row.
 */
package com.quatedex.commons.db;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetData;
import com.borland.dx.dataset.StorageDataSet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ConnectionFactory {

  //用HashMap来缓存数据源
  private static HashMap dataSourceCache;
  private static Logger log;
  static {
    dataSourceCache = new HashMap();
    //初始化log4j日志对象
    log = Logger.getLogger(ConnectionFactory.class);

  }

  /**
   * 提供给外部的应用程序获取数据库连接统一接口
   *
   * @param jndiName String
   * @throws SQLException
   * @return Connection
  */
  public static Connection getConnection(String jndiName) throws SQLException {

    // The check comes before the mode test because isFromJNDI and the other settings only hold
    // meaningful values after setConfFile has run.
    if (!ConnectionFactoryConf.isInited) {  //没有进行初始化
      log.fatal("没有配置初始化数据连接配置文件，请保证调用了com.draonsoft.commons.SysInit进行系统初始化，或者调用ConnectionFactory.setConfFile(String dbConfFile)设置数据连接匹配文件");
      throw new IllegalStateException("没有配置初始化数据连接配置文件");
    }

    if (ConnectionFactoryConf.isFromJNDI) {
      String tempJndiName = jndiName;
      // Tomcat exposes resources under the component environment, so jdbc/app is looked up as
      // java:comp/env/jdbc/app; for WebSphere the name is used as given.
      if (ConnectionFactoryConf.webServerType == ConnectionFactoryConf.TOMCAT) {
        tempJndiName = "java:comp/env/" + jndiName;
      }

      try {
        DataSource dataSource = null;


        // The cache is keyed by the caller's unprefixed name, and only the DataSource is cached.
        // The JNDI lookup runs once per name, but every call still asks the DataSource for a new
        // connection. Callers on several threads share the cache, so it is read and filled under
        // its own lock.
        synchronized (dataSourceCache) {
          if (dataSourceCache.containsKey(jndiName)) {
            log.debug("直接从数据源Map中取出数据连接源");
            dataSource = (DataSource) dataSourceCache.get(jndiName);
          } else {
            InitialContext context = new InitialContext();
            dataSource = (DataSource) context.lookup(tempJndiName);
            dataSourceCache.put(jndiName, dataSource);
            log.debug("创建新数据连接源，并放入Map中");
          }
        }

        return dataSource.getConnection();
      }
      catch (NamingException ex) {
        log.error("以" + tempJndiName + "从数据源中获取数据连接失败，异常信息为：" + ex.getMessage());
        // A failed lookup is logged and becomes a null return rather than an exception, so callers
        // must check for null, while a SQLException from getConnection still propagates.
        return null;
      }
    } else {
      // In direct mode the jndiName argument plays no part.
      return ConnectionFactory.getConnectionFromConf();

    }
  }

  public static Connection getConnection() throws SQLException {
    // Passes the db.jndi value from the configuration file; the direct-mode path never sets it and
    // ignores it.
    return ConnectionFactory.getConnection(ConnectionFactoryConf.jndiName);
  }

  /**
   * 根据提供的连接串，用户名和口令以及数据库类型来获取
   * 数据库连接
   * @param connStr String 连接串
   * @param userName String 访问数据库的用户名
   * @param password String 访问数据库的密码
   * @param DBType int    代表数据库类型的枚举值
   * @throws SQLException
   * @return Connection
   */
  public static Connection getConnection(String connStr, String userName,
                                         String password, int DBType) throws
      SQLException {
    // Class.forName loads the chosen driver class so that it registers with DriverManager; a
    // missing class is only logged, and DriverManager.getConnection then throws SQLException if no
    // loaded driver accepts connStr.
    String driverName = null;
    try {
      if (DBType == ConnectionFactoryConf.ORACLE) {
        driverName = "oracle.jdbc.driver.OracleDriver";
      } else if (DBType == ConnectionFactoryConf.SQLSERVER) {
        driverName = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
      }

      log.debug("数据驱动器的名字为：" + driverName);
      Class.forName(driverName);
    }
    catch (ClassNotFoundException ex) {
      log.fatal("没有找到指定的数据库驱动器类：" + ex.getMessage());
    }
    // Credentials travel in Properties, whose put rejects null values, so userName and password
    // must be non-null.
    Properties connProps = new Properties();
    connProps.put("user", userName);
    connProps.put("password", password);
    return DriverManager.getConnection(connStr, connProps);
  }

  /**
   * 根据配置文件信息获取数据连接
   * @throws SQLException
   * @return Connection
   */
  private static Connection getConnectionFromConf() throws SQLException {
    return ConnectionFactory.getConnection(ConnectionFactoryConf.connStr,
                                           ConnectionFactoryConf.userName,
                                           ConnectionFactoryConf.password,
                                           ConnectionFactoryConf.dbType);


  }

  /**
   * 测试用例
   * @param args String[]
   */
  public static void main(String[] args) {
    // Test harness: the log4j and database configuration paths are fixed, and the configuration
    // has to be loaded before getConnection is called.
    PropertyConfigurator.
        configure("D:\\projectDev\\commonlib\\commonsWeb\\WEB-INF\\log4j.properties");
    ConnectionFactoryConf.setConfFile(
        "D:\\projectDev\\commonlib\\commonsWeb\\WEB-INF\\databaseConf.properties"
        );
    Connection conn = null;
    try {
      conn = getConnection();
      SQLExecuteUtil sqlExe = new SQLExecuteUtil(conn);
      DataSet ds = sqlExe.executeQueryDX("select sysdate from dual");
      // The rows are copied into a separate StorageDataSet before the query's dataset is emptied,
      // so storage still holds them in the loop below.
      DataSetData dsd = DataSetData.extractDataSet(ds);
      StorageDataSet storage = new StorageDataSet();
      dsd.loadDataSet(storage);
      ds.emptyAllRows();
      // The do-while reads the row under the cursor before calling next, so the current row after
      // loading is printed first; a failure to parse the formatted date is ignored.
      do {
        System.out.println("format:" + storage.format(0));
        System.out.println("timestamp:" + storage.getTimestamp(0));
        String dateStr = storage.format(0);
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        try {
          sdf.parse(dateStr);
        }
        catch (ParseException ex) {
        }
      }
      while (storage.next());
    }
    catch (SQLException ex) {
      ex.printStackTrace();
    }
  }
}
