/*
 * Wraps a servlet request's parameters in a per-instance, case-insensitive cache that callers can
 * read, add to, overwrite and remove from without changing the request. The accessors and mutators
 * call initialize before touching the maps. On first use, or when the separator changes,
 * initialize copies each parameter into valueMap under its upper-cased name and records the
 * original spelling in keyMap. Later reads, typed getters and setParameter/removeParameter all
 * work on that cached copy until destory clears it. Static helpers rebuild a query string straight
 * from the request and take the last segment of the request URI.
 */
package com.quatedex.commons.page;

import com.quatedex.commons.util.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Description:提供用户自定义重新封装Request接口。<br>
 * </p>
 */


public class RequestUtils
{

    private HttpServletRequest request;

    /**
     * Set once both maps are built; together with separator it decides whether initialize can skip
     * rebuilding.
     */
    private boolean initialized = false;

    //用户原始传递的参数类型（key)
    private HashMap keyMap;

    //用户实际请求的参数(key,value)
    private HashMap valueMap;

    /**
     * Separator the current maps were built with; a call with a different one forces a rebuild.
     */
    private String separator = "|";


    protected void initialize(HttpServletRequest request, String spaceMark)
    {
        // A null or empty mark falls back to "|", so callers that pass null, such as the
        // two-argument getters, reuse the default-built cache.
        spaceMark = (spaceMark == null || spaceMark.equals("")) ? "|"
                : spaceMark;
        // When already built with the same separator this returns even if a different request is
        // passed. A different separator rebuilds both maps from the request, dropping values set
        // or removed since.
        if (initialized && separator.equals(spaceMark))
        {
            return;
        }
        separator = spaceMark;
        this.request = request;
        keyMap = new HashMap(5, 1.0f);
        valueMap = new HashMap(5, 1.0f);
        Enumeration paramNames = this.request.getParameterNames();
        String tmp_key = "";
        String tmp_value = null;
        String[] tmp_values = null;
        while (paramNames.hasMoreElements())
        {
            tmp_key = (String) paramNames.nextElement();
            // Blank or whitespace-only parameter names are never cached.
            if (tmp_key == null || tmp_key.trim().equals(""))
            {
                continue;
            }
            tmp_values = this.request.getParameterValues(tmp_key);
            // StringUtils.arrayToString collapses a multi-valued parameter into one string using
            // spaceMark.
            tmp_value = StringUtils.arrayToString(tmp_values, spaceMark);
            // With isReplace false, names differing only in case, such as id=1 and ID=2, share the
            // key ID and are joined as "1|2" in enumeration order.
            putParameter(tmp_key, tmp_value, spaceMark, false);
        }
     
        tmp_key = null;
        tmp_value = null;
        tmp_values = null;
        paramNames = null;
  
        initialized = true;
    }


    public void removeParameter(HttpServletRequest request, String name,
            String spaceMark)
    {
        if (name == null || name.trim().equals(""))
        {
            return;
        }
        // Unlike initialize, this trims, so a whitespace-only mark also becomes "|".
        spaceMark = (spaceMark == null || spaceMark.trim().equals("")) ? "|"
                : spaceMark;
        initialize(request, spaceMark);
        String tmp_upkey = name.toUpperCase();
        // keyMap is keyed by the name as given while valueMap uses its upper-case form. The value
        // is therefore removed case-insensitively, but the keyMap entry only goes if the spelling
        // matches exactly.
        if (keyMap.containsKey(name))
        {
            keyMap.remove(name);
        }
        if (valueMap.containsKey(tmp_upkey))
        {
            valueMap.remove(tmp_upkey);
        }
    }

    public void removeParameter(HttpServletRequest request, String name)
    {
        removeParameter(request, name, "|");
    }

    /**
     * Stores under the upper-cased key and records original name to upper-case name in keyMap. A
     * null key is ignored.
     */
    private void putParameter(String key, Object value, String spaceMark,
                              boolean isReplace)
    {
        if (null == key)
        {
            return;
        }
        String tmp_upkey = key.toUpperCase();
        keyMap.put(key, tmp_upkey);
        // Append case: an existing value "a" plus "b" with separator "|" gives "a|b". An empty or
        // null old value is simply replaced. A null new value leaves the entry unchanged.
        if (valueMap.containsKey(tmp_upkey) && !isReplace)
        {
            if (null == value)
            {
                return;
            }
            String oldvalue = (String) valueMap.get(tmp_upkey);
            String tmp = (oldvalue == null || oldvalue.equals("")) ? value.
                         toString() : oldvalue + spaceMark +
                         (value == null ? "" : value.toString());
            valueMap.put(tmp_upkey, tmp);
        }
        else
        {
            // Reached for a new key or when replacing; a null value is stored as a null entry,
            // which reads back as null.
            valueMap.put(tmp_upkey, (null == value) ? null
                         : value.toString());
        }
    }


