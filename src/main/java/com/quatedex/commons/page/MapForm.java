/*
 * Keeps web-form values in a map keyed by upper-cased names, so every lookup ignores case, and
 * converts them to typed values, dates, SQL text or a form-filling script. Values come in through
 * init (from a request or a map) or the set* methods, which reuse or create the shared formMap.
 * Readers go through getString, which trims and HTML-encodes, so the numeric and boolean getters
 * parse its result. Failures are not thrown by most methods; they are appended to the error text,
 * read with getError and reset by clear. After close the map is recreated by the next setter.
 */
package com.quatedex.commons.page;

import com.quatedex.commons.util.DateUtils;
import com.quatedex.commons.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;


public class MapForm {
	private HashMap formMap = null;
	private String error = "";
	/**
	 * When true, getString and everything built on it trims values; the no-argument constructor
	 * turns it on.
	 */
	private boolean trimValue = false;

	public MapForm(boolean isTrim) {
		trimValue = isTrim;
		// The initial capacity is 1 with load factor 1, so the map starts tiny and grows as
		// entries arrive.
		formMap = new HashMap(1, 1);
	}

	public MapForm() {
		this(true);
	}

	public void init(HttpServletRequest request) {
		RequestUtils reqBean = new RequestUtils();
		HashMap hashmap = reqBean.getRequest(request);
		init(hashmap);
		// Once its entries are copied into formMap, the intermediate map from RequestUtils is
		// emptied and dropped.
		hashmap.clear();
		hashmap = null;
	}

	/**
	 * Copies entries without overwriting: if formMap already holds a key, or the source has both
	 * "id" and "ID", the first one seen stays. Non-String keys are skipped and logged, and blank
	 * names are skipped. Values are stored as given, not converted to strings.
	 */
	public void init(Map map) {
		if (map == null || map.isEmpty())
			return;
		if (formMap == null) {
			formMap = new HashMap(10);
		}
		Set set = map.keySet();
		Iterator iterator = set.iterator();
		String name = "";
		while (iterator.hasNext()) {
			try {
				name = (String) iterator.next();
			} catch (ClassCastException ccex) {
				error += "\r\n执行init(HashMap)时发生异常:" + ccex.getMessage();
				continue;
			}
			if (name == null || name.trim().equals(""))
				continue;
			if (!formMap.containsKey(name.toUpperCase()))
				formMap.put(name.toUpperCase(), map.get(name));
		}
		return;
	}


	/**
	 * Unlike setString, this keeps an existing value and appends to it: set("tag","a") then
	 * set("TAG","b") leaves "a|b". A null value is ignored rather than stored.
	 */
	public void set(String name, String value) {
		if (name == null)
			return;
		if (value == null)
			return;
		if (formMap == null) {
			formMap = new HashMap(10);
		}
		if (formMap.containsKey(name.toUpperCase())) {
			Object oldvalue = formMap.get(name.toUpperCase());
			formMap.put(name.toUpperCase(), oldvalue.toString() + "|" + value);
		} else {
			formMap.put(name.toUpperCase(), value);
		}
	}

	/**
	 * Never returns null: a missing key or a failed conversion yields "", which suits direct
	 * output into a page.
	 */
	public String get(String name, boolean isToHtml) {
		String value = this.getString(name, isToHtml);
		value = value == null ? "" : value;
		return value;
	}

	public String get(String name) {
		return get(name, false);
	}

	public void setObject(String name, Object value) {
		if (name == null)
			return;
		if (formMap == null) {
			formMap = new HashMap(10);
		}
		formMap.put(name.toUpperCase(), value);
	}

	/**
	 * Returns the stored object uncut, without trimming or encoding, which is how non-string
	 * values put in by setObject or init come back.
	 */
	public Object getObject(String name) {
		if (name == null)
			return null;
		if (formMap == null || formMap.isEmpty())
			return null;
		return formMap.get(name.toUpperCase());
	}

	public void setString(String name, String value) {
		if (name == null)
			return;
		if (formMap == null) {
			formMap = new HashMap(10);
		}
		formMap.put(name.toUpperCase(), value);
	}

	public String getString(String name) {
		return getString(name, false);
	}

	/**
	 * Stringifies the stored object with toString, trims only when trimValue is set, then
	 * optionally HTML-encodes. Any exception is recorded in error and null is returned.
	 */
	public String getString(String name, boolean isToHtml) {
		if (name == null)
			return null;
		if (formMap == null || formMap.isEmpty())
			return null;
		try {
			Object obj = formMap.get(name.toUpperCase());
			if (obj == null)
				return null;
			String val = obj.toString();
			if (trimValue)
				val = val.trim();
			if (isToHtml)
				val = StringUtils.htmlEncode(val);
			return val;
		} catch (Exception ex) {
			error += "\r\n执行getBoolean时发生异常:" + ex.getMessage();
			return null;
		}
	}

