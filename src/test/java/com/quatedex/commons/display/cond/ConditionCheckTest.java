/*
 * Checks ConditionCheck against one-row StorageDataSets. MonoCondition is tested for IN, NOT_IN
 * and the four range operators under its case and trim flags. CompCondition is tested for nested
 * AND/OR trees, isCondSettingValid for field checks, and toString for how conditions render. Most
 * asserts build a row with row, wrap a field, an operator and a value list in a MonoCondition
 * through match, and test ConditionCheck.isMatch. The last test captures standard output while two
 * main methods run.
 */
package com.quatedex.commons.display.cond;

import static org.junit.Assert.*;

import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;
import com.quatedex.commons.display.RowStyle;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ConditionCheckTest {

    /**
     * Builds a data set with string columns BH and N and one inserted row. The setString calls
     * fill that row, and a null argument leaves its column null.
     */
    private static StorageDataSet row(String bh, String n) {
        StorageDataSet sds = new StorageDataSet();
        sds.addColumn("BH", Variant.STRING);
        sds.addColumn("N", Variant.STRING);
        sds.insertRow(false);
        sds.setString("BH", bh);
        sds.setString("N", n);
        return sds;
    }

    /**
     * Passes the flags in the order MonoCondition's five-argument constructor takes them: values,
     * then type, ignoreCase and trim.
     */
    private static boolean match(StorageDataSet ds, String field, int type, boolean ignoreCase, boolean trim,
                                 String... values) {
        return ConditionCheck.isMatch(ds, new MonoCondition(field, values, type, ignoreCase, trim));
    }

    @Test
    public void inAndNotInIgnoreCaseAndTrimAsSet() {
        StorageDataSet ds = row(" ab ", null);
        // The three-argument constructor matches lowercase bh to column BH and " ab " to AB, so by
        // default it ignores case and trims.
        assertTrue(ConditionCheck.isMatch(ds, new MonoCondition("bh", new String[] {"AB", "x"}, MonoCondition.IN)));
        // With trimming off, the stored spaces keep " ab " from equalling AB even though case is
        // ignored.
        assertFalse(match(ds, "BH", MonoCondition.IN, true, false, "AB"));
        assertFalse(match(ds, "BH", MonoCondition.NOT_IN, true, true, "Ab"));
        // A null value is in no list, so NOT_IN holds and IN, on the next line, fails.
        assertTrue(match(ds, "N", MonoCondition.NOT_IN, true, true, "Ab"));
        assertFalse(match(ds, "N", MonoCondition.IN, true, true, "Ab"));
    }

    @Test
    public void rangesCompareWithTheSmallestOrLargestValue() {
        // The values are out of order on purpose. The asserts around each bound show that
        // LESS_THAN compares with the smallest value, 02, and GREATER_THAN with the largest, 06.
        String[] values = {"06", "02"};
        assertTrue(match(row("", "01"), "N", MonoCondition.LESS_THAN, true, true, values));
        assertFalse(match(row("", "02"), "N", MonoCondition.LESS_THAN, true, true, values));
        assertTrue(match(row("", "02"), "N", MonoCondition.LESS_THAN_EQUALS, true, true, values));
        assertTrue(match(row("", "07"), "N", MonoCondition.GREATER_THAN, true, true, values));
        assertFalse(match(row("", "06"), "N", MonoCondition.GREATER_THAN, true, true, values));
        assertTrue(match(row("", "06"), "N", MonoCondition.GREATER_THAN_EQUALS, true, true, values));
        assertFalse(match(row("", "05"), "N", MonoCondition.GREATER_THAN_EQUALS, true, true, values));
        // Without trimming, " 07" sorts before "06" because a space is below '0', so it is not
        // greater.
        assertFalse(match(row("", " 07"), "N", MonoCondition.GREATER_THAN, true, false, values));
        // Case-sensitive compare: "b" sorts after "A". With case ignored on the next line, "b" is
        // still after "a", so it is not less.
        assertTrue(match(row("", "b"), "N", MonoCondition.GREATER_THAN, false, true, "A"));
        assertFalse(match(row("", "b"), "N", MonoCondition.LESS_THAN, true, true, "A"));
        assertFalse(match(row("", null), "N", MonoCondition.LESS_THAN, true, true, values));
    }

    @Test
    public void inAndNotInKeepCaseWhenNotIgnoringIt() {
        StorageDataSet ds = row("AB", null);
        assertFalse(match(ds, "BH", MonoCondition.IN, false, true, "ab"));
        assertTrue(match(ds, "BH", MonoCondition.NOT_IN, false, true, "ab"));
    }

    @Test
    public void rangeBoundsAreTheSmallestAndLargestFoldedValues() {
        // Case is folded before the bounds are picked, so the bounds are a and b and "A5" becomes
        // "a5". That lies between them, so neither LESS_THAN a nor GREATER_THAN b holds.
        assertFalse(match(row("", "A5"), "N", MonoCondition.LESS_THAN, true, true, "a", "B"));
        assertFalse(match(row("", "A5"), "N", MonoCondition.GREATER_THAN, true, true, "a", "B"));
        // "7" is below neither possible smallest bound, " 9" or "5", so the result is false either
        // way.
        assertFalse(match(row("", "7"), "N", MonoCondition.LESS_THAN, false, true, " 9", "5"));
    }

    @Test
    public void compositeConditionsNestAndDescribeThemselves() {
        StorageDataSet ds = row("06", "x");
        Condition bh = new MonoCondition("bh", new String[] {"06", "02"}, MonoCondition.IN);
        Condition n = new MonoCondition("n", new String[] {"x"}, MonoCondition.NOT_IN);
        Condition missing = new MonoCondition("kkkk", new String[] {"1"}, MonoCondition.IN);
        // BH is 06, so bh holds; N is x, so n fails. AND is therefore false and OR true, and the
        // nested trees below combine those two results.
        CompCondition and = new CompCondition(bh, n, CompCondition.AND);
        CompCondition or = new CompCondition(bh, n, CompCondition.OR);
        assertFalse(ConditionCheck.isMatch(ds, and));
        assertTrue(ConditionCheck.isMatch(ds, or));
        assertTrue(ConditionCheck.isMatch(ds, new CompCondition(and, or, CompCondition.OR)));
        assertFalse(ConditionCheck.isMatch(ds, new CompCondition(or, and, CompCondition.AND)));
        // isCondSettingValid is true while the tree names only existing fields. It turns false
        // once the tree refers to kkkk, a column the row lacks.
        assertTrue(ConditionCheck.isCondSettingValid(ds, new CompCondition(or, bh, CompCondition.AND)));
        assertFalse(ConditionCheck.isCondSettingValid(ds, new CompCondition(or, missing, CompCondition.AND)));
        // The value list prints sorted, 02 before 06, followed by the texts for the two flags.
        assertEquals("bh IN [02, 06] 大小写不敏感 忽略前后空格", bh.toString());
        // The literal 2 is passed as the operator and renders as or. Each operand is wrapped in
        // parentheses and ends with a newline.
        assertEquals("((bh IN [02, 06] 大小写不敏感 忽略前后空格)\n and (n NOT_IN [x] 大小写不敏感 忽略前后空格)\n)\n"
                + " or (kkkk IN [1] 大小写不敏感 忽略前后空格)\n", new CompCondition(and, missing, 2).toString());
    }

    @Test
    public void mainsRun() {
        // Standard output is swapped for a buffer and restored in finally, so a failing main
        // cannot leave it redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ConditionCheck.main(new String[0]);
            RowStyle.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString();
        // The captured text is the assertion message, so a failure shows what was printed.
        assertTrue(text, text.contains("bh0000") && text.contains("mc0000") && text.contains("kkkk")
                && text.endsWith("ddd\naaa\n"));
    }
}