    /**
     * isReplace true overwrites an existing value; false appends to it with the separator. A
     * non-default separator triggers a rebuild first.
     */
    public void setParameter(HttpServletRequest request, String name,
                             Object value, String spaceMark, boolean isReplace)
    {
        if (name == null)
        {
            return;
        }
        spaceMark = (spaceMark == null || spaceMark.trim().equals("")) ? "|"
                : spaceMark;
        initialize(request, spaceMark);
        putParameter(name, value, spaceMark, isReplace);
    }

    public void setParameter(HttpServletRequest req, String name, Object value,
                             String spaceMark)
    {
        setParameter(req, name, value, spaceMark, false);
    }

    public void setParameter(HttpServletRequest req, String name, Object value,
                             boolean isReplace)
    {
        setParameter(req, name, value, "|", isReplace);
    }

    public void setParameter(HttpServletRequest req, String name, Object value)
    {
        setParameter(req, name, value, "|", false);
    }


    public String getParameter(HttpServletRequest request, String name,
                               String spaceMark)
    {
        if (name == null)
        {
            return null;
        }
        // Upper-casing the name makes lookups case-insensitive: "userId" and "USERID" read the
        // same entry.
        name = name.toUpperCase();
        initialize(request, spaceMark);
        // Returns null when the name is absent or was stored with a null value.
        String value = (String) valueMap.get(name);

        return value;
    }

    /**
     * Reads through the default separator, then StringUtils converts the text, with def passed
     * along for it to use.
     */
    public boolean getBooleanParameter(HttpServletRequest request, String name,
                                       boolean def)
    {
        String val = getParameter(request, name);
        return StringUtils.getBoolean(val, def);
    }

    public boolean getBooleanParameter(HttpServletRequest request, String name)
    {
        return getBooleanParameter(request, name, false);
    }

    /**
     * Same pattern as the boolean getter; the one-argument overload below passes 0 as the default.
     */
    public int getIntParameter(HttpServletRequest request, String name,
                               int def)
    {
        String val = getParameter(request, name);
        return StringUtils.getInt(val, def);
    }

    public int getIntParameter(HttpServletRequest request, String name)
    {
        return getIntParameter(request, name, 0);
    }

    public long getLongParameter(HttpServletRequest request, String name,
                                 long def)
    {
        String val = getParameter(request, name);
        return StringUtils.getLong(val, def);
    }

    public long getLongParameter(HttpServletRequest request, String name)
    {
        return getLongParameter(request, name, 0);
    }

    public double getDoubleParameter(HttpServletRequest request, String name, 
                                     double def)
    {
        String val = getParameter(request, name);
        return StringUtils.getDouble(val, def);
    }

    public double getDoubleParameter(HttpServletRequest request, String name)
    {
        return getDoubleParameter(request, name, 0);
    }

    public String getParameter(HttpServletRequest request, String name)
    {
        return getParameter(request, name, null);
    }

    /**
     * Same lookup as getParameter but returns "" instead of null for a null name, an empty cache
     * or a missing or null value.
     */
    public String getRequestParameter(HttpServletRequest request, String name,
                                      String spaceMark)
    {
        if (name == null)
        {
            return "";
        }
        name = name.toUpperCase();
        initialize(request, spaceMark);
        if (valueMap == null || valueMap.isEmpty())
        {
            return "";
        }
        String value = (String) valueMap.get(name);
        if (value == null)
        {
            value = "";
        }

        return value;
    }


    public String getRequestParameter(HttpServletRequest request, String name)
    {
        return getRequestParameter(request, name, null);
    }

    /**
     * Returns the cached map itself, keyed by upper-case names. Changes made through it are seen
     * by later lookups on this instance.
     */
    public HashMap getRequest(HttpServletRequest request, String spaceMark)
    {
        initialize(request, spaceMark);
        return valueMap;
    }

