/*
 * Returns a system parameter's value from the pool's cache, matching the name trimmed and
 * uppercased as the loader stored it; an unknown name throws IllegalArgumentException rather than
 * returning null.
 */
package com.quatedex.commons.sys;

import java.util.Map;

/**
 * <p>
 * Description:
 * <p>
 * 这个系统参数调用工具根据参数名读取缓存池中的系统参数值
 * </p>
 * </p>
 */
public class BufferedSysParamUtils {

  /**
   * 取得指定名称的系统参数的值。
   * 
   * @param paramName
   * @return java.lang.String
   */
  public static String getSysParameter(String paramName) {
    if (paramName == null)
      throw new IllegalArgumentException("系统参数的不能为空");
    Map map = BufferedTablePool.getBufferedSysParamMap();
    if (map.containsKey(paramName.trim().toUpperCase())) {
      return (String) map.get(paramName.trim().toUpperCase());
    } else {
      throw new IllegalArgumentException("没有名为：" + paramName
          + "系统参数名，请检查T_SYS_PARAMETER表的设置。");
    }
  }

}
