/*
 * Holds one row style for the table renderer: a CSS value, whether that value is inline style or a
 * class name, and an optional condition. A null condition makes the style apply to every row.
 */
package com.quatedex.commons.display;

import com.quatedex.commons.display.cond.Condition;

public class RowStyle {
	protected String value;

	protected boolean style;

	protected Condition condition;

	public RowStyle(String value, boolean style) {
		this.value = value;
		this.style = style;

	}

	public boolean isStyle() {
		return style;
	}

	public Condition getCondition() {
		return condition;
	}

	public String getValue() {
		return value;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	/**
	 * With isStyle true and value "color:red" this gives  style='color:red'; with false and "odd"
	 * it gives  class='odd', each with a leading space.
	 */
	public String getStyleHTML() {
		String temp = "";
		if (isStyle()) {
			temp += " style='" + value + "'";
		} else {
			temp += " class='" + value + "'";
		}

		return temp;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("是"+(style?"style":"class")+"--" +value + "\n");
		if (condition == null) {
			sb.append("没有条件设置，每行都加这种样式。");
		} else {
			sb.append("其激活的条件为：\n");
			sb.append(condition.toString());
		}

		return sb.toString();
	}

	public static void main(String[] args) {
		System.out.println("ddd");
		System.out.println("aaa");
	}
}