    public HashMap getRequest(HttpServletRequest request)
    {
        return getRequest(request, "|");
    }

    /**
     * After this both maps and separator are null and initialized is false, so the next accessor
     * call rebuilds from the request.
     */
    public void destory()
    {
        if (keyMap != null)
        {
            keyMap.clear();
        }
        keyMap = null;
        if (valueMap != null)
        {
            valueMap.clear();
        }
        valueMap = null;
        request = null;
        separator = null;
        initialized = false;

    }

    protected void finalize()
    {
        destory();
    }


    /**
     *  获得Request请求串，并允许忽略指定的属性(String)集,以及对param值分别进行编码处理。
     *
     * @param    request HttpServletRequest
     * @param    ignoreString  要忽略的属性集串
     * @param    isIgnoreCase  是否忽略大小写
     * @param    isEncodeValue 是否对参数名和值进行URL编码
     * @return      String 合并后的request串
     */
    public static String getRequestString(HttpServletRequest request,
                                          String ignoreString,
                                          boolean isIgnoreCase,
                                          boolean isEncodeValue)
    {
        // Reads the request directly and ignores the instance cache, which is why it can be
        // static.
        if (request == null)
        {
            return null;
        }
        String values = null;
        Enumeration paramNames = request.getParameterNames();
        String tmp_key = "";
        String tmp_value = "";
        String[] tmp_values = null;
        boolean ignore = false;
        int len = 0;
        while (paramNames.hasMoreElements())
        {
            tmp_key = (String) paramNames.nextElement();
            if (tmp_key == null)
            {
                continue;
            }

            // A null ignoreString skips nothing, so even blank names are emitted. A blank one
            // skips only blank names.
            if (ignoreString != null)
            {
                if (ignoreString.trim().equals(""))
                {
                    if (tmp_key.trim().equals(""))
                    {
                        continue;
                    }
                }
                else
                {
                    ignore = false;
                    if (isIgnoreCase)
                    {
                        // ignoreString is a "|"-separated list; wrapping both sides in "|" matches
                        // whole names only. Example: "page|size" with key "PAGE" checks
                        // "|PAGE|SIZE|" for "|PAGE|" and skips it.
                        ignore = ("|" + ignoreString.toUpperCase() + "|").
                                indexOf("|" + tmp_key.toUpperCase() + "|") >= 0;
                    }
                    else
                    {
                        ignore = ("|" + ignoreString + "|").indexOf("|" +
                                tmp_key + "|") >= 0;
                    }
                    if (ignore)
                    {
                        continue;
                    }
                }
            }
            tmp_values = request.getParameterValues(tmp_key);
            tmp_value = "";
            if (tmp_values == null)
            {
                continue;
            }
            len = tmp_values.length;
            String outKey = tmp_key;
            // Each value becomes its own pair, so a=[1,2] and b=[x] give "a=1&a=2&b=x" in
            // enumeration order.
            for (int i = 0; i < len; i++)
            {
                tmp_value = tmp_values[i];
                if(isEncodeValue){
                    // The single-argument URLEncoder.encode uses the platform default charset.
                    outKey = URLEncoder.encode(tmp_key);
                    tmp_value=URLEncoder.encode(tmp_value);
                }
                values = (values == null) ?
                        (outKey + "=" + tmp_value) :
                        (values + "&" + (outKey + "=" + tmp_value));


            }
            tmp_key = null;
            tmp_value = null;
            tmp_values = null;
        }

        paramNames = null;
        // Returns "" when no pair was written; null is returned only for a null request.
        return values == null ? "" : values;
    }

    public static String getRequestString(HttpServletRequest request,
                                          String ignoreString,
                                          boolean isIgnoreCase)
    {
        return getRequestString(request, ignoreString, isIgnoreCase,false);
    }

    public static String getRequestString(HttpServletRequest request,
                                          String ignoreString)
    {
        return getRequestString(request, ignoreString, true);
    }

    public static String getRequestString(HttpServletRequest request)
    {
        // Passing "" skips only blank names, matches case-insensitively, and does not encode.
        return getRequestString(request, "");
    }

    /**
     * Returns the last segment of the request URI, for example "/app/user/list.do" gives
     * "list.do".
     */
    public static String getUrlPath(HttpServletRequest request)
    {
        String url = request.getRequestURI();
        File urlFile = new File(url);
        url = urlFile.getName();
        urlFile = null;
        return url;
    }

}
