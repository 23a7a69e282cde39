/*
 * Stateless string helpers for splitting and joining delimited values, trimming a given character,
 * writing HTML and reading numbers and booleans from text. The getBoolean, getInt, getLong and
 * getDouble methods share one rule: null text, blank text and text they cannot read all give the
 * caller's default.
 */
package com.quatedex.commons.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串处理工具类
 */
public class StringUtils {

    /**
     * 按分隔符拆分字符串，空串被丢弃："|3|7|" 得到 {"3", "7"}
     */
    public static String[] splitString(String str, String delim) {
        List list = new ArrayList();
        int start = 0;
        int end;
        // Each delimiter found ends a piece, and empty pieces are skipped. For "|3|7|" with "|":
        // end 0 adds nothing, end 2 adds "3", end 4 adds "7", and start becomes 5, which equals
        // the length.
        while ((end = str.indexOf(delim, start)) >= 0) {
            if (end > start) {
                list.add(str.substring(start, end));
            }
            start = end + delim.length();
        }
        // Text after the last delimiter, as in "3|7", becomes the final piece.
        if (start < str.length()) {
            list.add(str.substring(start));
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * 用分隔符连接数组：{"1", "2"} 与 "|" 得到 "1|2"
     */
    public static String arrayToString(String[] values, String separator) {
        // A null array gives null, while an empty array gives "".
        if (values == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /**
     * 去掉字符串两端的指定字符
     */
    public static String trim(String str, char c) {
        int start = 0;
        int end = str.length();
        // Both loops stop when start meets end, so a string made only of c, such as "---" with
        // '-', gives "".
        while (start < end && str.charAt(start) == c) {
            start++;
        }
        while (end > start && str.charAt(end - 1) == c) {
            end--;
        }
        return str.substring(start, end);
    }

    /**
     * 替换字符串中所有出现的子串
     */
    public static String replaceString(String str, String from, String to) {
        // Every occurrence of from is replaced as literal text, not as a regular expression.
        return str.replace(from, to);
    }

    /**
     * 将 & < > " ' 编码为HTML实体
     */
    public static String htmlEncode(String str) {
        if (str == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Each input character is looked at once, so the '&' of an emitted entity is never
            // encoded again. For example, "<a&b>" becomes "&lt;a&amp;b&gt;".
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 空值或空白串显示为 &amp;nbsp;，使表格单元格仍然可见
     */
    public static String toVisualString(String str) {
        // Blank text such as "  " also becomes &nbsp;. Any other text is returned unchanged.
        if (str == null || str.trim().equals("")) {
            return "&nbsp;";
        }
        return str;
    }

    /**
     * 空值、空白串或不是 true/false 时返回默认值
     */
    public static boolean getBoolean(String value, boolean defaultValue) {
        if (value == null || value.trim().equals("")) {
            return defaultValue;
        }
        // Only true or false, in any case, are read. Text such as "yes" or "1" returns the default
        // rather than the false that Boolean.valueOf alone would give.
        if (value.trim().equalsIgnoreCase("TRUE") || value.trim().equalsIgnoreCase("FALSE")) {
            return Boolean.valueOf(value.trim()).booleanValue();
        }
        return defaultValue;
    }

    /**
     * 与MapForm.getInt相同，按小数读入后取整；空值或无法解析时返回默认值
     */
    public static int getInt(String value, int defaultValue) {
        if (value == null || value.trim().equals("")) {
            return defaultValue;
        }
        try {
            // The cast truncates toward zero: "3.9" gives 3 and "-3.9" gives -3. Values beyond the
            // int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static long getLong(String value, long defaultValue) {
        if (value == null || value.trim().equals("")) {
            return defaultValue;
        }
        try {
            // Unlike getInt, "3.5" is not accepted here and gives the default.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static double getDouble(String value, double defaultValue) {
        if (value == null || value.trim().equals("")) {
            return defaultValue;
        }
        try {
            // Double.parseDouble also accepts forms such as "1e3" and "NaN".
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }
}
