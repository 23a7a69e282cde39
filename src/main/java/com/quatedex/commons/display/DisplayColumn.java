/*
 * Holds parallel arrays that describe the columns to display: field names, labels, and optional
 * percentage widths and character lengths. Each constructor rejects null arrays and unequal
 * lengths, and the four-argument form turns raw weights into each column's share of 100. The
 * isDefault methods report when the optional arrays are missing, so callers can fall back to a
 * default layout. Apart from the normalised percentages, the arrays are kept and returned by
 * reference.
 */
package com.quatedex.commons.display;

/**
 * 格式化显示列设置类：保存需要显示的字段名、列标签，以及可选的列宽百分比和每列字符长度。
 */
public class DisplayColumn {
    /**
     * 格式化显示类显示的结果集的字段名
     */
    protected String[] fieldNames = null;

    /**
     * 与格式化显示类中结果集字符的显示列标
     */
    protected String[] columnLabels = null;

    /**
     * 格式化显示类中显示结果的列宽，以百分比形式呈现
     */
    protected int[] columnPercents = null;

    /**
     * 格式化显示类中显示结果的列宽，以字符形式呈现
     */
    protected int[] columnCharLens = null;

    /**
     * 只显示部分列的结果集
     * @param fieldNames 需要显示的字段名称
     * @param columnLabels 需要显示的列表中的列标签
     */
    public DisplayColumn(String[] fieldNames, String[] columnLabels) {
        // A constructor built this way leaves columnPercents and columnCharLens null, so both
        // isDefault methods return true.
        if (fieldNames == null || columnLabels == null) {
            throw new IllegalArgumentException("格式化显示类的参数不能为空，请检查");
        }
        if (fieldNames.length != columnLabels.length) {
            throw new IllegalArgumentException("字段名和字段标签数组长度不一致");
        }
        // These arrays are kept by reference, so later changes the caller makes to them show up in
        // this object.
        this.fieldNames = fieldNames;
        this.columnLabels = columnLabels;
    }

    /**
     * 在列标签、字段名相对应的基础上，进一步设置每列中字符串的宽度
     * @param fieldNames String[] 需要显示的字段名称
     * @param columnLabels String[] 需要显示的列表中的列标签
     * @param columnCharLens int[] 每列中字符的最大宽度
     */
    public DisplayColumn(String[] fieldNames, String[] columnLabels,
                         int[] columnCharLens) {
        if (fieldNames == null || columnLabels == null ||
            columnCharLens == null) {
            throw new IllegalArgumentException("格式化显示类的参数不能为空，请检查");
        }
        if (fieldNames.length != columnLabels.length ||
            fieldNames.length != columnCharLens.length) {
            throw new IllegalArgumentException("字段名、字段标签、列长度数组长度不一致。");
        }
        this.fieldNames = fieldNames;
        this.columnLabels = columnLabels;
        // columnPercents stays null here, so isDefaultColumnPercent returns true.
        this.columnCharLens = columnCharLens;
    }

    /**
     * 在列标签、字段名相对应的基础上，进一步设置每列所占的整个结果集的百分比
     * @param fieldNames String[] 需要显示的字段名称
     * @param columnLabels String[] 需要显示的列表中的列标签
     * @param columnPercent int[] 每个字段所占的整个结果集的百分比，0表示按默认格式显示
     * @param columnCharLens int[] 每列中字符的最大宽度
     */
    public DisplayColumn(String[] fieldNames, String[] columnLabels,
                         int[] columnPercent, int[] columnCharLens) {
        if (fieldNames == null || columnLabels == null ||
            columnCharLens == null || columnPercent == null) {
            throw new IllegalArgumentException("格式化显示类的参数不能为空，请检查");
        }
        if (fieldNames.length != columnLabels.length ||
            fieldNames.length != columnPercent.length ||
            fieldNames.length != columnCharLens.length) {
            throw new IllegalArgumentException(
                    "字段名、字段标签、列百分比、列长度数组长度不一致。");
        }
        this.fieldNames = fieldNames;
        this.columnLabels = columnLabels;
        // Percentages are kept as a fresh normalised array, while the other three arrays stay
        // shared with the caller.
        this.columnPercents = normalizePercents(columnPercent);
        this.columnCharLens = columnCharLens;
    }

    /**
     * 将各列比例换算为占总和的百分比
     * @param columnPercent int[]
     * @return int[]
     */
    private int[] normalizePercents(int[] columnPercent) {
        // Integer division truncates: {1,1,2} gives 25,25,50, but {1,1,1} gives 33,33,33, which
        // adds up to 99 rather than 100.
        int[] tempPercent = new int[columnPercent.length];
        int total = 0;
        for (int i = 0; i < columnPercent.length; i++) {
            total += columnPercent[i];
        }

        for (int i = 0; i < columnPercent.length; i++) {
            // Multiplying by 100 before dividing keeps small shares from truncating straight to 0.
            tempPercent[i] = columnPercent[i] * 100 / total;
        }
        return tempPercent;
    }


    /**
     * A single zero entry makes the whole set count as default, and normalising can create one:
     * {1,200} sums to 201, and 100/201 truncates to 0.
     */
    public boolean isDefaultColumnPercent() {
        if (this.columnPercents == null) {
            return true;
        }
        for (int i = 0; i < columnPercents.length; i++) {
            if (this.columnPercents[i] == 0) {
               return true;
            }
        }
        return false;
    }

    /**
     * Only a missing array counts as default here; there is no per-entry check as there is for
     * percentages.
     */
    public boolean isDefaultColumnCharLens() {
        if (this.columnCharLens == null) {
            return true;
        }
        return false;
    }

    public String[] getFieldNames() {
        return fieldNames;
    }

    /**
     * Returns null when the object was built without percentages.
     */
    public int[] getColumnPercents() {
        return columnPercents;
    }

    public String[] getColumnLabels() {
        return columnLabels;
    }

    /**
     * @return 每列字符的最大长度
     */
    public int[] getColumnCharLens() {
        // Returns null when the object was built with the two-argument constructor.
        return columnCharLens;
    }
    /**
     * 显示有效信息
     * @return 有效信息
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n显示列对应结果集中字段：\n");
        for(int i=0; i<fieldNames.length; i++){
            sb.append(fieldNames[i] + " ");
        }
        sb.append("\n显示列标签：\n");
        for(int i=0; i<columnLabels.length; i++){
            sb.append(columnLabels[i] + " ");
        }
        if(this.isDefaultColumnPercent()){
            sb.append("\n默认百分比\n");
        }
        else{
            // In the non-default case the header has no leading newline, so it follows the last
            // label on the same line.
            sb.append("每列百分比：\n");
            for(int i=0; i<columnPercents.length; i++){
                sb.append(columnPercents[i] + " ");
            }
        }

        if(this.isDefaultColumnCharLens()){
            sb.append("\n默认列宽度\n");
        }
        else{
            sb.append("每列字符串的最大长度为：\n");
            for(int i=0; i<columnCharLens.length; i++){
                sb.append(columnCharLens[i] + " ");
            }
        }
        return sb.toString();
    }
}
