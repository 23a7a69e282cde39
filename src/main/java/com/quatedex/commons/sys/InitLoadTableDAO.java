/*
 * Reads the alias-to-table-name pairs of one table type from T_INIT_LOAD_TABLE on a connection the
 * caller owns, which is never closed here; BufferedTablePool calls it with types 1 and 2.
 */
package com.quatedex.commons.sys;

import com.borland.dx.dataset.DataSet;
import com.quatedex.commons.db.SQLExecuteUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取T_INIT_LOAD_TABLE中登记的需预加载的表
 */
public class InitLoadTableDAO {

    private Connection conn;

    /** 码值表的在T_INIT_LOAD_TABLE表中的表类型 **/
    public static final int BM_TABLE_TYPE = 1;

    /** 控制表的在T_INIT_LOAD_TABLE表中的表类型 **/
    public static final int CONTROL_TABLE_TYPE = 2;

    /**
     * 初始化之
     * 
     * @param conn
     */
    public InitLoadTableDAO(Connection conn) {
        this.conn = conn;
    }

    /**
     * 根据表运行类型不同，查找到相应的表的列表
     * 
     * @param tableType
     * @return 表别名到表名的映射
     * @throws SQLException
     */
    public Map findByTableType(int tableType) throws SQLException {
        Map map = new HashMap();
        // tableType is written inside quotes, giving for example TABLE_TYPE = '1' for code tables.
        String sql = "SELECT TABLE_ALIAS,TABLE_NAME FROM T_INIT_LOAD_TABLE WHERE TABLE_TYPE = '"
                + tableType + "'";
        SQLExecuteUtil sqlExe = new SQLExecuteUtil(conn);
        DataSet ds = sqlExe.executeQueryDX(sql);
        if (ds.getRowCount() > 0) {
            do {
                // Aliases are stored as read, without trimming or case change. A repeated alias
                // keeps the last row's table name, and no rows give an empty map.
                map.put(ds.getString(0), ds.getString(1));
            } while (ds.next());
        }

        return map;
    }

}
