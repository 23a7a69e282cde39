/*
 * Exercises MapForm, a case-insensitive name/value form filled from a mocked request or from maps
 * and read back as strings, numbers, booleans and dates. Further tests render the form as SQL
 * INSERT and WHERE text run on the TestDb database. Another test writes it to a mocked JspWriter
 * as hidden spans plus a script. The request mock comes from RequestUtilsTest.request.
 */
package com.quatedex.commons.page;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;

import com.borland.dx.dataset.DataSet;
import com.quatedex.commons.TestDb;
import com.quatedex.commons.db.SQLExecuteUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.servlet.jsp.JspWriter;

import org.junit.Test;

public class MapFormTest {

    @Test
    public void formValuesFromARequestOrAMap() {
        MapForm form = new MapForm();
        form.init(RequestUtilsTest.request("/x", "name", " <Tom> ", "age", "30", "ok", "true"));
        // Plain get trims the stored value. get with true also escapes angle brackets, and
        // getString with both flags false returns the raw text.
        assertEquals("<Tom>", form.get("NAME"));
        assertEquals("&lt;Tom&gt;", form.get("name", true));
        assertEquals(" <Tom> ", form.getString("name", false, false));
        // A missing name reads as an empty string from get.
        assertEquals("", form.get("none"));
        // set appends rather than replaces, joining values with |. The resulting "30|31" no longer
        // parses, so getInt gives 0.
        form.set("age", "31");
        assertEquals("30|31", form.get("AGE"));
        assertEquals(0, form.getInt("age"));
        form.setInt("n", 5);
        form.setString("f", "2.9");
        form.setLong("l", 8);
        form.setDouble("d", 1.5);
        form.setBoolean("b", false);
        // getInt truncates "2.9" to 2, so the sum is 5 + 2 + 8 + 1.5.
        assertEquals(5 + 2 + 8 + 1.5, form.getInt("n") + form.getInt("f") + form.getLong("l") + form.getDouble("d"), 0);
        // Every default is used here: none is missing, "2.9" is not accepted by getLong (unlike
        // getInt above), and the name text is not a double.
        assertEquals(7 + 9 + 2.5, form.getInt("none", 7) + form.getLong("f", 9) + form.getDouble("name", 2.5), 0);
        // getBoolean is true for "true" and also for the name value, and false for the value
        // stored by setBoolean(false).
        assertTrue(form.getBoolean("ok") && form.getBoolean("name") && !form.getBoolean("b"));
        assertTrue(form.rename("n", "m"));
        // rename fails when the old name is gone or the new name already exists.
        assertFalse(form.rename("n", "x") || form.rename("m", "age"));
        // Removal ignores case like every other lookup.
        form.remove("M");
        assertFalse(form.contains("m"));
        // init from a map adds entries but does not replace AGE's existing 30|31. getNames reports
        // the names in upper case.
        form.init(Collections.singletonMap("extra", "e"));
        form.init(Collections.singletonMap("AGE", "99"));
        assertEquals(new HashSet<String>(Arrays.asList("NAME", "AGE", "OK", "F", "L", "D", "B", "EXTRA")),
                new HashSet<String>(Arrays.asList(form.getNames())));
        assertEquals("30|31", form.get("age"));
        // After clear, getNames returns null rather than an empty array. After close, getString
        // returns null.
        form.clear();
        assertNull(form.getNames());
        form.close();
        assertNull(form.getString("extra"));
    }

    @Test
    public void datesAreConvertedForStoreAndDisplay() {
        MapForm form = new MapForm();
        // A timestamp with fractional seconds becomes digits only for storage and stops at seconds
        // for display. Non-date text passes through both conversions unchanged, and a missing name
        // gives null.
        form.setString("d", "2006-12-01 10:20:30.0");
        form.setString("x", "soon");
        form.setString("f", "2006/12/01");
        assertEquals("20061201102030", form.toStoreDate("d"));
        assertEquals("2006-12-01 10:20:30", form.toDisplayDate("D"));
        assertEquals("soon", form.toStoreDate("x"));
        assertEquals("soon", form.toDisplayDate("x"));
        assertNull(form.toStoreDate("none"));
        // formatDate rewrites the value from the first pattern to the second and returns true. It
        // returns false when the value does not fit the source pattern, which also holds for f
        // once rewritten.
        assertTrue(form.formatDate("f", "yyyy/MM/dd", "yyyyMMdd"));
        assertEquals("20061201", form.get("f"));
        assertEquals("2006-12-01", form.toDisplayDate("f"));
        assertFalse(form.formatDate("x", "yyyy/MM/dd", "yyyyMMdd"));
        assertFalse(form.formatDate("f", "yyyy/MM/dd", "yyyyMMdd"));
    }

