/*
 * Turns a map of form names to values into an INSERT statement or a WHERE clause, as text. Both
 * methods walk the map's keys in its iteration order and skip values they cannot use. Every value
 * goes through quote, which wraps it in single quotes and, unless its name is listed in
 * ignoreReplace, swaps each single quote for the replace string. The setters change that shared
 * state, so they take effect on later getSQL and getSQLWhere calls.
 */
package com.quatedex.commons.page;

import java.util.Iterator;
import java.util.Map;

/**
 * 由表单内容生成SQL语句。值作为带引号的常量写入，其中的单引号替换为replace串（默认为两个单引号），
 * ignoreReplace中列出的名称（以'|'分隔，不区分大小写）的值原样写入。
 */
public class SqlGenerator {

    private String replace = "''";

    /**
     * Names are joined by '|', for example "memo|note". Left empty, no name matches, so every
     * value gets its quotes replaced.
     */
    private String ignoreReplace = "";

    public void setReplace(String replaceQuotes) {
        this.replace = replaceQuotes;
    }

    public void setIgnoreReplace(String names) {
        this.ignoreReplace = names;
    }

    /**
     * 取得写入SQL的值
     */
    private String quote(String name, Object value) {
        String str = value.toString();
        // Both sides are wrapped in '|' so that only a whole name matches. With ignoreReplace
        // "ab|cd", name "b" gives "|B|", which is not found in "|AB|CD|", while "Cd" gives "|CD|",
        // which is.
        if (("|" + ignoreReplace.toUpperCase() + "|").indexOf("|" + name.toUpperCase() + "|") < 0) {
            // With the default replace string, O'Neil becomes O''Neil, and the method returns
            // 'O''Neil'.
            str = str.replace("'", replace);
        }
        return "'" + str + "'";
    }

    /**
     * 生成插入语句，值为null的项不写入
     */
    public String getSQL(Map formMap, String tableName) {
        StringBuffer names = new StringBuffer();
        StringBuffer values = new StringBuffer();
        for (Iterator iter = formMap.keySet().iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            Object value = formMap.get(name);
            // A null value leaves the column out entirely. An empty string is still written as ''.
            if (value == null) {
                continue;
            }
            if (names.length() > 0) {
                names.append(",");
                values.append(",");
            }
            names.append(name);
            values.append(quote(name, value));
        }
        // An empty map, or one whose values are all null, leaves no column to insert.
        if (names.length() == 0) {
            throw new IllegalArgumentException("表单中没有可插入的字段");
        }
        return "INSERT INTO " + tableName + " (" + names + ") VALUES (" + values + ")";
    }

    /**
     * 生成查询条件，值非空的项以AND连接；没有时返回空串
     */
    public String getSQLWhere(Map formMap) {
        StringBuffer where = new StringBuffer();
        // A null map gives "", the same result as a map with nothing to filter on.
        if (formMap == null) {
            return "";
        }
        for (Iterator iter = formMap.keySet().iterator(); iter.hasNext();) {
            String name = (String) iter.next();
            Object value = formMap.get(name);
            // Unlike getSQL, empty strings are skipped too, so {A=1, B=""} gives " WHERE A='1'".
            if (value == null || value.toString().equals("")) {
                continue;
            }
            where.append(where.length() == 0 ? " WHERE " : " AND ");
            where.append(name + "=" + quote(name, value));
        }
        return where.toString();
    }
}
