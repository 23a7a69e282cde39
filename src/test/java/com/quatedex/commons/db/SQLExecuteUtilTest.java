/*
 * Runs SQLExecuteUtil against a fresh H2 database in Oracle mode. It checks how query results
 * become typed DataSet columns, how updates, DDL and sequences behave, and how DataSetUtils copies
 * data sets and finds columns. setUp drops and reloads the schema through TestDb.open, then
 * creates T_TYPES with one full row and one mostly null row. Each test therefore starts from the
 * same two rows.
 */
package com.quatedex.commons.db;

import static org.junit.Assert.*;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import com.quatedex.commons.TestDb;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class SQLExecuteUtilTest {

    private Connection conn;
    private SQLExecuteUtil exe;

    @Before
    public void setUp() throws Exception {
        conn = TestDb.open("sql");
        exe = new SQLExecuteUtil(conn);
        exe.execute("CREATE TABLE T_TYPES (V VARCHAR2(10), C CHAR(3), N NUMBER(10,2), I INTEGER,"
                + " D DATE, T TIMESTAMP, L CLOB, O JAVA_OBJECT)");
        // TestDb.update binds eight values per row, so these sixteen values insert two rows: "a"
        // with every column set, and "b" with only V and N set.
        TestDb.update(conn, "INSERT INTO T_TYPES VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                "a", "x", new BigDecimal("1.50"), 7, Timestamp.valueOf("2006-12-01 00:00:00"),
                Timestamp.valueOf("2006-12-01 10:20:30"), "long text", Arrays.asList("o", "k"),
                "b", null, new BigDecimal("2"), null, null, null, null, null);
    }

    @Test
    public void queryGivesTypedColumnsAndHonoursMaxRows() throws Exception {
        DataSet ds = exe.executeQueryDX("SELECT * FROM T_TYPES ORDER BY N");
        assertEquals(2, ds.getRowCount());
        // The expected types follow the column order of T_TYPES. VARCHAR2, CHAR and CLOB read as
        // STRING, NUMBER as BIGDECIMAL, INTEGER as INT, DATE and TIMESTAMP as TIMESTAMP, and
        // JAVA_OBJECT as OBJECT.
        int[] types = {Variant.STRING, Variant.STRING, Variant.BIGDECIMAL, Variant.INT,
            Variant.TIMESTAMP, Variant.TIMESTAMP, Variant.STRING, Variant.OBJECT};
        for (int i = 0; i < types.length; i++) {
            assertEquals(ds.getColumn(i).getColumnName(), types[i], ds.getColumn(i).getDataType());
        }
        assertEquals("a", ds.getString("v"));
        // CHAR(3) keeps its padding, so "x" reads back as "x  ".
        assertEquals("x  ", ds.format("C"));
        assertEquals(new BigDecimal("1.50"), ds.getBigDecimal("N"));
        assertEquals(7, ds.getInt("I"));
        assertEquals(Timestamp.valueOf("2006-12-01 10:20:30"), ds.getTimestamp("T"));
        assertEquals("long text", ds.format("L"));
        // The stored list is formatted through its toString.
        assertEquals("[o, k]", ds.format("O"));
        assertTrue(ds.next());
        // On the second row, null columns format to null, not to an empty string.
        assertNull(ds.format("C"));
        assertNull(ds.format("O"));
        // The second argument caps the rows fetched, here at 1 of 2.
        assertEquals(1, exe.executeQueryDX("SELECT * FROM T_TYPES", 1).getRowCount());
    }

    @Test
    public void updatesDdlAndSequences() throws Exception {
        // executeUpdate returns the count of rows changed, here 2.
        assertEquals(2, exe.executeUpdate("UPDATE T_TYPES SET V = 'z'"));
        exe.execute("CREATE SEQUENCE S_TEST");
        // Each call advances the sequence and returns its value as a string.
        assertEquals("1", exe.getSeqNextValue("S_TEST"));
        assertEquals("2", exe.getSeqNextValue("S_TEST"));
        // A utility built on a null connection fails with IllegalStateException once it runs a
        // query.
        SQLExecuteUtil none = new SQLExecuteUtil(null);
        try {
            none.executeQueryDX("SELECT 1 FROM DUAL");
            fail("null connection");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void copyIsASnapshotAndColumnsAreFoundIgnoringCase() throws Exception {
        DataSet ds = exe.executeQueryDX("SELECT V, N FROM T_TYPES ORDER BY N");
        DataSet copy = DataSetUtils.copy(ds);
        // Changing and then emptying the original leaves the copy's two rows and values as they
        // were.
        ds.setString("V", "changed");
        ds.emptyAllRows();
        assertEquals(2, copy.getRowCount());
        assertEquals("a", copy.getString("V"));
        // Lookup trims the name and ignores case, so " n " finds N. An absent name or null gives
        // false.
        assertTrue(DataSetUtils.containColumn(copy, " n "));
        assertFalse(DataSetUtils.containColumn(copy, "I"));
        assertFalse(DataSetUtils.containColumn(copy, null));
    }
}