    @Test
    public void buildSqlInsertsAndFindsTheRowOnH2() throws Exception {
        SQLExecuteUtil exe = new SQLExecuteUtil(TestDb.open("form"));
        exe.execute("CREATE TABLE T_USER (NAME VARCHAR2(20), AGE VARCHAR2(3), NOTE VARCHAR2(20))");
        MapForm form = new MapForm();
        form.setString("name", "O'Neil");
        form.setString("age", "30");
        form.setObject("note", null);
        // The embedded quote in the name must survive buildSQL for the insert to succeed.
        assertEquals(1, exe.executeUpdate(form.buildSQL("T_USER")));
        form.setString("note", "");
        // The WHERE is built after note is set to the empty string, and the query still finds
        // exactly the inserted row.
        DataSet ds = exe.executeQueryDX("SELECT NAME, NOTE FROM T_USER" + form.buildSQLWhere());
        assertEquals(1, ds.getRowCount());
        assertEquals("O'Neil", ds.getString("NAME"));
        assertNull(ds.format("NOTE"));

        MapForm given = new MapForm();
        given.setString("name", "it''s");
        // A |-separated list limits the WHERE to those fields, matched without case, and writes
        // the value as stored. The no-argument form doubles each quote, and the two-argument form
        // uses its first argument as the replacement.
        assertEquals(" WHERE NAME='it''s'", given.buildSQLWhere("Note|name"));
        assertEquals(" WHERE NAME='it''''s'", given.buildSQLWhere());
        assertEquals(" WHERE NAME='it\\'\\'s'", given.buildSQLWhere("\\'", null));
        // With NAME listed, it''s goes into the SQL as written, so the database stores it's, which
        // the next query finds.
        assertEquals(1, exe.executeUpdate(given.buildSQL("T_USER", "NAME")));
        assertEquals(1, exe.executeQueryDX("SELECT * FROM T_USER WHERE NAME = 'it''s'").getRowCount());
        // An empty form yields empty strings rather than statements without columns.
        assertEquals("", new MapForm().buildSQL("T_USER"));
        assertEquals("", new MapForm().buildSQLWhere());
    }

    @Test
    public void matchFormFieldsWritesSpansAndTheFillScript() throws Exception {
        JspWriter out = mock(JspWriter.class);
        StringBuilder page = new StringBuilder();
        // The mocked writer appends every print to page, with println adding a newline, so the
        // output can be compared as text.
        doAnswer(call -> page.append((String) call.getArgument(0))).when(out).print(anyString());
        doAnswer(call -> page.append((String) call.getArgument(0)).append('\n')).when(out).println(anyString());
        MapForm form = new MapForm();
        form.setString("name", "<b>");
        // Each field becomes a hidden span whose id joins a fixed prefix, the form name and the
        // upper-case field name, holding the HTML-escaped value. A script that fills form f1
        // follows the spans.
        form.matchFormFields(out, "f1");
        assertTrue(page.toString().startsWith(
                "<SPAN ID=\"quatedexForm_f1_NAME\" STYLE=\"VISIBILITY:HIDDEN\">&lt;b&gt;</SPAN>\n<SCRIPT"));
        assertTrue(page.toString().endsWith("_MM_initializeFormValues(\"f1\");\n"
                + "//********由MapForm自动生成********/\n//以上代码用于处理初始化表单中表单内容\n"
                + "//*************完成*****************/\n</SCRIPT>\n"));
        JspWriter none = mock(JspWriter.class);
        // A blank form name writes nothing at all.
        form.matchFormFields(none, " ");
        verifyNoInteractions(none);
    }
}
