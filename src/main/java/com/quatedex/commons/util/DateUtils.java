/*
 * Converts dates between stored digit strings and display text, and derives ages. toStoreStr
 * strips a fractional part and the separators '-', '/', ':' and space, then asks isStored to
 * confirm that the 8- or 14-digit result is a real date. toDisplayStr reinserts separators only
 * for strings that pass the same check. birthdayToAge goes through toStoreStr and turns any
 * rejection into an empty string. isStored does its real check through a strict parse in
 * getDateFormat.
 */
package com.quatedex.commons.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;

/**
 * 日期处理工具类。日期以 yyyyMMdd 或 yyyyMMddHHmmss 的数字串存储，显示时加上 '-' 和 ':'。
 */
public class DateUtils {

    private static final String STORE_DATE = "yyyyMMdd";

    private static final String STORE_TIME = "yyyyMMddHHmmss";

    /**
     * 是否为存储格式的日期数字串
     */
    private static boolean isStored(String str) {
        // Length alone picks the pattern: 8 digits are a date, 14 are a date and time, and any
        // other length is rejected.
        String pattern = str.length() == 8 ? STORE_DATE
                : str.length() == 14 ? STORE_TIME : null;
        if (pattern == null || !str.matches("[0-9]+")) {
            return false;
        }
        try {
            // The strict parse rejects all-digit strings that are not real dates, such as
            // "20061332", which the digit check alone lets through.
            getDateFormat(str, pattern, pattern);
            return true;
        } catch (ParseException ex) {
            return false;
        }
    }

    /**
     * 日期或时间串转为存储串："2006-12-01 10:20:30.0" 得到 "20061201102030"，"2006-12-01" 得到 "20061201"
     *
     * @throws IllegalArgumentException 不是日期时
     */
    public static String toStoreStr(String date) {
        String str = date == null ? "" : date.trim();
        // Drops everything from the first '.', so the ".0" of a timestamp string does not end up
        // among the digits.
        if (str.indexOf('.') >= 0) {
            str = str.substring(0, str.indexOf('.'));
        }
        str = str.replaceAll("[-/: ]", "");
        if (!isStored(str)) {
            throw new IllegalArgumentException("不是日期：" + date);
        }
        return str;
    }

    /**
     * 存储串转为显示串。type 1 只显示日期 "2006-12-01"；type 2 显示日期及串中所含的时间 "2006-12-01 10:20:30"。
     * 不是存储串的文本原样返回。
     */
    public static String toDisplayStr(String stored, int type) {
        // The check uses trimmed text, but on failure the untrimmed original is returned, so text
        // such as "N/A" comes back unchanged.
        if (stored == null || !isStored(stored.trim())) {
            return stored;
        }
        String str = stored.trim();
        String display = str.substring(0, 4) + "-" + str.substring(4, 6) + "-" + str.substring(6, 8);
        // Type 2 on an 8-digit string still shows only the date, since there is no time to add.
        if (type == 2 && str.length() == 14) {
            display += " " + str.substring(8, 10) + ":" + str.substring(10, 12) + ":" + str.substring(12, 14);
        }
        return display;
    }

    /**
     * 由生日计算到今天的整岁数，空值或无法识别时返回空串
     */
    public static String birthdayToAge(String birthday) {
        try {
            String str = toStoreStr(birthday);
            // Only the first 8 digits are used, so a 14-digit birthday that includes a time still
            // yields a date.
            LocalDate birth = LocalDate.of(Integer.parseInt(str.substring(0, 4)),
                    Integer.parseInt(str.substring(4, 6)), Integer.parseInt(str.substring(6, 8)));
            // Period counts whole years: a birthday 30 years and one day ago gives 30.
            return "" + Period.between(birth, LocalDate.now()).getYears();
        } catch (IllegalArgumentException ex) {
            return "";
        }
    }

    /**
     * 将日期串从一种SimpleDateFormat格式转为另一种
     *
     * @throws ParseException 按源格式无法解析时
     */
    public static String getDateFormat(String value, String sourcePattern, String targetPattern)
            throws ParseException {
        SimpleDateFormat source = new SimpleDateFormat(sourcePattern);
        // Without setLenient(false), a month of 13 would roll into the next year instead of
        // failing the parse.
        source.setLenient(false);
        return new SimpleDateFormat(targetPattern).format(source.parse(value));
    }
}
