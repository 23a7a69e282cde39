/*
 * Loads code tables, control tables and system parameters from the database into static maps, and
 * guards every read with a check that loading has finished. The private constructor loads
 * whichever kinds its flags select and replaces those maps. Only the synchronized init and reset
 * methods call it, and the package-private getters share their lock, so readers see the maps only
 * after a load returns. init must run before any getter; reset reloads everything, one kind, or
 * one table of a kind.
 */
package com.quatedex.commons.sys;

import com.borland.dx.dataset.DataSet;
import com.quatedex.commons.db.ConnectionFactory;
import com.quatedex.commons.db.SQLExecuteUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.log4j.Logger;

/**
 * <p>
 * Description:
 * <p>
 * 该内存缓存池采用了单例模式。其中的所有方法除了导出方法外均为包可见。
 * </p>
 * <p>注:该缓存池中的表码表和控制表一律用大写别名标志。</p>
 * <p>
 * 该BufferedTablePool中，将注册过的表均用别名保存，故在外部使用中，均由调用者提供表别名。
 * </p>
 * </p>
 */
public class BufferedTablePool {

  /**
   * All data lives in these static maps. instance only marks that loading finished, and the
   * getters check it. A load or destroy puts new maps in place instead of emptying these, so a
   * map a reader already holds is never changed under it.
   */
  private static Map bmTableMap = new HashMap();
  /**
   * ctrlTableMap holds uppercased alias to cached DataSet; sysParamMap holds uppercased parameter
   * name to value string.
   */
  private static Map ctrlTableMap = new HashMap();
  private static Map sysParamMap = new HashMap();
  private static BufferedTablePool instance = null;

  private static final int TYPE_BM = InitLoadTableDAO.BM_TABLE_TYPE;

  private static final int TYPE_CTRL = InitLoadTableDAO.CONTROL_TABLE_TYPE;

  /**
   * System parameters come from T_SYS_PARAMETER, not T_INIT_LOAD_TABLE, so this code is used only
   * as reset's type argument.
   */
  private static final int TYPE_SYS_PARAM = 3;

  private static Logger logger = Logger.getLogger(BufferedTablePool.class);

  /**
   * 从数据库加载表格信息到HASHMAP
   */
  private BufferedTablePool(boolean loadBmTable, boolean loadCtrlTable,
      boolean loadSysParamTable) {
    Connection conn = null;
    String sqlStr = null;
    try {
      try {
        conn = ConnectionFactory.getConnection();
        SQLExecuteUtil sqlExe = new SQLExecuteUtil(conn);
        InitLoadTableDAO initLTDAO = null;
        // The DAO is needed only to list code and control tables; a load of system parameters
        // alone skips it.
        if (loadBmTable | loadCtrlTable)
          initLTDAO = new InitLoadTableDAO(conn);

        /** 加载码值表（代码表） * */
        if (loadBmTable) {
          logger.info("开始加载表码...");
          /**
           * 各个码值表按大写别名存入bmTableMap，<br>
           * 其数据按XH排序保存在LinkedMap中，以大写的BH为键名，MC为键值。
           */
          bmTableMap = new HashMap();
          Map bmTableInfoMap = initLTDAO.findByTableType(TYPE_BM);
          for (Iterator bmKeyIter = bmTableInfoMap.keySet().iterator(); bmKeyIter
              .hasNext();) {
            String item = (String) bmKeyIter.next();
            // Each registered code table must have BH0000, MC0000 and XH0000 columns. ORDER BY
            // together with LinkedMap's insertion order keeps codes in XH0000 order for getBH and
            // the HTML lists.
            sqlStr = "select BH0000,MC0000 FROM "
                + bmTableInfoMap.get(item) + " ORDER BY XH0000";
            DataSet ds = sqlExe.executeQueryDX(sqlStr);
            Map bmDataMap = new LinkedMap();
            logger.info(item + "共有" + ds.getRowCount() + "行数据");
            if (!ds.isEmpty())
              do {
                logger.debug(ds.getString(0) + "--" + ds.getString(1));
                // Codes are trimmed and uppercased so lookups ignore case, while names keep their
                // case. A code repeated after this normalising gets the later row's name.
                bmDataMap.put(ds.getString(0).trim().toUpperCase(), ds
                    .getString(1));
              } while (ds.next());
            else
              logger.warn("表码表" + item + "数据为空。");
            // An empty table is still registered with an empty map, so lookups on it find the
            // alias.
            bmTableMap.put(item.trim().toUpperCase(), bmDataMap);
            logger.info(item + " done.");
          }
        }
        /** 加载控制表 * */
        if (loadCtrlTable) {
          logger.info("\n开始加载控制表...");
          ctrlTableMap = new HashMap();
          Map ctrlTableInfoMap = initLTDAO
              .findByTableType(TYPE_CTRL);
          for (Iterator ctrlKeyIter = ctrlTableInfoMap.keySet()
              .iterator(); ctrlKeyIter.hasNext();) {

            String item = (String) ctrlKeyIter.next();
            sqlStr = "select * from "
                + ctrlTableInfoMap.get(item);
            DataSet ds = sqlExe.executeQueryDX(sqlStr);
            // The whole query result is cached; the alias is uppercased but not trimmed, unlike
            // code table aliases.
            ctrlTableMap.put(item.toUpperCase(), ds);
            logger.info("控制表" + item + "加载成功，其行数为"
                + ds.getRowCount());
            logger.info(item + " done.");
          }
        }
        /** 加载系统参数 * */
        if (loadSysParamTable) {
          logger.info("\n系统参数表...");
          sqlStr = "select PARAM_NAME,PARAM_VALUE from T_SYS_PARAMETER";
          DataSet ds = sqlExe.executeQueryDX(sqlStr);
          sysParamMap = new HashMap();
          logger.debug("系统参数表的记录数为："
              + ds.getRowCount());
          if (ds.getRowCount() > 0)
            do {
              // Names are trimmed and uppercased to match BufferedSysParamUtils' lookup; a
              // repeated name keeps the last row's value.
              sysParamMap.put(ds.getString(0).trim().toUpperCase(),
                  ds.getString(1));
              logger.debug("PARAM_NAME："
                  + ds.getString(0).trim().toUpperCase()
                  + " PARAM_VALUE:" + ds.getString(1));
            } while (ds.next());
          logger.info("\n系统参数表加载完成.");
        }
      } catch (SQLException ex) {
        logger.error("加载表码表、控制表时发生数据操作异常。" + ex.getMessage());
        // The SQLException is logged and replaced by an unchecked exception.
        throw new RuntimeException("加载表码表、控制表时发生数据操作异常。");
      }
    } finally {
      try {
        if (conn != null) {
          // The connection is closed in every case; a failure here throws and replaces any
          // exception already in flight.
          conn.close();
        }
      } catch (SQLException ex1) {
        logger.fatal("关闭数据连接时发生异常,异常信息为："
            + ex1.getMessage());
        throw new RuntimeException("关闭数据连接时发生异常");
      }
    }
  }

