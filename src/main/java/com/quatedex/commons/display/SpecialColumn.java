/*
 * Collects the names of columns that need special handling: code-table columns mapped to table
 * aliases, date-time columns and birth-date columns. Names are stored upper-cased so lookups can
 * ignore case. The getters return the fields themselves, so changes made through them change this
 * object.
 */
package com.quatedex.commons.display;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SpecialColumn {
    protected Map bmColumnMap = new HashMap();

    protected Set dtColumnSet = new HashSet();

    protected Set birthColumnSet = new HashSet();

    protected int dateFormatType = 2;

    /**
     * Names and aliases are paired by index and both upper-cased. A repeated name keeps its last
     * alias, so names {dept, DEPT} end with the second alias.
     */
    public void addBmCol(String[] bmColumnNames, String[] bmTableAliases) {
        if ((bmColumnNames == null) || (bmTableAliases == null)) {
            throw new IllegalArgumentException("表码列名数据和表码别名数据都不能为空。");
        }
        if (bmColumnNames.length != bmTableAliases.length) {
            throw new IllegalArgumentException("表码列名数据和表码别名数据的长度必须一致。");
        }

        for (int i = 0; i < bmColumnNames.length; i++) {
            bmColumnMap.put(bmColumnNames[i].toUpperCase(), bmTableAliases[i]
                    .toUpperCase());
        }
    }

    /**
     * One format type applies to all date-time columns. Each call with a non-empty array replaces
     * it, an empty array leaves it unchanged, and it starts at 2.
     */
    public void addDateTimeCol(String[] dtColumnNames, int dateFormatType) {
        if (dtColumnNames == null) {
            throw new IllegalArgumentException("表码列名数据和表码别名数据都不能为空。");
        }

        for (int i = 0; i < dtColumnNames.length; i++) {
            dtColumnSet.add(dtColumnNames[i].toUpperCase());
            this.dateFormatType = dateFormatType;
        }
    }

    /**
     * A null element throws NullPointerException when it is upper-cased, after the earlier
     * elements have already been added.
     */
    public void addBirthCol(String[] birthColumnArr) {
        if (birthColumnArr == null) {
            throw new IllegalArgumentException("生日列名参数不能为空。");
        }

        for (int i = 0; i < birthColumnArr.length; i++) {
            birthColumnSet.add(birthColumnArr[i].toUpperCase());
        }
    }

    /**
     * An empty collection is reported with a message instead of being printed.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("特殊列信息如下：\n");
        sb.append("---------------------------------------\n");
        if (this.bmColumnMap.size() > 0) {
            sb.append("1)表码列如下：\n");
            sb.append(bmColumnMap.toString());
        } else {
            sb.append("没有包含表码列。\n");
        }

        if (this.dtColumnSet.size() > 0) {
            sb.append("\n时间列为：");
            sb.append(dtColumnSet.toString());
        } else {
            sb.append("\n没有包含时间列。\n");
        }

        if (this.birthColumnSet.size() > 0) {
            sb.append("\n生日列为：");
            sb.append(birthColumnSet.toString());
        } else {
            sb.append("\n没有包含生日列。\n");
        }
        return sb.toString();
    }

    public Set getBirthColumnSet() {
        return birthColumnSet;
    }

    public Map getBmColumnMap() {
        return bmColumnMap;
    }

    public Set getDtColumnSet() {
        return dtColumnSet;
    }

    public int getDateFormatType() {
        return dateFormatType;
    }
}
