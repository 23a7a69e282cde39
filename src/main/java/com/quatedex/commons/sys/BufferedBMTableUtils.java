/*
 * Reads the code tables cached by BufferedTablePool, where each alias maps to an ordered map from
 * uppercased code to name. Every method goes through getBMTableMap, so an uninitialised pool
 * throws IllegalStateException and an unknown alias throws IllegalArgumentException. getMC and
 * getBH translate between code and name, and getHTMLList renders option elements in the map's
 * order, optionally limited to codes with a prefix.
 */
package com.quatedex.commons.sys;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Description:
 * <p>这个表码工具类是对预加载到内存缓存中的表码实例的访问。缓存池未初始化时，提取实例将会产生异常</p>
 * <p>可以使用注册过表名（或别名）的表码数据。</p>
 * <p>注：所有操作均将表别名大小写转换。编码别名全部都是大写，名称则保持大小写。</p>
 * </p>
 */
public class BufferedBMTableUtils {

  /**
   * 取得指定的表码(或别名)在缓存池中的数据实例
   * 
   * @param tableAlias
   * @return java.util.Map
   */
  public static Map getBMTableMap(String tableAlias) {
    // A null alias is rejected here, before the trim and uppercase below could throw
    // NullPointerException.
    if (tableAlias == null)
      throw new IllegalArgumentException("表码表别名不能为null");
    // The loader stores aliases trimmed and uppercased, so " sex " and "SEX" find the same table;
    // the map returned is the pool's own cached map.
    if (BufferedTablePool.getBufferedBmTableMap().containsKey(
        tableAlias.trim().toUpperCase())) {
      return (Map) BufferedTablePool.getBufferedBmTableMap().get(
          tableAlias.trim().toUpperCase());
    } else {
      throw new IllegalArgumentException("缓存池中没有别名为："
          + tableAlias + "的表码表，请检查T_INIT_LOAD_TABLE的设置");
    }
  }

  /**
   * 取得表码的码的相应名称
   * 
   * @param tableAlias
   * @param bh
   * @return java.lang.String
   */
  public static String getMC(String tableAlias, String bh) {
    // Code lookup ignores case because stored codes are uppercased; an absent code yields null
    // rather than an exception.
    Map dataMap = getBMTableMap(tableAlias.trim().toUpperCase());
    return (String) dataMap.get(bh.trim().toUpperCase());
  }

  /**
   * 取得表码的名称的相应为码
   * 
   * @param tableAlias
   * @param mc
   * @return java.lang.String
   */
  public static String getBH(String tableAlias, String mc) {
    Map dataMap = getBMTableMap(tableAlias.trim().toUpperCase());
    //凡是名称都保持原大小写，即不转化大小写
    if (dataMap.containsValue(mc)) {
      // Scans in the map's order (XH0000 order for pool-loaded tables) and returns the first code
      // whose name equals mc exactly, so a repeated name resolves to the earliest code.
      Set bhSet = dataMap.keySet();
      for (Iterator iter = bhSet.iterator(); iter.hasNext();) {
        String item = (String) iter.next();
        if (dataMap.get(item).equals(mc))
          return item;
      }
      return null;
    } else {
      // An unknown name is an error here, while getMC returns null for an unknown code.
      throw new IllegalArgumentException("表码" + tableAlias + "没有包含名称为"
          + mc + "的记录");
    }
  }

  /**
   * 取得表码的HTML下拉列表的HTML源码。selectedBH作为被选中项
   * 
   * @param tableAlias
   * @param selectedBH
   * @return java.lang.String
   */
  public static String getHTMLList(String tableAlias, String selectedBH) {

    StringBuffer sb = new StringBuffer();
    Map dataMap = getBMTableMap(tableAlias.trim().toUpperCase());
    Set keySet = dataMap.keySet();
    // Options follow the map's order; selectedBH is compared ignoring case, and a null selectedBH
    // selects nothing. Example: 01→Male, 02→Female with selectedBH "01" give <option value="01"
    // selected>Male</option>, then an unselected 02 option.
    for (Iterator iter = keySet.iterator(); iter.hasNext();) {
      String item = (String) iter.next();
      if (item.equalsIgnoreCase(selectedBH)) {
        sb.append("<option value=\"" + item + "\" selected>");
      } else {
        sb.append("<option value=\"" + item + "\">");
      }
      sb.append("" + dataMap.get(item));
      sb.append("</option>\n");
    }
    return sb.toString();

  }

  /**
   * 取得表码（部分）的HTML下拉列表的HTML源码，前导匹配
   * 
   * @param tableAlias
   *          需要取其的表（别名）
   * @param matchPrefixBH
   * @param selectedBH
   * @return java.lang.String
   */
  public static String getHTMLList(String tableAlias, String matchPrefixBH,
      String selectedBH) {
    // Passes isPrefixStrip as false, so option values keep the full code.
    return getHTMLList(tableAlias, matchPrefixBH, selectedBH, false);
  }

  /**
   * 取得表码（部分）的HTML下拉列表的HTML源码，前导匹配
   * isPrefixStrip含义：是否需要从获取的码值中剥离前导matchPrefixBH的值
   * 
   * @param tableAlias
   * @param matchPrefixBH
   * @param selectedBH
   * @param isPrefixStrip
   * @return java.lang.String
   */
  public static String getHTMLList(String tableAlias, String matchPrefixBH,
      String selectedBH, boolean isPrefixStrip) {
    // An empty prefix would match every code. The prefix is uppercased to match the stored codes,
    // but it is not trimmed.
    if (matchPrefixBH == null || matchPrefixBH.trim().equals(""))
      throw new IllegalArgumentException("前导匹配的表码编号matchPrefixBH不能为空");
    matchPrefixBH = matchPrefixBH.toUpperCase();
    StringBuffer sb = new StringBuffer();
    String tempBH = "";

    Map dataMap = getBMTableMap(tableAlias.trim().toUpperCase());
    Set keySet = dataMap.keySet();
    for (Iterator iter = keySet.iterator(); iter.hasNext();) {
      String item = (String) iter.next();
      // indexOf(...) == 0 means the code starts with the prefix. Example: codes 3201, 3202 and
      // 3301 with prefix 32 keep 3201 and 3202; with isPrefixStrip they become values 01 and 02,
      // and selectedBH is compared against the stripped value.
      if (item.indexOf(matchPrefixBH) == 0) {
        tempBH = item;
        if (isPrefixStrip) {
          tempBH = item.substring(matchPrefixBH.length());
        }
        if (tempBH.equalsIgnoreCase(selectedBH)) {
          sb.append("<option value=\"" + tempBH + "\" selected>");
        } else {
          sb.append("<option value=\"" + tempBH + "\">");
        }
        sb.append("" + dataMap.get(item));
        sb.append("</option>\n");
      }
    }
    return sb.toString();
  }

}