	/**
	 * Same as the two-argument form, but isTrim decides trimming for this call instead of the
	 * instance's trimValue.
	 */
	public String getString(String name, boolean isToHtml, boolean isTrim) {
		if (name == null)
			return null;
		if (formMap == null || formMap.isEmpty())
			return null;
		try {
			Object obj = formMap.get(name.toUpperCase());
			if (obj == null)
				return null;
			String val = obj.toString();
			if (isTrim)
				val = val.trim();
			if (isToHtml)
				val = StringUtils.htmlEncode(val);
			return val;
		} catch (Exception ex) {
			error += "\r\n执行getBoolean时发生异常:" + ex.getMessage();
			return null;
		}
	}

	public void setBoolean(String name, boolean value) {
		if (name == null)
			return;
		if (formMap == null) {
			formMap = new HashMap(10);
		}
		formMap.put(name.toUpperCase(), new Boolean(value));
	}

	/**
	 * A missing or unparseable value reads as true here, not false.
	 */
	public boolean getBoolean(String name) {
		return getBoolean(name, true);
	}

	public boolean getBoolean(String name, boolean defaultvalue) {
		String value = this.getString(name);
		if (value == null || value.trim().equals(""))
			return defaultvalue;
		// Only "true" or "false" in any case is parsed; anything else such as "yes" or "1" gives
		// the default. Without trimValue, " true" also gives the default because this comparison
		// is not trimmed.
		if (value.toUpperCase().equals("TRUE")
				|| value.toUpperCase().equals("FALSE"))
			return (new Boolean(value)).booleanValue();
		else
			return defaultvalue;
	}

	public void setDouble(String name, double value) {
		if (name == null)
			return;
		if (formMap == null) {
			formMap = new HashMap(10);
		}
		formMap.put(name.toUpperCase(), new Double(value));
	}

	public double getDouble(String name) {
		return getDouble(name, 0);
	}

	/**
	 * Blank or missing values return the default silently; only a parse failure is logged in
	 * error.
	 */
	public double getDouble(String name, double defaultvalue) {
		String value = this.getString(name);
		if (value == null || value.trim().equals(""))
			return defaultvalue;
		try {
			return (new Double(value)).doubleValue();
		} catch (NumberFormatException nfex) {
			error += "\r\n执行getDouble时发生异常:" + nfex.getMessage();
			return defaultvalue;
		}
	}

	public void setInt(String name, int value) {
		if (name == null)
			return;
		if (formMap == null) {
			formMap = new HashMap(10);
		}
		formMap.put(name.toUpperCase(), new Integer(value));
	}

	public int getInt(String name) {
		return getInt(name, 0);
	}

	public int getInt(String name, int defaultvalue) {
		String value = this.getString(name);
		if (value == null || value.trim().equals(""))
			return defaultvalue;
		try {
			// Parsing goes through Double so decimals are accepted and truncated toward zero:
			// "3.9" gives 3 and "-3.9" gives -3. Out-of-range values saturate, so "1e10" gives
			// Integer.MAX_VALUE.
			return (new Double(value)).intValue();
		} catch (NumberFormatException nfex) {
			error += "\r\n执行getInt时发生异常:" + nfex.getMessage();
			return defaultvalue;
		}
	}

	public void setLong(String name, long value) {
		if (name == null)
			return;
		if (formMap == null) {
			formMap = new HashMap(10);
		}
		formMap.put(name.toUpperCase(), new Long(value));
	}

	public long getLong(String name) {
		return getLong(name, 0);
	}

	/**
	 * Parsed with Long directly, so a decimal such as "3.9" fails, is logged and returns the
	 * default.
	 */
	public long getLong(String name, long defaultvalue) {
		String value = this.getString(name);
		if (value == null || value.trim().equals(""))
			return defaultvalue;
		try {
			return (new Long(value)).longValue();
		} catch (NumberFormatException nfex) {
			error += "\r\n执行getLong时发生异常:" + nfex.getMessage();
			return defaultvalue;
		}
	}

	/**
	 * Both names are upper-cased, so renaming to a case variant of the same key, such as "a" to
	 * "A", finds the target present and returns false. An existing target is never overwritten.
	 */
	public boolean rename(String name, String newName) {
		if (name == null || newName == null)
			return false;
		if (formMap == null || formMap.isEmpty())
			return false;
		if (!formMap.containsKey(name.toUpperCase()))
			return false;
		if (formMap.containsKey(newName.toUpperCase()))
			return false;
		formMap.put(newName.toUpperCase(), formMap.get(name.toUpperCase()));
		formMap.remove(name.toUpperCase());
		return true;
	}

	public boolean contains(String name) {
		if (name == null)
			return false;
		if (formMap == null || formMap.isEmpty())
			return false;
		return formMap.containsKey(name.toUpperCase());
	}

