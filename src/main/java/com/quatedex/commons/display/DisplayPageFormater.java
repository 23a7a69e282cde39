/*
 * Renders one page of a DataSet as an HTML table. The setters configure the columns, link columns,
 * row styles and flags; getPageHTML then writes an optional title, the header from
 * buildTableHeader, the body rows from offset for up to length rows, and an optional footer. Each
 * cell value is formatted, optionally truncated, HTML-escaped, and wrapped in a link when a URL
 * column of the same name applies; buildHref builds the link targets. defaultUrlColumn is state
 * shared across rows and calls: the first link column met while rendering becomes the target of
 * the row double-click. setDisplayColumn must be called before rendering, because the header and
 * body read its arrays.
 */
package com.quatedex.commons.display;

import com.borland.dx.dataset.DataSet;
import com.quatedex.commons.display.cond.ConditionCheck;
import com.quatedex.commons.util.StringUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DisplayPageFormater {
	/**
	 * Holds both link columns, matched to fields by name ignoring case, and virtual action
	 * columns. As a HashSet its iteration order is unspecified, and that order decides which
	 * virtual column may become the default.
	 */
	private Set urlColumns = new HashSet();

	/**
	 * Holds the column whose link gets the id url_<row> that a row double-click clicks. It is
	 * filled lazily, only while still null, and is kept for later calls.
	 */
	private URLColumn defaultUrlColumn;

	/**
	 * When true, rows get no onDblClick handler, links get no url_ ids, and defaultUrlColumn is
	 * never filled in during rendering.
	 */
	private boolean disableRowDblClkEvent = false;

	/**
	 * Per row, the first style whose condition matches is applied, so overlapping conditions are
	 * resolved by set iteration order.
	 */
	private Set rowStyles = new HashSet();

	private DisplayColumn displayColumn;

	private boolean needLeadingCheckBox = false;

	/**
	 * Switches the leading row-number column, covering both its header cell and the number in each
	 * row.
	 */
	private boolean needLeagingOrder = true;

	private String leadingOrderLabel = "";

	private boolean needColumnOrder = true;

	private boolean needMouseAction = true;

	/**
	 * Pixel width written only on the header cell above the checkbox column.
	 */
	private static final int CHECKBOX_WIDTH = 10;

	private String keyFieldName;

	/**
	 * Compared with ASCEND and DESCEND in the header; any other value shows no sort glyph.
	 */
	private int sortType;

	private String sortFieldName;

	private String pageURL;

	private String titleText;

	private String footText;

	static final int ASCEND = 1;

	static final int DESCEND = -1;

	/**
	 * Header cells mirror the body order: checkbox, row number, one cell per display column, then
	 * one empty cell if any virtual column exists, so dropping one misaligns the body. With column
	 * ordering on, each label links to pageURL?sortColumn=<field>, and the column matching
	 * sortFieldName (ignoring case) gets a Webdings glyph for the current direction.
	 */
	private String buildTableHeader() {
		StringBuffer sb = new StringBuffer();

		sb.append("\n\t<THEAD>");
		sb.append("\n\t<TR>");

		if (needLeadingCheckBox) {
			sb
					.append("\n\t\t<td class=\"titletd\" width='"
							+ CHECKBOX_WIDTH + "'></td>");
		}

		if (needLeagingOrder) {
			sb.append("\n\t\t<td class=\"titletd\">" + leadingOrderLabel
					+ "</td>");
		}

		for (int i = 0; i < displayColumn.columnLabels.length; i++) {
			sb.append("\n\t\t<td class=\"titletd\"> ");
			if (needColumnOrder) {
				sb.append("<a href=\"").append(pageURL).append("?sortColumn=")
						.append(displayColumn.fieldNames[i]).append("\">");

				sb.append(displayColumn.columnLabels[i]);
				if ((sortFieldName != null)
						&& (sortFieldName
								.equalsIgnoreCase(displayColumn.fieldNames[i]))) {
					if (sortType == ASCEND) {

						sb
								.append("<span style='FONT-FAMILY: Webdings; FONT-SIZE: 9pt'>6</span>");
					} else if (sortType == DESCEND) {

						sb
								.append("<span style='FONT-FAMILY: Webdings; FONT-SIZE: 9pt'>5</span>");
					}
				}

				sb.append("</a>");
			} else {
				sb.append(displayColumn.columnLabels[i]);
			}

			sb.append("\n\t\t</td>");
		}
		if (hasVirtualColumn()) {
			sb.append("\n\t\t<td class=\"titletd\"></td>");
		}
		sb.append("\n\t</TR>");
		sb.append("\n\t</THEAD>");

		return sb.toString();
	}

	/**
	 * Throws when offset exceeds the row count; an offset equal to the count passes this check. If
	 * goToRow fails or length is zero or less, only the header is written, with no tbody. Rows are
	 * read by moving the DataSet cursor, which ends on the row after the last one written, if
	 * there is one.
	 */
	String getPageHTML(DataSet ds, String selectRows, int offset, int length) {
		if (ds.getRowCount() < offset) {
			throw new IllegalArgumentException("偏移量超过数据集最大的行数。");
		}

		StringBuffer sb = new StringBuffer();
		// Counts the written rows from zero and forms the url_<n> id that the same row's
		// double-click handler refers to.
		int rowIndex = 0;
		if (titleText != null) {
			sb
					.append("<div class='titleTextSty'>" + titleText
							+ "</div>");
		}
		sb
				.append("<table width='100%' border='0'  cellpadding='0' cellspacing='1'  class='listTableSty'>");

		sb.append(buildTableHeader());

		ds.open();

		if (ds.goToRow(offset) && length > 0) {

			// Counts the rows advanced past the first; it drives both the stop test and the row
			// number.
			int tempLen = 0;
			String mouseActionHTML = "";
			if (needMouseAction) {
				mouseActionHTML = " onMouseOver='myOver(this)' onMouseOut='myOut(this)' ";
			}
			sb.append("\n\t<tbody id=show>");
			while (true) {

				sb.append("\n\t<tr ");

				// The handler clicks the element with id url_<rowIndex>, which exists only if the
				// default URL column renders a link or button in this row.
				if (!disableRowDblClkEvent) {
					sb
							.append(" onDblClick=\"document.all.url_" + rowIndex
									+ ".click()\" ");
				}
				// The mouse handlers are written in both cases: with the first matching style, or
				// with the fallback class rowSty when nothing matches.
				Iterator iter = rowStyles.iterator();
				boolean isAlreadyAttach = false;

				while (iter.hasNext()) {
					RowStyle item = (RowStyle) iter.next();

					if (!isAlreadyAttach
							&& (item.getCondition() == null || ConditionCheck
									.isMatch(ds, item.getCondition()))) {
						sb.append(item.getStyleHTML() + " "
								+ mouseActionHTML);
						isAlreadyAttach = true;
					}
				}

				if (!isAlreadyAttach) {
					sb.append(" class='rowSty' " + mouseActionHTML);
				}
				sb.append(" > ");

				if (needLeadingCheckBox) {

					// selectRows is a pipe-delimited list such as |3|7|. A row is pre-checked when
					// its selectMark value appears between two pipes, so 3 does not match 13.
					if ((selectRows != null)
							&& (selectRows.indexOf("|"
									+ ds
											.getString("selectMark")
									+ "|") > -1)) {
						sb
								.append("\n\t\t<td ><input type='checkbox' id='selectBox' value='"
										+ escapeHtml(ds.getString("selectMark"))
										+ "' checked onclick=\"Order("
										+ escapeHtml(ds.getString("selectMark"))
										+ ", this)\"  "
										+ (keyFieldName == null ? ""
												: "keyValue='"
														+ escapeHtml(ds.getString(keyFieldName))
														+ "'") + "></td>");
					} else {
						sb
								.append("\n\t\t<td><input type='checkbox' id='selectBox' value='"
										+ escapeHtml(ds.getString("selectMark"))
										+ "'  onclick=\"Order("
										+ escapeHtml(ds.getString("selectMark"))
										+ ", this)\"  "
										+ (keyFieldName == null ? ""
												: "keyValue='"
														+ escapeHtml(ds.getString(keyFieldName))
														+ "'") + "></td>");
					}
				}
				// The shown number is offset + tempLen + 1, so offset 20 numbers the rows 21, 22
				// and so on.
				if (needLeagingOrder) {
					sb.append(
							"\n\t\t<td>" + (offset + tempLen + 1) + "</td>");
				}

				String currentColumnValue = "";

				for (int i = 0; i < displayColumn.fieldNames.length; i++) {

					// A width is written only when non-default percents are set; otherwise the
					// cell gets no width attribute.
					if (displayColumn.isDefaultColumnPercent()) {
						sb.append("\n\t\t<td ");
					} else {
						sb
								.append("\n\t\t<td  width ='"
										+ displayColumn.columnPercents[i]
										+ "%'");
					}
					// 如果要截断串显示
					if (displayColumn.isDefaultColumnCharLens()) {
						sb.append(">");
						currentColumnValue = StringUtils.toVisualString(escapeHtml(ds
								.format(displayColumn.fieldNames[i])));
					} else if (displayColumn.getColumnCharLens()[i] > 0) {
						// A positive char length shows truncated text and puts the full escaped
						// value in the title tooltip. Truncation happens before escaping, so an
						// entity is never cut: "abcdef" with length 4 shows "abcd...".
						sb
								.append(" title=\'"
										+ StringUtils.toVisualString(escapeHtml(ds
												.format(displayColumn.fieldNames[i])))
										+ "\'>");

						currentColumnValue = StringUtils
								.toVisualString(escapeHtml(truncateText(
										ds.format(displayColumn.fieldNames[i]),
										displayColumn.getColumnCharLens()[i])));
					} else {
						sb.append(" >");

						currentColumnValue = StringUtils.toVisualString(escapeHtml(ds
								.format(displayColumn.fieldNames[i])));
					}

					// When the URL column's condition does not match, the cell is left empty
					// rather than showing plain text.
					if (isLinkColumn(displayColumn.fieldNames[i])) {

						URLColumn urlColumn = findLinkColumn(displayColumn.fieldNames[i]);

						// The first link column met in field order takes the default role, unless
						// one is already set.
						if ((!disableRowDblClkEvent)
								&& (defaultUrlColumn == null)) {
							defaultUrlColumn = urlColumn;
						}

						if (urlColumn.getCondition() == null
								|| ConditionCheck.isMatch(ds, urlColumn
										.getCondition())) {
							sb.append("<a ");
							if ((!disableRowDblClkEvent)
									&& (urlColumn == defaultUrlColumn)) {
								sb.append(" id=url_" + rowIndex + " ");
							}
							sb.append(" href=\"" + escapeHtml(buildHref(urlColumn, ds)) + "\" ");
							if (urlColumn.getTarget() != null)
								sb.append(" target=\"" + urlColumn.getTarget()
										+ "\"");
							sb.append(">");
							sb.append(currentColumnValue);
							sb.append("</a>");

						}

					} else {
						sb.append(currentColumnValue);
					}
					sb.append("</td>");
				}

				// 增加虚链接列
				if (hasVirtualColumn()) {
					// Each virtual column renders into this one action cell. Link view renders the
					// column name as an anchor; any other view type renders a button whose onClick
					// is the script from buildHref.
					sb.append("\n\t\t<td class='actionColumnSty'>");
					Iterator actionIter = getVirtualColumns().iterator();
					while (actionIter.hasNext()) {
						URLColumn item = (URLColumn) actionIter.next();
						// With no link column among the fields, the first virtual column in set
						// iteration order becomes the default.
						if ((!disableRowDblClkEvent) && (defaultUrlColumn == null)) {
							defaultUrlColumn = item;
						}
						if ((item.getCondition() == null)
								|| ConditionCheck.isMatch(ds, item.getCondition())) {
							if (item.getViewType() == URLColumn.URL_LINK_VIEW) {
								sb.append("&nbsp;<a ");
								if ((!disableRowDblClkEvent)
										&& (item == defaultUrlColumn)) {
									sb
											.append(" id=url_" + rowIndex + " ");
								}
								sb.append(" href=\""
										+ escapeHtml(buildHref(item, ds))
										+ "\"");
								if (item.getTarget() != null)
									sb.append(" target=\"" + item.getTarget()
											+ "\"");
								sb.append(">");
								sb.append(item.getColumnName());
								sb.append("</a>");
							} else {

								sb.append("&nbsp;<input ");
								if ((!disableRowDblClkEvent)
										&& (item == defaultUrlColumn)) {
									sb
											.append(" id=url_" + rowIndex + " ");
								}

								sb
										.append(" class=\"actionBtnSty\" type=\"button\" "
												+ " value=\""
												+ item.getColumnName()
												+ "\" onClick=\""
												+ escapeHtml(buildHref(item, ds))
												+ "\">");
							}

						}

					}
					sb.append("</td>");
				}
				sb.append("\n\t</tr>");
				rowIndex++;
				// With length 3, rows are written at tempLen 0, 1 and 2, and the third next()
				// raises tempLen to 3 and ends the loop. Running out of rows also closes the
				// tbody.
				if (ds.next()) {
					tempLen++;
					if (tempLen >= length) {
						sb.append("\n</tbody>");
						break;
					}
				} else {
					sb.append("\n</tbody>");
					break;
				}

			}
		}
		sb.append("\n</table>");

		if (footText != null) {
			sb
					.append("<div class='footTextSty'>" + footText
							+ "</div>");
		}

		return sb.toString();
	}

	/**
	 * True if at least one URL column is virtual; it is called for the header and once per written
	 * row.
	 */
	private boolean hasVirtualColumn() {
		Iterator iter = urlColumns.iterator();
		while (iter.hasNext()) {
			URLColumn item = (URLColumn) iter.next();
			if (item.isVirtual()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null and short values unchanged; width counts chars, and the three dots are added
	 * beyond it.
	 */
	private String truncateText(String value, int width) {
		if ((value != null) && (value.length() > width)) {
			return value.substring(0, width) + "...";
		}
		return value;
	}

	/**
	 * Only the field name is trimmed; the URL column name must match it exactly apart from case.
	 */
	private boolean isLinkColumn(String fieldName) {
		Iterator iter = urlColumns.iterator();
		while (iter.hasNext()) {
			URLColumn item = (URLColumn) iter.next();
			if (item.getColumnName().equalsIgnoreCase(fieldName.trim())) {
				return true;

			}
		}
		return false;
	}

	/**
	 * Returns null when nothing matches, so the caller checks isLinkColumn first; with duplicate
	 * names the first in set order wins.
	 */
	private URLColumn findLinkColumn(String linkColumnName) {
		Iterator iter = urlColumns.iterator();
		while (iter.hasNext()) {
			URLColumn item = (URLColumn) iter.next();
			if (item.getColumnName().equalsIgnoreCase(linkColumnName.trim())) {
				return item;

			}
		}
		return null;
	}

	/**
	 * Three shapes are built. A JS call gives fn('a','b'), prefixed with "javaScript:" for link
	 * view. A URL gives page?x=1&y=2. BUTTON_VIEW wraps the result as window.location.href='...',
	 * or as <target>.location.href='...' with underscores removed, so "_parent" becomes
	 * "parent.location.href='...'".
	 */
	private String buildHref(URLColumn urlColumn, DataSet ds) {
		// Field parameters are read from the current DataSet row, so the result depends on where
		// the cursor stands.
		String href = "";

		if (urlColumn.isJsFunction()) {
			if (urlColumn.getViewType() == URLColumn.URL_LINK_VIEW) {
				href += "javaScript:";
			}
			href += urlColumn.getLinkURL() + "(";

			Iterator iter = urlColumn.getUrlParameterList().iterator();

			URLParameter item;
			while (iter.hasNext()) {
				item = (URLParameter) iter.next();
				// Arguments are single-quoted; field values are JS-escaped, while constant values
				// go in as given.
				if (item.getValueType() == URLParameter.FROM_FIELD_TYPE) {
					href += "'" + escapeJs(ds.format(item.getValue())) + "',";
				} else
					href += "'" + item.getValue() + "',";

			}
			// Removes the trailing comma left by the loop before the closing parenthesis.
			href = StringUtils.trim(href, ',');
			href += ")";
		} else {
			if (urlColumn.getViewType() == URLColumn.BUTTON_VIEW) {
				if (urlColumn.getTarget() == null) {
					href += "window.location.href='";
				} else {
					href += StringUtils.replaceString(urlColumn.getTarget(),
							"_", "");
					href += ".location.href='";
				}
			}
			href += urlColumn.getLinkURL();

			// The question mark is added only when parameters exist, so a link without them stays
			// bare.
			if (urlColumn.getUrlParameterList().size() > 0) {
				href += "?";
			}

			Iterator iter = urlColumn.getUrlParameterList().iterator();
			URLParameter item;
			while (iter.hasNext()) {
				item = (URLParameter) iter.next();
				if (item.getValueType() == URLParameter.FROM_FIELD_TYPE) {
					String value = ds.format(item.getValue());
					// Column values are URL-encoded (UTF-8), so '&', '=', '#' or a space stays
					// inside its own parameter.
					if (value != null) {
						value = URLEncoder.encode(value, StandardCharsets.UTF_8);
					}
					if (urlColumn.getViewType() == URLColumn.BUTTON_VIEW) {
						// Values are JS-escaped only for BUTTON_VIEW, where the whole URL sits
						// inside a single-quoted JS string.
						value = escapeJs(value);
					}
					// For example, field value "a b&c" under parameter name id gives id=a+b%26c&,
					// and the trailing & is trimmed after the loop.
					href += item.getParamName() + "=" + value + "&";
				} else
					href += item.getParamName() + "=" + item.getValue() + "&";

			}
			href = StringUtils.trim(href, '&');

		}
		
		// Closes the quote opened by the location.href prefix, which a JS call does not have.
		if( !urlColumn.isJsFunction() && urlColumn.getViewType() == URLColumn.BUTTON_VIEW )
			href += "'";

		
		return href;
	}

	/**
	 * A null value returns null. For example, "a<b" becomes "a&lt;b". Both quote kinds are escaped
	 * so the result fits either attribute quoting.
	 */
	private static String escapeHtml(String value) {
		return StringUtils.htmlEncode(value);
	}

	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\u003c"); break;
			case '>': sb.append("\\u003e"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Builds a fresh set on each call, so the order of several virtual columns in the action cell
	 * follows this set's iteration, not the order they were added.
	 */
	private Set getVirtualColumns() {
		Set set = new HashSet();
		Iterator iter = urlColumns.iterator();
		while (iter.hasNext()) {
			URLColumn item = (URLColumn) iter.next();
			if (item.isVirtual()) {
				set.add(item);
			}
		}
		return set;
	}

	/**
	 * Builds a multi-line description of the configuration; it reads displayColumn directly, so
	 * setDisplayColumn must be called first.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("显示列设置如下：\n");
		sb.append("-----------------------------------\n");
		sb.append(displayColumn.toString());
		sb.append("-----------------------------------\n");
		sb.append("链接列设置如下：");
		sb.append("-----------------------------------\n");
		Iterator iter = urlColumns.iterator();

		while (iter.hasNext()) {
			URLColumn item = (URLColumn) iter.next();
			sb.append(item.toString());
		}

		sb.append("-----------------------------------\n");
		sb.append("行样式设置如下：");
		sb.append("-----------------------------------\n");
		iter = rowStyles.iterator();
		while (iter.hasNext()) {
			RowStyle item = (RowStyle) iter.next();
			sb.append(item.toString());
		}

		sb.append("-----------------------------------\n");
		sb.append("是否需要前导复选框：" + needLeadingCheckBox + "\n");
		if (needLeadingCheckBox) {
			sb.append("复选框栏的象素值：" + CHECKBOX_WIDTH + "\n");
		}
		sb.append("是否鼠标移过时的效果：" + needMouseAction + "\n");

		if (keyFieldName != null)
			sb.append("主键列为：" + keyFieldName + "\n");

		sb.append("是否鼠标移过时的效果：" + needMouseAction + "\n");

		if (this.titleText != null)
			sb.append("标题头:" + titleText);

		if (this.footText != null)
			sb.append("尾注:" + footText);

		return sb.toString();

	}

	/**
	 * Required before getPageHTML or toString, which read its arrays without a null check.
	 */
	public void setDisplayColumn(DisplayColumn displayColumn) {
		this.displayColumn = displayColumn;
	}

	public void setFootText(String footText) {
		this.footText = footText;
	}

	public void setKeyFieldName(String keyFieldName) {
		this.keyFieldName = keyFieldName;
	}

	public void setNeedColumnOrder(boolean needColumnOrder) {
		this.needColumnOrder = needColumnOrder;
	}

	public void setNeedLeadingCheckBox(boolean needLeadingCheckBox) {
		this.needLeadingCheckBox = needLeadingCheckBox;
	}

	public void setNeedMouseAction(boolean needMouseAction) {
		this.needMouseAction = needMouseAction;
	}

	public void setPageURL(String pageURL) {
		this.pageURL = pageURL;
	}

	/**
	 * Adding the same instance twice has no effect, since styles are kept in a set.
	 */
	public void addRowStyle(RowStyle rowStyle) {
		this.rowStyles.add(rowStyle);
	}

	void setSortFieldName(String sortFieldName) {
		this.sortFieldName = sortFieldName;
	}

	void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setLeadingOrderLabel(String leadingOrderLabel) {
		this.leadingOrderLabel = leadingOrderLabel;
	}

	public void setDisableRowDblClkEvent(boolean disableRowDblClkEvent) {
		this.disableRowDblClkEvent = disableRowDblClkEvent;
	}

	/**
	 * Presetting this stops the lazy choice during rendering; its url_ id is still written only
	 * where that column renders.
	 */
	public void setDefaultUrlColumn(URLColumn defaultUrlColumn) {
		this.defaultUrlColumn = defaultUrlColumn;
	}

	public void setNeedLeagingOrder(boolean needLeagingOrder) {
		this.needLeagingOrder = needLeagingOrder;
	}

	/**
	 * The same set serves cell links, matched by column name, and virtual action columns.
	 */
	public void addUrlColumn(URLColumn urlColumn) {
		this.urlColumns.add(urlColumn);
	}

	public String getPageURL() {
		return this.pageURL;
	}

	public boolean isNeedLeadingCheckBox() {
		return this.needLeadingCheckBox;
	}
}
