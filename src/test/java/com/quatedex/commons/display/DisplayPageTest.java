/*
 * Checks the HTML that DisplayPage builds with a DisplayPageFormater. It covers the table for one
 * page, with sort links, link and button columns, conditional row styles, check boxes and
 * shortened text. It also covers the page bar and control bar, sorting, and showing only selected
 * rows. Every test builds its rows with people, whose load order differs from ID order, so sorted
 * and unsorted output can be told apart. The tests read IDs back from the HTML with ids.
 */
package com.quatedex.commons.display;

import static org.junit.Assert.*;

import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;
import com.quatedex.commons.display.cond.MonoCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class DisplayPageTest {

    /** rows rows whose ID, 0 to rows - 1, is loaded in the order 0, 7, 14, ... */
    private static StorageDataSet people(int rows) {
        StorageDataSet sds = new StorageDataSet();
        sds.addColumn("ID", Variant.INT);
        sds.addColumn("XM", Variant.STRING);
        sds.addColumn("BZ", Variant.STRING);
        for (int i = 0; i < rows; i++) {
            sds.insertRow(false);
            // For the row counts used here this visits every ID once. With 25 rows, indexes 0, 1
            // and 2 hold IDs 0, 7 and 14, and index 23 holds 11, since 23 * 7 = 161 and 161 % 25 =
            // 11.
            int id = i * 7 % rows;
            sds.setInt("ID", id);
            // The quote in XM is there to check its escaping in HTML and in JavaScript arguments.
            sds.setString("XM", "N'" + id);
            // ID 0 gets a null remark, which is used to check the empty-cell output.
            sds.setString("BZ", id == 0 ? null : "remark " + id);
        }
        return sds;
    }

    private static DisplayPageFormater formater(boolean checkBox) {
        DisplayPageFormater formater = new DisplayPageFormater();
        // The 6 on bz shortens the remark shown: "remark 10" appears as its first six characters
        // plus "...", with the full text in the title.
        formater.setDisplayColumn(new DisplayColumn(new String[] {"ID", "XM", "bz"},
                new String[] {"编号", "姓名", "备注"}, new int[] {0, 0, 6}));
        formater.setPageURL("list.jsp");
        formater.setNeedLeadingCheckBox(checkBox);
        formater.setKeyFieldName("ID");
        return formater;
    }

    private static int count(String html, String part) {
        // split with -1 keeps trailing empty pieces, so pieces minus one is the number of matches,
        // even when part ends html.
        return html.split(Pattern.quote(part), -1).length - 1;
    }

    private static List<String> ids(String html) {
        List<String> ids = new ArrayList<String>();
        // The two spaces in "<td  >" pick the ID cells and skip the row-number cells, which are
        // written as <td>n</td>.
        Matcher m = Pattern.compile("<td  >(\\d+)</td>").matcher(html);
        while (m.find()) {
            ids.add(m.group(1));
        }
        return ids;
    }

    @Test
    public void pageTableWithLinksStylesAndCheckBoxes() {
        DisplayPageFormater formater = formater(true);
        URLColumn edit = new URLColumn("xm", "edit.jsp", false, false, "_blank");
        edit.addURLParameter(new URLParameter("id", "ID", URLParameter.FROM_FIELD_TYPE));
        edit.addURLParameter(new URLParameter("act", "edit", URLParameter.FROM_VALUE_TYPE));
        formater.addUrlColumn(edit);
        URLColumn show = new URLColumn("查看", "show", true, URLColumn.URL_LINK_VIEW);
        show.addURLParameter(new URLParameter("n", "XM", URLParameter.FROM_FIELD_TYPE));
        show.addURLParameter(new URLParameter("m", "1", URLParameter.FROM_VALUE_TYPE));
        formater.addUrlColumn(show);
        URLColumn delete = new URLColumn("删除", "del.jsp", false, URLColumn.BUTTON_VIEW);
        delete.addURLParameter(new URLParameter("id", "ID", URLParameter.FROM_FIELD_TYPE));
        // The delete button appears on every row except ID 13, which is 9 of the 10 rows on page
        // 2.
        delete.setCondition(new MonoCondition("ID", new String[] {"13"}, MonoCondition.NOT_IN));
        formater.addUrlColumn(delete);
        RowStyle red = new RowStyle("color:red", true);
        // Only the row with ID 12 gets the red style, while the other 9 rows keep class rowSty.
        red.setCondition(new MonoCondition("ID", new String[] {"12"}, MonoCondition.IN));
        formater.addRowStyle(red);
        DisplayPage page = new DisplayPage(people(25), formater);
        page.setSortColumnName("ID");
        // Selections are row positions in load order, not IDs. 11 * 18 % 25 is 23, and people puts
        // ID 11 at index 23.
        page.setSelectStr("|" + 11 * 18 % 25 + "|");

        // Sorted ascending once, page 2 of 25 rows at 10 per page holds IDs 10 to 19.
        String html = page.getPageHTML(2);
        assertTrue(html.contains("<a href=\"list.jsp?sortColumn=ID\">编号<span"));
        assertEquals(Arrays.asList("10", "11", "12", "13", "14", "15", "16", "17", "18", "19"), ids(html));
        assertTrue(html.contains("<td>11</td>") && html.contains("<td>20</td>"));
        assertTrue(html.contains("<a  id=url_0  href=\"edit.jsp?id=10&amp;act=edit\"  target=\"_blank\">N&#39;10</a>"));
        // Each JavaScript argument is quoted, and the quote in N'10 is backslash-escaped before
        // the whole is HTML-encoded.
        assertTrue(html.contains("<a  href=\"javaScript:show(&#39;N\\&#39;10&#39;,&#39;1&#39;)\">查看</a>"));
        assertTrue(html.contains(" value=\"删除\" onClick=\"window.location.href=&#39;del.jsp?id=10&#39;\">"));
        assertEquals(9, count(html, "value=\"删除\""));
        assertEquals(1, count(html, " style='color:red'"));
        assertEquals(9, count(html, "class='rowSty'"));
        assertEquals(1, count(html, "checked onclick"));
        assertTrue(html.contains("checked onclick=\"Order(" + 11 * 18 % 25 + ", this)\"  keyValue='11'>"));
        assertTrue(html.contains("<td  title='remark 10'>remark...</td>"));
        // On page 1, ID 0's null remark shows as &nbsp; in both the title and the cell.
        assertTrue(page.getPageHTML(1).contains("<td  title='&nbsp;'>&nbsp;</td>"));

        // Rendering page 2 again makes it the page that the bar describes, after page 1 was
        // rendered just above.
        page.getPageHTML(2);
        String bar = page.getDividePageBarHTML();
        // 25 rows at 10 per page make 3 pages, and on page 2 both the first and the previous link
        // point to page 1.
        assertTrue(bar.startsWith("共25条3页每页10行|<A HREF=\"list.jsp?page=1\">第一页</A>|<A HREF=\"list.jsp?page=1\">上一页</A>"));
        assertTrue(bar.contains("page=3\">下一页</A>| <A HREF=\"list.jsp?page=3\">最后页</A>"));
        assertTrue(bar.contains("value='2'>页") && bar.contains("if(page > 3)"));
        page.getPageHTML(3);
        // On the last page, next and last are plain text rather than links.
        assertTrue(page.getDividePageBarHTML().contains("|下一页|最后页|"));
        assertTrue(page.getControlBarHTML().contains("<a  HREF=\"list.jsp?showSelectOnly=1\">显示选中</a>"));
    }

    @Test
    public void linkWithATargetIsALinkAndAJsButtonHasNoStrayQuote() {
        DisplayPageFormater formater = formater(false);
        URLColumn view = new URLColumn("查看", "view.jsp", false, true, "_blank");
        view.addURLParameter(new URLParameter("id", "ID", URLParameter.FROM_FIELD_TYPE));
        formater.addUrlColumn(view);
        URLColumn remove = new URLColumn("删除", "remove", true, URLColumn.BUTTON_VIEW);
        remove.addURLParameter(new URLParameter("id", "ID", URLParameter.FROM_FIELD_TYPE));
        formater.addUrlColumn(remove);
        // No sort is set, so the rows keep their load order, ID 0 and then ID 1.
        String html = new DisplayPage(people(2), formater).getPageHTML(1);
        // With a target set, the column is written as a link carrying target="_blank". The button
        // below calls remove with the first row's ID, 0, quoted and HTML-encoded.
        assertTrue(html, html.contains(" href=\"view.jsp?id=1\" target=\"_blank\">查看</a>"));
        assertTrue(html, html.contains(" value=\"删除\" onClick=\"remove(&#39;0&#39;)\">"));
    }

    @Test
    public void barsWithoutRowsPagesOrCheckBoxes() {
        DisplayPage empty = new DisplayPage(people(0), formater(true));
        // With no rows the table has no data rows, and both bars are empty.
        assertEquals(0, count(empty.getPageHTML(1), "<tr "));
        assertEquals("", empty.getControlBarHTML());
        assertEquals("", empty.getDividePageBarHTML());
        DisplayPage onePage = new DisplayPage(people(3), formater(false));
        assertEquals(3, count(onePage.getPageHTML(1), "<tr "));
        // A single page gives only the summary without navigation, and without check boxes there
        // is no control bar.
        assertEquals("共3条1页每页10行", onePage.getDividePageBarHTML());
        assertEquals("", onePage.getControlBarHTML());
    }

    @Test
    public void sortingCyclesAscendingDescendingUnsorted() {
        DisplayPage page = new DisplayPage(people(25), formater(false));
        // Repeated calls on the same column go from ascending to descending and then back to load
        // order. The Webdings glyph in the header appears only in the first two states.
        page.setSortColumnName("ID");
        String html = page.getPageHTML(1);
        assertEquals(Arrays.asList("0", "1", "2"), ids(html).subList(0, 3));
        assertTrue(html.contains("编号<span style='FONT-FAMILY: Webdings; FONT-SIZE: 9pt'>6</span>"));
        page.setSortColumnName("ID");
        html = page.getPageHTML(1);
        assertEquals(Arrays.asList("24", "23", "22"), ids(html).subList(0, 3));
        assertTrue(html.contains("编号<span style='FONT-FAMILY: Webdings; FONT-SIZE: 9pt'>5</span>"));
        page.setSortColumnName("ID");
        html = page.getPageHTML(1);
        assertEquals(Arrays.asList("0", "7", "14"), ids(html).subList(0, 3));
        assertFalse(html.contains("Webdings"));
        // XM is text, so it sorts as strings: "N'0", "N'1", "N'10", which puts ID 10 third.
        page.setSortColumnName("XM");
        assertEquals(Arrays.asList("0", "1", "10"), ids(page.getPageHTML(1)).subList(0, 3));
    }

    @Test
    public void showSelectedRowsOnly() {
        DisplayPage page = new DisplayPage(people(25), formater(true));
        page.setSelectStr("|0|2|");
        // Only the selected positions 0 and 2 are counted, and they hold IDs 0 and 14.
        page.setShowSelectOnly(true);
        assertEquals(2, page.getTotalRowCount());
        assertEquals(Arrays.asList("0", "14"), ids(page.getPageHTML(1)));
        assertEquals("共2条1页每页10行", page.getDividePageBarHTML());
        page.setShowSelectOnly(false);
        assertEquals(25, page.getTotalRowCount());
        assertEquals(10, ids(page.getPageHTML(1)).size());
        // No key values were set, so the array is null. "|7|9|" then gives 7 and 9, with the empty
        // ends dropped.
        assertNull(page.getKeyValueArr());
        page.setKeyValueStr("|7|9|");
        assertArrayEquals(new String[] {"7", "9"}, page.getKeyValueArr());
    }
}
