/*
 * Prepares a database with TestDb.openPool, builds the buffer pool on it, and checks
 * DataSetTranslate.translate. A code is shown as its name, DATE values and stored date strings as
 * yyyy-MM-dd, and a birthday as an age. destroy runs first so that init starts from an empty pool.
 * The second row checks that nulls stay empty and that text which is not a date is either kept or
 * blanked.
 */
package com.quatedex.commons.display;

import static org.junit.Assert.*;

import com.borland.dx.dataset.DataSet;
import com.quatedex.commons.TestDb;
import com.quatedex.commons.db.SQLExecuteUtil;
import com.quatedex.commons.sys.BufferedTablePool;

import java.sql.Connection;
import java.sql.Timestamp;
import java.time.LocalDate;

import org.junit.Test;

public class DataSetTranslateTest {

    @Test
    public void codesDatesAndBirthdaysAreShownForReading() throws Exception {
        BufferedTablePool.destroy();
        Connection conn = TestDb.openPool("translate");
        BufferedTablePool.init();
        SQLExecuteUtil exe = new SQLExecuteUtil(conn);
        exe.execute("CREATE TABLE T_PERSON (ID NUMBER(6), XB VARCHAR2(2), DJSJ DATE, BGRQ VARCHAR2(14), CSRQ VARCHAR2(8))");
        // Going back thirty years and one day gives an age of exactly 30 on whatever day the test
        // runs.
        String birthday = LocalDate.now().minusYears(30).minusDays(1).toString().replace("-", "");
        TestDb.update(conn, "INSERT INTO T_PERSON VALUES (?, ?, ?, ?, ?)",
                1, "2", Timestamp.valueOf("2006-12-01 10:20:30"), "20061201102030", birthday,
                2, null, null, "N/A", "unknown");
        DataSet ds = exe.executeQueryDX("SELECT * FROM T_PERSON ORDER BY ID");
        SpecialColumn special = new SpecialColumn();
        // The lower-case xb matches column XB and the name registered as "xb" in openPool.
        special.addBmCol(new String[] {"xb"}, new String[] {"xb"});
        // Type 1 shows only the date, so both the DATE value and the 14-digit string give
        // 2006-12-01.
        special.addDateTimeCol(new String[] {"DJSJ", "BGRQ"}, 1);
        special.addBirthCol(new String[] {"csrq"});
        ds = DataSetTranslate.translate(ds, special);
        assertEquals("女|2006-12-01|2006-12-01|30", ds.format("XB") + "|" + ds.format("DJSJ") + "|"
                + ds.format("BGRQ") + "|" + ds.format("CSRQ"));
        assertTrue(ds.next());
        // On row 2 the unreadable BGRQ "N/A" is shown as stored, while the unreadable birthday
        // "unknown" becomes empty.
        assertEquals("||N/A|", ds.format("XB") + "|" + ds.format("DJSJ") + "|" + ds.format("BGRQ") + "|"
                + ds.format("CSRQ"));
    }
}
