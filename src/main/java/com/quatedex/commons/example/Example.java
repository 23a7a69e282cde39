/*
 * Runs the library end to end on an in-memory H2 database in Oracle mode. It writes a settings
 * file and loads it, then creates the shipped schema plus a code table, a control table and a
 * person table, and fills them. It then builds the buffer pool, queries the persons, turns their
 * XB codes into names and prints the first page of an HTML table followed by its page bar.
 * Settings must be loaded before any connection is requested. BufferedTablePool.init() is called
 * only after T_INIT_LOAD_TABLE and the tables it registers hold their rows.
 */
package com.quatedex.commons.example;

import com.borland.dx.dataset.DataSet;
import com.quatedex.commons.db.ConnectionFactory;
import com.quatedex.commons.db.ConnectionFactoryConf;
import com.quatedex.commons.db.SQLExecuteUtil;
import com.quatedex.commons.display.DataSetTranslate;
import com.quatedex.commons.display.DisplayColumn;
import com.quatedex.commons.display.DisplayPage;
import com.quatedex.commons.display.DisplayPageFormater;
import com.quatedex.commons.display.SpecialColumn;
import com.quatedex.commons.sys.BufferedTablePool;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * 示例：在 H2 数据库（MODE=Oracle，代替 Oracle 服务器）上建表、初始化缓存池，
 * 查询一个表，将其表码列翻译为名称，并输出分页的 HTML 表格。
 * 运行：mvn -B -q compile exec:java
 */
public class Example {

    public static void main(String[] args) throws Exception {
        File conf = new File("target/databaseConf.properties");
        // mkdirs creates the target directory when it is not there yet, so FileWriter can create
        // the file.
        conf.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(conf);
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
        // The empty password line still defines db.password.
        writer.write("db.type=ORACLE\n"
                + "db.url=jdbc:h2:mem:example;MODE=Oracle;DB_CLOSE_DELAY=-1\n"
                + "db.user=sa\n"
                + "db.password=\n");
        writer.close();
        ConnectionFactoryConf.setConfFile(conf.getPath());

        Connection conn = ConnectionFactory.getConnection();
        SQLExecuteUtil sqlExe = new SQLExecuteUtil(conn);
        // The T_INIT_LOAD_TABLE and T_SYS_PARAMETER inserts below rely on this script, since no
        // other statement here creates those tables.
        sqlExe.execute("RUNSCRIPT FROM 'classpath:com/quatedex/commons/sys/schema.sql'");
        sqlExe.execute("CREATE TABLE T_BM_XB (BH0000 VARCHAR2(20) PRIMARY KEY, MC0000 VARCHAR2(100), XH0000 NUMBER(6))");
        sqlExe.execute("CREATE TABLE T_CTRL_ZW (ZW VARCHAR2(20), JB NUMBER(2))");
        sqlExe.execute("CREATE TABLE T_PERSON (ID NUMBER(6), XM VARCHAR2(50), XB VARCHAR2(20))");
        // Registers the name XB with table T_BM_XB and ZW with T_CTRL_ZW. XB is the name that
        // addBmCol refers to below.
        insert(conn, "INSERT INTO T_INIT_LOAD_TABLE VALUES (?, ?, ?)", new Object[][] {
            {"XB", "T_BM_XB", 1}, {"ZW", "T_CTRL_ZW", 2}});
        insert(conn, "INSERT INTO T_BM_XB VALUES (?, ?, ?)", new Object[][] {
            {"1", "男", 1}, {"2", "女", 2}});
        insert(conn, "INSERT INTO T_CTRL_ZW VALUES (?, ?)", new Object[][] {{"科长", 3}});
        insert(conn, "INSERT INTO T_SYS_PARAMETER VALUES (?, ?)", new Object[][] {{"SYS_NAME", "示例"}});
        insert(conn, "INSERT INTO T_PERSON VALUES (?, ?, ?)", new Object[][] {
            {1, "张三", "1"}, {2, "李四", "2"}, {3, "王五", "1"}});

        BufferedTablePool.init();

        DataSet ds = sqlExe.executeQueryDX("SELECT ID, XM, XB FROM T_PERSON ORDER BY ID");
        SpecialColumn specialColumn = new SpecialColumn();
        // Marks column XB as a code column tied to the registered name XB, so its values '1' and
        // '2' are shown through T_BM_XB as 男 and 女.
        specialColumn.addBmCol(new String[] {"XB"}, new String[] {"XB"});
        // The returned data set replaces ds, so the page built below shows the translated values.
        ds = DataSetTranslate.translate(ds, specialColumn);

        DisplayPageFormater formater = new DisplayPageFormater();
        // Only XM and XB are shown, headed 姓名 and 性别. ID stays in the data set but gets no column.
        formater.setDisplayColumn(new DisplayColumn(new String[] {"XM", "XB"},
                new String[] {"姓名", "性别"}));
        formater.setPageURL("person.jsp");
        DisplayPage page = new DisplayPage(ds, formater);
        // With 3 persons at 2 rows per page there are 2 pages, and page 1 shows IDs 1 and 2.
        page.setRowPerPage(2);
        System.out.println(page.getPageHTML(1));
        // Called after getPageHTML, so the bar describes the page just rendered.
        System.out.println(page.getDividePageBarHTML());
        conn.close();
    }

    /**
     * Runs sql once per entry of rows, binding that entry's values to parameters 1 to n in order.
     * Each entry must supply one value per placeholder.
     */
    private static void insert(Connection conn, String sql, Object[][] rows) throws Exception {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].length; j++) {
                ps.setObject(j + 1, rows[i][j]);
            }
            ps.executeUpdate();
        }
        ps.close();
    }
}
