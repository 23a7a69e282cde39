package com.quatedex.commons.display;

import com.quatedex.commons.display.cond.Condition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A link column made of a column name, a URL, a target, an optional display condition and an
 * ordered list of URLParameter objects. viewType holds either URL_LINK_VIEW or BUTTON_VIEW.
 */
public class URLColumn {

	/** 保存显示为文本格式的常量 */
	public static final int URL_LINK_VIEW = 1;

	/** 保存显示为按钮格式的常量 */
	public static final int BUTTON_VIEW = 2;

	/** 列名称 */
	protected String columnName;

	/** URL地址 */
	protected String linkURL;

	/** 是否是虚拟链接列 */
	protected boolean virtual;

	/** 记录显示的样式 */
	protected int viewType;

	/**
	 * 链接接收窗口
	 */
	protected String target;
	
	protected boolean jsFunction = false;

	/** 含有URLParameter对象的列表 */
	protected List urlParameterList = new ArrayList();

	/** 显示条件 */
	protected Condition condition;

	/**
	 * 构造一个链接列
	 * 
	 * @param columnName
	 *            列名称
	 * @param linkURL
	 *            URL地址
	 * @param virtual
	 *            是否是虚拟链接
	 */
	public URLColumn(String columnName, String linkURL, boolean jsFunction, boolean virtual) {
		this.columnName = columnName;
		this.linkURL = linkURL;
		this.jsFunction = jsFunction;
		this.virtual = virtual;
		// This constructor always uses the text link style, like the one with a target.
		this.viewType = URL_LINK_VIEW;
	}

	/**
	 * 为列指定一个显示样式：文本或者按钮。
	 * 
	 * @param columnName
	 *            列名称
	 * @param linkURL
	 *            URL地址
	 * @param viewType
	 *            显示样式
	 */
	public URLColumn(String columnName, String linkURL, boolean jsFunction, int viewType) {

		// Any value other than 1 or 2 is rejected before any field is stored.
		if (viewType != URL_LINK_VIEW && viewType != BUTTON_VIEW) {
			throw new IllegalArgumentException("展现样式参数不合法。");
		}
		this.columnName = columnName;
		this.linkURL = linkURL;
		this.jsFunction = jsFunction;
		// A column built with an explicit view style is always virtual. The caller cannot choose
		// otherwise.
		this.virtual = true;
		this.viewType = viewType;
	}

	/**
	 * 构造一个链接列
	 * 
	 * @param columnName
	 *            列名称
	 * @param linkURL
	 *            URL地址
	 * @param virtual
	 *            是否是虚拟链接
	 * @param target
	 *            链接窗口
	 */
	public URLColumn(String columnName, String linkURL, boolean jsFunction, boolean virtual, String target) {
		this.columnName = columnName;
		this.linkURL = linkURL;
		this.jsFunction = jsFunction;
		this.virtual = virtual;
		this.target = target;
		this.viewType = URL_LINK_VIEW;
	}

	/**
	 * 添加url参数
	 * 
	 * @param urlParameter
	 *            URLParameter对象
	 */
	public void addURLParameter(URLParameter urlParameter) {
		// The list is a plain ArrayList, so parameters keep the order they were added in and
		// duplicates are kept.
		urlParameterList.add(urlParameter);
	}

	/**
	 * 获得条件
	 * 
	 * @return Condition对象
	 */
	public Condition getCondition() {
		return condition;
	}

	/**
	 * 获得列名称
	 * 
	 * @return 列名称
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * 获得URL地址
	 * 
	 * @return URL地址
	 */
	public String getLinkURL() {
		return linkURL;
	}

	/**
	 * 获得链接窗口
	 *
	 * @return 链接窗口
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * 是否是虚拟链接列
	 * 
	 * @return true--是虚拟链接列；false--否
	 */
	public boolean isVirtual() {
		return virtual;
	}

	/**
	 * This getter is package-private, unlike the others.
	 */
	boolean isJsFunction() {
		return jsFunction;
	}

	/**
	 * 获得参数列表
	 * 
	 * @return 参数列表
	 */
	public List getUrlParameterList() {
		// Returns the list itself, so changes made through it change this column.
		return urlParameterList;
	}

	/**
	 * 获得显示样式
	 *
	 * @return 显示样式
	 */
	public int getViewType() {
		return viewType;
	}

	/**
	 * 设置显示条件
	 * 
	 * @param condition
	 *            显示条件
	 */
	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	/**
	 * 描述当前链接列
	 * 
	 * @return 字符串
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("链接列列名:" + columnName + "\n");
		sb.append("是否是虚列:" + virtual + "\n");
		sb.append("链接的路径:" + linkURL + "\n");
		sb.append("目标窗口:" + target + "\n");
		sb.append("是否是javaScript函数:" + jsFunction + "\n");
		sb.append("参数信息如下：" + "\n");

		sb.append("----------------------------------\n");
		// Every element is cast to URLParameter. Any other object added through the returned list
		// throws ClassCastException here.
		for (Iterator iter = urlParameterList.iterator(); iter.hasNext();) {
			URLParameter item = (URLParameter) iter.next();
			sb.append(item.toString() + "\n");
		}
		sb.append("----------------------------------\n");

		// A null condition leaves the whole condition section out of the description.
		if (condition != null) {
			sb.append("链接列的显示条件为：\n");
			sb.append("----------------------------------\n");
			sb.append(condition.toString());
			sb.append("----------------------------------\n");
		}
		return sb.toString();
	}
}
