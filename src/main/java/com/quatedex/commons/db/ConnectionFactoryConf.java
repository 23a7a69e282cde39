/*
 * Loads database connection settings from a properties file into static fields that
 * ConnectionFactory reads directly. setConfFile opens and reads the file, then applyDbConf
 * interprets retrieve.method and webserver.type, and after them either db.jndi or db.type, db.url,
 * db.user and db.password. Only one of these two groups is filled, depending on whether
 * retrieve.method is jndi.
 */
package com.quatedex.commons.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 它的职责是提供系统的所有数据库配置信息。
 * 使用这个工具类，需要在一开始调用setConfFile(String dbConfFile)方法来设置数据库连接配置文件
 * 各个应用系统都建议使用统一的数据库连接配置文件名databaseConf.properties，以方便部署。
 *
 * 扩展说明：
 * 此类中不包含数据库相关操作，应把其放到专门的数据库处理层中。
 *
 */
public class ConnectionFactoryConf {
  //该工具类是否已经初始化了配置文件
  static boolean isInited = false;
  //配置文件中是否指定用JNDI资源来得到数据库连接
  static boolean isFromJNDI = false;
  static String connStr = null;
  static String userName;
  static String password;
  static String jndiName;
  /**
   * Holds ORACLE or SQLSERVER, the codes ConnectionFactory maps to a driver class name.
   */
  static int dbType;
  public static final int ORACLE = 1;
  public static final int SQLSERVER = 2;
  /**
   * TOMCAT makes ConnectionFactory prefix JNDI names with java:comp/env/; WEBSPHERE stands for
   * every other value.
   */
  static int webServerType;
  public static final int WEBSPHERE = 1;
  public static final int TOMCAT = 2;
  //初始化静态的日志对象
  private static Logger log = Logger.getLogger(ConnectionFactoryConf.class);

  /**
   * 设置数据库配置文件
   * @param dbConfFile String
   */
  public static void setConfFile(String dbConfFile) {
    File confFile = new File(dbConfFile);
    FileInputStream fis = null;
    Properties dbConf = new Properties();
    try {

      fis = new FileInputStream(confFile);
      // applyDbConf runs inside this try, so a RuntimeException for a bad db.type still passes
      // through the finally block, and the stream gets closed.
      dbConf.load(fis);
      log.info("成功加载数据配置文件");

      //解析dbConf
      applyDbConf(dbConf);
    }
    catch (FileNotFoundException ex) {
      log.fatal("指定数据库连接配置文件" + dbConfFile + "不存在,无法获取数据连接");
      // A missing file becomes IllegalArgumentException and any other read failure
      // RuntimeException, so callers only see unchecked exceptions.
      throw new IllegalArgumentException("数据库连接配置文件dbConfFile不存在，请检查您所指定的路径是否正确");
    }
    catch (IOException ioe) {
      log.error("数据库连接配置文件dbConfFile无法打开，请检查。");
      throw new RuntimeException("数据库连接配置文件dbConfFile无法打开，请检查。");
    }
    finally {
      try {
        if (fis != null) {
          fis.close();
        }
      }
      catch (IOException ex1) {
        log.fatal("数据库连接配置文件" + dbConfFile + "无法关闭");
      }
    }
  }

  /**
   * 对属性文件中的配置参数进行解析
   * @param dbConf Properties
   */
  private static void applyDbConf(Properties dbConf) {
    // Set before any value is checked, so it stays true even when the db.type check below throws.
    ConnectionFactoryConf.isInited = true;

    String retrieveMethod = dbConf.getProperty("retrieve.method");

    String webserverType = dbConf.getProperty("webserver.type");

    if ("jndi".equalsIgnoreCase(retrieveMethod)) {
      ConnectionFactoryConf.isFromJNDI = true;
    }

    // A missing or unrecognised webserver.type falls back to WEBSPHERE, and names are then looked
    // up without a prefix.
    if ("tomcat".equalsIgnoreCase(webserverType)) {
      ConnectionFactoryConf.webServerType = ConnectionFactoryConf.TOMCAT;
    }
    else { //目前只支持websphere和tomcat
      ConnectionFactoryConf.webServerType = ConnectionFactoryConf.WEBSPHERE;
    }

    //如果是jndi
    if (ConnectionFactoryConf.isFromJNDI) {
      log.info("从jndi中获取数据连接");
      ConnectionFactoryConf.jndiName = dbConf.getProperty("db.jndi");

    }
    else {
      log.info("直接获取数据链接。");
      String dbTypeName = dbConf.getProperty("db.type");
      // Matching ignores case, so oracle, Oracle and ORACLE all select ORACLE; a missing db.type
      // throws like any other unknown value.
      if ("ORACLE".equalsIgnoreCase(dbTypeName)) {
        ConnectionFactoryConf.dbType = ConnectionFactoryConf.ORACLE;
      }
      else if ("SQLSERVER".equalsIgnoreCase(dbTypeName)) {
        ConnectionFactoryConf.dbType = ConnectionFactoryConf.SQLSERVER;
      }
      else {
        log.error("数据库类型db.type配置错误，请检查");
        throw new RuntimeException("数据库类型db.type配置错误，请检查");
      }

      ConnectionFactoryConf.connStr = dbConf.getProperty("db.url");

      ConnectionFactoryConf.userName = dbConf.getProperty("db.user");

      ConnectionFactoryConf.password = dbConf.getProperty("db.password");

      log.info("数据连接串为：" + ConnectionFactoryConf.connStr + " 用户名为：" +
               ConnectionFactoryConf.userName + " 密码为：" +
               "******");
    }
  }

  public static int getWebServerType() {
    return ConnectionFactoryConf.webServerType;
  }
}
