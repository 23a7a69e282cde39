/*
 * Holds one URL parameter as a name, a value and a type code, and renders it as name=value text,
 * with field-type values in angle brackets.
 */
package com.quatedex.commons.display;

public class URLParameter {

  /**
   * 参数从数据库取值
   */
  public final static int FROM_FIELD_TYPE = 1;

  /**
   * 参数是固定值
   */
  public final static int FROM_VALUE_TYPE = 2;

  /**
   * 参数名称
   */
  private String paramName;

  /**
   * 参数值
   */
  private String value;

  /**
   * 参数的类型:字段名和值
   */
  private int valueType;

  public URLParameter(String paramName, String value, int valueType) {
    this.paramName = paramName;
    this.value = value;
    // Only codes 1 and 2 pass; any other code throws IllegalArgumentException, so no instance
    // holds another type.
    if (valueType != FROM_FIELD_TYPE && valueType != FROM_VALUE_TYPE) {
      throw new IllegalArgumentException("参数类型只能为1或2");
    }
    this.valueType = valueType;
  }

  public String getParamName() {
    return paramName;
  }

  public String getValue() {
    return value;
  }

  public int getValueType() {
    return valueType;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    // For example, name "id" with value "bh0000" of FROM_FIELD_TYPE gives "id=<bh0000>", and value
    // "06" of FROM_VALUE_TYPE gives "id=06".
    sb.append("" + paramName + "=" + (valueType == FROM_FIELD_TYPE ? "<" : "")
      + value + (valueType == FROM_FIELD_TYPE ? ">" : ""));
    return sb.toString();
  }

}
