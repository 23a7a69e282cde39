package com.quatedex.commons;

import com.quatedex.commons.db.ConnectionFactory;
import com.quatedex.commons.db.ConnectionFactoryConf;
import com.quatedex.commons.db.SQLExecuteUtil;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;

/** An in-process H2 database in Oracle mode, reached through the library's own settings file. */
public class TestDb {

    /** Writes a databaseConf.properties with the given lines and loads it. */
    public static void configure(String properties) throws Exception {
        File conf = File.createTempFile("databaseConf", ".properties");
        conf.deleteOnExit();
        try (FileWriter writer = new FileWriter(conf)) {
            writer.write(properties);
        }
        ConnectionFactoryConf.setConfFile(conf.getPath());
    }

    /** Direct mode on the named database, with the shipped schema loaded. */
    public static Connection open(String name) throws Exception {
        configure("db.type=ORACLE\ndb.url=jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1\n"
                + "db.user=sa\ndb.password=\n");
        Connection conn = ConnectionFactory.getConnection();
        new SQLExecuteUtil(conn).execute("DROP ALL OBJECTS");
        new SQLExecuteUtil(conn).execute("RUNSCRIPT FROM 'classpath:com/quatedex/commons/sys/schema.sql'");
        return conn;
    }

    /**
     * open(name), plus code tables XB (1 男, 2 女) and XZQH (3201, 3202, 3301), control table ZW
     * and parameter SYS_NAME, all registered for the buffer pool.
     */
    public static Connection openPool(String name) throws Exception {
        Connection conn = open(name);
        SQLExecuteUtil exe = new SQLExecuteUtil(conn);
        for (String table : new String[] {"T_BM_XB", "T_BM_XZQH"}) {
            exe.execute("CREATE TABLE " + table
                    + " (BH0000 VARCHAR2(20) PRIMARY KEY, MC0000 VARCHAR2(100), XH0000 NUMBER(6))");
        }
        exe.execute("CREATE TABLE T_CTRL_ZW (ZW VARCHAR2(20), JB NUMBER(2), YX CHAR(1))");
        update(conn, "INSERT INTO T_INIT_LOAD_TABLE VALUES (?, ?, ?)", "xb", "T_BM_XB", 1,
                "XZQH", "T_BM_XZQH", 1, "ZW", "T_CTRL_ZW", 2);
        update(conn, "INSERT INTO T_BM_XB VALUES (?, ?, ?)", "1", "男", 1, "2", "女", 2);
        update(conn, "INSERT INTO T_BM_XZQH VALUES (?, ?, ?)", "3201", "南京", 1, "3202", "无锡", 2,
                "3301", "杭州", 3);
        update(conn, "INSERT INTO T_CTRL_ZW VALUES (?, ?, ?)", "科长", 3, "Y", "处长", 2, "Y",
                "局长", 1, "N");
        update(conn, "INSERT INTO T_SYS_PARAMETER VALUES (?, ?)", "SYS_NAME", "示例");
        return conn;
    }

    /** Runs the statement once for each group of values that fills its parameters. */
    public static void update(Connection conn, String sql, Object... values) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            int count = ps.getParameterMetaData().getParameterCount();
            for (int i = 0; i < values.length; i += count) {
                for (int j = 0; j < count; j++) {
                    ps.setObject(j + 1, values[i + j]);
                }
                ps.executeUpdate();
            }
        }
    }
}