  /**
   * 初始化缓存池
   */
  public static synchronized void init() {
    if (instance == null)
      instance = new BufferedTablePool(true, true, true);
    else
      logger.info("系统已经初始化。可以调用reset()进行池的重置操作");
  }

  /**
   * 重置所有数据池（销毁，再加载）
   */
  public static synchronized void reset() {
    logger.info("刷新数据缓存池");
    if (instance == null) {
      init();
    } else {
      destroy();
      init();
    }
  }

  /**
   * 重置某种数据池类型
   * 
   * @param tableType
   */
  public static synchronized void reset(int tableType) {
    if (instance == null)
      init();
    else
      new BufferedTablePool(tableType == TYPE_BM, tableType == TYPE_CTRL,
          tableType == TYPE_SYS_PARAM);
  }

  /**
   * 重置某种类型中的某个表索引的表的数据
   * 
   * @param tableType
   * @param tableName
   */
  public static synchronized void reset(int tableType, String tableName) {
    // The getters throw IllegalStateException on an uninitialised pool. For system parameters,
    // tableName is not checked and the whole parameter table reloads.
    Map map = tableType == TYPE_BM ? getBufferedBmTableMap()
        : tableType == TYPE_CTRL ? getBufferedCtrlTableMap() : getBufferedSysParamMap();
    String alias = tableName.trim().toUpperCase();
    if (tableType != TYPE_SYS_PARAM && !map.containsKey(alias))
      throw new IllegalArgumentException("缓存池中没有别名为：" + tableName
          + "的表，请检查T_INIT_LOAD_TABLE的设置");
    // Only the one table takes the reloaded rows; the other tables of its kind keep theirs.
    Map others = new HashMap(map);
    reset(tableType);
    if (tableType != TYPE_SYS_PARAM) {
      map = tableType == TYPE_BM ? getBufferedBmTableMap() : getBufferedCtrlTableMap();
      // Example: old {A:a1,B:b1}, reload {A:a2,B:b2,C:c2}; others becomes {A:a2,B:b1}, and putAll
      // yields {A:a2,B:b1,C:c2}, so newly registered tables keep their fresh data.
      others.put(alias, map.get(alias));
      map.putAll(others);
    }
  }

  /**
   * 销毁数据池
   */
  public static synchronized void destroy() {
    // The maps are replaced by empty ones; a map reference obtained earlier keeps its data.
    if (instance != null) {
      logger.info("销毁数据缓存池");
      bmTableMap = new HashMap();
      ctrlTableMap = new HashMap();
      sysParamMap = new HashMap();
      // From here every getter throws until init runs again.
      instance = null;
    }
  }

  /**
   * @return bmTableMap
   */
  static synchronized Map getBufferedBmTableMap() {
    // These return the live shared maps, not copies, and are package-private. They wait while a
    // load, reset or destroy holds the lock, so no half-loaded pool is handed out.
    if (instance == null)
      throw new IllegalStateException("缓存池没有初始化，请先调用init()方法进行初始化。");
    return bmTableMap;
  }

  static synchronized Map getBufferedCtrlTableMap() {
    if (instance == null)
      throw new IllegalStateException("缓存池没有初始化，请先调用init()方法进行初始化。");
    return ctrlTableMap;
  }

  static synchronized Map getBufferedSysParamMap() {
    if (instance == null)
      throw new IllegalStateException("缓存池没有初始化，请先调用init()方法进行初始化。");
    return sysParamMap;
  }

}
