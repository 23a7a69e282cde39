/*
 * Tests BufferedTablePool and its readers: BufferedBMTableUtils for code tables,
 * BufferedCtrlTableUtils for control tables and BufferedSysParamUtils for system parameters. All
 * three serve rows held in memory from the TestDb pool database. setUp destroys any earlier pool,
 * opens the database and calls init, so each test starts from a fresh load. Tests update rows with
 * change and check that only the matching reset reloads them, including while another thread
 * reloads.
 */
package com.quatedex.commons.sys;

import static org.junit.Assert.*;

import com.borland.dx.dataset.DataSet;
import com.quatedex.commons.TestDb;

import java.sql.Connection;

import org.junit.Before;
import org.junit.Test;

public class BufferedTablePoolTest {

    /**
     * Direct connection used to change the tables underneath the pool.
     */
    private Connection conn;

    @Before
    public void setUp() throws Exception {
        // The pool is reached through static calls, so state left by an earlier test is discarded
        // first.
        BufferedTablePool.destroy();
        conn = TestDb.openPool("pool");
        BufferedTablePool.init();
    }

    private void change(String name, String mcXzqh, String zw, String param) throws Exception {
        TestDb.update(conn, "UPDATE T_BM_XB SET MC0000 = ? WHERE BH0000 = '1'", name);
        TestDb.update(conn, "UPDATE T_BM_XZQH SET MC0000 = ? WHERE BH0000 = '3201'", mcXzqh);
        TestDb.update(conn, "UPDATE T_CTRL_ZW SET ZW = ? WHERE JB = 3", zw);
        TestDb.update(conn, "UPDATE T_SYS_PARAMETER SET PARAM_VALUE = ?", param);
    }

    /**
     * Reads one value of each kind through the pool and joins them with commas, so one string
     * shows what each reset reloaded.
     */
    private String state() {
        return BufferedBMTableUtils.getMC("XB", "1") + "," + BufferedBMTableUtils.getMC("XZQH", "3201")
                + "," + BufferedCtrlTableUtils.query("ZW", "JB", "3").getString("ZW") + ","
                + BufferedSysParamUtils.getSysParameter("SYS_NAME");
    }

    @Test
    public void resetsPickUpChangedRowsOfTheirKindOrTable() throws Exception {
        assertEquals("男,南京,科长,示例", state());
        change("M", "NJ", "KZ", "demo");
        // The resets below show kind 1 is the code tables, 2 the control tables and 3 the system
        // parameters. A name, matched trimmed and without case, narrows a reset to one table.
        BufferedTablePool.reset(1, " xb ");
        assertEquals("M,南京,科长,示例", state());
        BufferedTablePool.reset(1);
        assertEquals("M,NJ,科长,示例", state());
        BufferedTablePool.reset(2, "zw");
        assertEquals("M,NJ,KZ,示例", state());
        BufferedTablePool.reset(3, "T_SYS_PARAMETER");
        assertEquals("M,NJ,KZ,demo", state());
        change("男", "南京", "科长", "示例");
        // reset without arguments reloads every kind.
        BufferedTablePool.reset();
        assertEquals("男,南京,科长,示例", state());
        try {
            // Naming a table that is not of the given kind is rejected.
            BufferedTablePool.reset(2, "XB");
            fail("XB is no control table");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void readersSeeWholeTablesWhileThePoolIsReloaded() throws Exception {
        // This thread keeps reading while a second thread reloads, and each read must return the
        // full original values.
        Thread resets = new Thread(() -> {
            for (int i = 0; i < 10; i++) {
                BufferedTablePool.reset();
                BufferedTablePool.reset(i % 3 + 1);
                BufferedTablePool.reset(1, "XB");
            }
        });
        resets.start();
        try {
            while (resets.isAlive()) {
                assertEquals("男,南京,科长,示例", state());
            }
        } finally {
            // join in finally lets the thread finish before the next setUp destroys the pool.
            resets.join();
        }
    }

    @Test
    public void gettersThrowOutsideInitAndDestroy() {
        // After destroy, reads throw until a reset reloads. A kind-2 reset alone makes parameters
        // readable again, and parameter names match trimmed and without case.
        BufferedTablePool.destroy();
        try {
            BufferedSysParamUtils.getSysParameter("SYS_NAME");
            fail("pool destroyed");
        } catch (IllegalStateException expected) {
        }
        BufferedTablePool.reset(2);
        assertEquals("示例", BufferedSysParamUtils.getSysParameter(" sys_name "));
    }

    @Test
    public void codeTables() {
        // An unknown code in a known table gives null. An unknown name for getBH or an unknown
        // alias throws instead.
        assertNull(BufferedBMTableUtils.getMC(" xb ", "9"));
        assertEquals("2", BufferedBMTableUtils.getBH("XB", "女"));
        // getHTMLList writes one option per row and marks the given code as selected.
        assertEquals("<option value=\"1\">男</option>\n<option value=\"2\" selected>女</option>\n",
                BufferedBMTableUtils.getHTMLList("XB", "2"));
        // With a prefix, only codes starting with 32 are listed. Adding true also strips the
        // prefix from the values, so 01 selects the 3201 row.
        assertEquals("<option value=\"3201\">南京</option>\n<option value=\"3202\" selected>无锡</option>\n",
                BufferedBMTableUtils.getHTMLList("XZQH", "32", "3202"));
        assertEquals("<option value=\"01\" selected>南京</option>\n<option value=\"02\">无锡</option>\n",
                BufferedBMTableUtils.getHTMLList("XZQH", "32", "01", true));
        // An empty or null prefix is rejected when stripping is asked for.
        for (String prefix : new String[] {"", null}) {
            try {
                BufferedBMTableUtils.getHTMLList("XZQH", prefix, "01", true);
                fail("empty prefix");
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            BufferedBMTableUtils.getBH("XB", "未知");
            fail("unknown name");
        } catch (IllegalArgumentException expected) {
        }
        try {
            BufferedBMTableUtils.getMC("NONE", "1");
            fail("unknown alias");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void controlTablesAndParameters() {
        DataSet all = BufferedCtrlTableUtils.getCtrlTableDs("zw");
        assertEquals(3, all.getRowCount());
        // query trims the value and ignores column case. Parallel arrays add conditions that must
        // all hold, narrowing two rows to one.
        DataSet valid = BufferedCtrlTableUtils.query("ZW", "yx", " y ");
        assertEquals(2, valid.getRowCount());
        DataSet one = BufferedCtrlTableUtils.query("ZW", new String[] {"YX", "JB"}, new String[] {"Y", "2"});
        assertEquals(1, one.getRowCount());
        assertEquals("处长", one.getString("ZW"));
        assertEquals(0, BufferedCtrlTableUtils.query("ZW", "JB", "9").getRowCount());
        // The filtered queries leave the data set from getCtrlTableDs at three rows.
        assertEquals(3, all.getRowCount());
        try {
            BufferedCtrlTableUtils.getCtrlTableDs("XB");
            fail("unknown control table");
        } catch (IllegalArgumentException expected) {
        }
        try {
            BufferedSysParamUtils.getSysParameter("NONE");
            fail("unknown parameter");
        } catch (IllegalArgumentException expected) {
        }
    }
}