	/**
	 * Returns the live internal map, not a copy; changes through it affect this form, and its keys
	 * are upper-case. It is null after close.
	 */
	public HashMap getHashMap() {
		return formMap;
	}

	public void remove(String name) {
		if (name == null)
			return;
		if (formMap == null || formMap.isEmpty())
			return;
		formMap.remove(name.toUpperCase());
	}


	/**
	 * Reformats the stored date text from pattern sfmt to tfmt through DateUtils and stores the
	 * result as a string. Returns false, leaving the value unchanged, on any blank argument,
	 * missing key, blank value or conversion exception.
	 */
	public boolean formatDate(String name, String sfmt, String tfmt) {
		if (name == null || name.trim().equals(""))
			return false;
		if (!contains(name))
			return false;
		if (sfmt == null || sfmt.trim().equals(""))
			return false;
		if (tfmt == null || tfmt.trim().equals(""))
			return false;
		String val = this.getString(name);
		if (val == null || val.trim().equals(""))
			return false;
		try {
			val = DateUtils.getDateFormat(val, sfmt, tfmt);
			this.setString(name, val);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * A blank name gives "", a missing key gives null, and a blank value or a failed conversion
	 * returns the current value unchanged. Only a successful conversion is written back into the
	 * form.
	 */
	public String toStoreDate(String name) {
		if (name == null || name.trim().equals(""))
			return "";
		if (!contains(name))
			return null;
		String val = this.getString(name);
		if (val == null || val.trim().equals(""))
			return val;
		try {
			val = DateUtils.toStoreStr(val);
			this.setString(name, val);
			return val;
		} catch (Exception ex) {
			return val;
		}
	}

	/**
	 * Like toStoreDate, except that a missing key gives "" rather than null.
	 */
	public String toDisplayDate(String name) {
		if (name == null || name.trim().equals(""))
			return "";
		if (!contains(name))
			return "";
		String val = this.getString(name);
		if (val == null || val.trim().equals(""))
			return val;
		try {
			val = DateUtils.toDisplayStr(val, 2);
			this.setString(name, val);
			return val;
		} catch (Exception ex) {
			return val;
		}
	}

	/**
	 * Returns null, not an empty array, when nothing is stored. The array is sized before filling,
	 * so any non-String key skipped here leaves a null slot at the end.
	 */
	public String[] getNames() {
		if (this.formMap == null || this.formMap.isEmpty())
			return null;
		int size = this.formMap.size();
		String[] nameAry = new String[size];
		Set set = formMap.keySet();
		Iterator iterator = set.iterator();
		String name = "";
		int iRow = 0;
		while (iterator.hasNext()) {
			try {
				name = (String) iterator.next();
			} catch (ClassCastException ccex) {
				error += "\r\n执行init(HashMap)时发生异常:" + ccex.getMessage();
				continue;
			}
			if (name == null) {
				continue;
			}
			nameAry[iRow++] = name.toUpperCase();
		}
		return nameAry;
	}

	/**
	 * The quote-replacement options are passed to the SqlGenerator only when non-null, leaving its
	 * own settings otherwise. Any exception is printed, logged and turned into an empty string.
	 */
	public String buildSQL(String tableName, String replaceQuotes, String ignoreReplaceQuotesParam) {
		SqlGenerator generator = new SqlGenerator();
		if (replaceQuotes != null)
			generator.setReplace(replaceQuotes);
		if (ignoreReplaceQuotesParam != null)
			generator.setIgnoreReplace(ignoreReplaceQuotesParam);
		try {
			return generator.getSQL(formMap, tableName);
		} catch (Exception ex) {
			ex.printStackTrace();
			error += "\r\n执行buildSQL时发生异常:" + ex.getMessage();
			return "";
		}
	}

	public String buildSQL(String tableName, String ignoreReplaceQuotesParam) {
		return this.buildSQL(tableName, null, ignoreReplaceQuotesParam);
	}

	public String buildSQL(String tableName) {
		return this.buildSQL(tableName, null, null);
	}

	/**
	 * Unlike buildSQL, exceptions from the generator are not caught here and reach the caller.
	 */
	public String buildSQLWhere(String replaceQuotes, String ignoreReplaceQuotesParam) {
		SqlGenerator generator = new SqlGenerator();
		if (replaceQuotes != null)
			generator.setReplace(replaceQuotes);
		if (ignoreReplaceQuotesParam != null)
			generator.setIgnoreReplace(ignoreReplaceQuotesParam);
		return generator.getSQLWhere(formMap);
	}

	public String buildSQLWhere(String ignoreReplaceQuotesParam) {
		return buildSQLWhere(null, ignoreReplaceQuotesParam);
	}

	public String buildSQLWhere() {
		return buildSQLWhere(null, null);
	}


	// Writes every value into a hidden span and a script that copies them into the named form's fields.
	public void matchFormFields(JspWriter out, String formName) {
		if (formName == null || formName.trim().equals(""))
			return;
		String[] colNames = this.getNames();
		if (colNames == null)
			return;
		try {
			int iCols = colNames.length;
			for (int i = 0; i < iCols; i++) {
				// Span ids take the form quatedexForm_<form>_<NAME>; the generated script rebuilds
				// the same id from each form element's upper-cased name, which is how stored keys
				// and fields are paired.
				out
						.print("<SPAN ID=\"quatedexForm_" + StringUtils.htmlEncode(formName) + "_"
								+ StringUtils.htmlEncode(colNames[i].toUpperCase())
								+ "\" STYLE=\"VISIBILITY:HIDDEN\">");
				// Values are HTML-encoded into the span so that reading its innerText in the
				// browser gives back the original text.
				out.print(this.get(colNames[i], true));
				out.println("</SPAN>");
			}
		} catch (IOException ioex) {
			error += "initFormValues 出现错误.";
		}
		// A separate try block, so the script is still attempted if writing the spans failed.
		try {
			out.println("<SCRIPT LANGUAGE='JavaScript'>");
			out.println("//********由MapForm自动生成********/");
			out.println("//以下代码用于处理初始化表单中表单内容");
			out.println("//**************开始***************/");
			out.println("function _MM_initializeFormValues(formName)");
			out.println("{");
			out.println("	try{");
			out.println("		var fbox = eval(formName);");
			out.println("		if(!fbox) return;");
			out.println("		var formElements = fbox.elements;");
			out.println("		for(var i=0;i<formElements.length;i++){");
			out.println("			var fieldName = formElements[i].name;");
			// The getElementById lookup is tried first, falling back to document.all for browsers
			// that lack it.
			out
					.println("			var obj = document.getElementById( 'quatedexForm_'+formName+'_'+fieldName.toUpperCase() );");
			out
					.println("           if(!obj) obj = eval('document.all.quatedexForm_'+formName+'_'+fieldName.toUpperCase());");
			out.println("			if(obj){");
			out.println("				_MM_setFormValue(formElements[i],obj.innerText);");
			out.println("			}");
			out.println("		}");
			out.println("	}");
			out.println("	catch(ex){}");
			out.println("}");

			// Selects pick the first option whose value matches and checkboxes are checked only on
			// an exact match. Radios are found by scanning all input tags for the same name and
			// value, images get the value as src, and every other field gets it as value.
			out.println("function _MM_setFormValue(formField,value)");
			out.println("{");
			out.println("	if(!formField) return;");
			out
					.println("	if(formField.type == 'select-one' || formField.type == 'select-multiple'){");
			out.println("		var len1=formField.options.length;");
			out.println("		for(var i=0;i<len1;i++){");
			out.println("			var opvalue = formField.options[i].value;");
			out.println("			if(opvalue == value){");
			out.println("				formField.options[i].selected = true;");
			out.println("				break;");
			out.println("			}");
			out.println("		}");
			out.println("	}");
			out.println("	else if(formField.type == 'checkbox'){");
			out
					.println("		if(formField.value == value) formField.checked = true;");
			out.println("		else formField.checked = false;");
			out.println("	}");
			out.println("	else if(formField.type == 'radio'){");
			out.println("		var radlist = document.all.tags('input');");
			out.println("		for(i=0;i<radlist.length;i++){");
			out
					.println("			if((radlist[i].type=='radio')&(radlist[i].name==formField.name)&radlist[i].value == value){");
			out.println("				radlist[i].checked = true;");
			out.println("				break;");
			out.println("			}");
			out.println("		}");
			out.println("	}");
			out.println("	else if(formField.type == 'image'){");
			out.println("		formField.src = value;");
			out.println("	}");
			out.println("	else{");
			out.println("		formField.value = value;");
			out.println("	}");
			out.println("}");

			out.println("_MM_initializeFormValues(\"" + formName + "\");");
			out.println("//********由MapForm自动生成********/");
			out.println("//以上代码用于处理初始化表单中表单内容");
			out.println("//*************完成*****************/");
			out.println("</SCRIPT>");
		} catch (IOException ioex) {
			error += "initFormValues 出现错误.";
		}
	}

	/**
	 * Holds every failure message appended since the last clear, separated by line breaks; it is
	 * null after close.
	 */
	public String getError() {
		return error;
	}

	public void clear() {
		if (formMap != null && !formMap.isEmpty())
			formMap.clear();
		error = "";
	}

	/**
	 * Drops both the map and the error text; setters recreate the map afterwards, so the object
	 * can still be reused.
	 */
	public void close() {
		if (formMap != null && !formMap.isEmpty())
			clear();
		formMap = null;
		error = null;
	}

}
