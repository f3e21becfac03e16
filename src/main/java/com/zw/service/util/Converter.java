/*
 * Static conversions between epoch seconds and date-time text in the JVM's default time zone,
 * null-tolerant number parsing from arbitrary objects, and extraction of the ACC and overspeed
 * bits from status words into small JSON objects.
 */
package com.zw.service.util;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang3.StringUtils;

/**
 * 类型与时间转换. 时间字符串为 yyyy-MM-dd HH:mm:ss, 时间戳为秒.
 */
public class Converter {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String convertUnixToDatetime(Long unixTime) {
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared; a null unixTime throws NullPointerException.
        return new SimpleDateFormat(DATE_FORMAT).format(unixTime * 1000L);
    }

    public static long convertToUnixTimeStamp(String datetime) {
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(datetime).getTime() / 1000L;
        } catch (ParseException e) {
            throw new IllegalArgumentException("时间格式错误: " + datetime, e);
        }
    }

    /**
     * 两个时间相差的秒数.
     */
    public static long getTimeDiffS(String start, String end) {
        // Negative when end is earlier; two strings 90 seconds apart give 90.
        return convertToUnixTimeStamp(end) - convertToUnixTimeStamp(start);
    }

    public static String toBlank(Object value) {
        return value == null ? "" : value.toString();
    }

    public static Double toDouble(Object value) {
        String str = toBlank(value).trim();
        // Null or blank gives 0.0; other non-numeric text throws NumberFormatException.
        return str.isEmpty() ? 0D : Double.valueOf(str);
    }

    public static Integer toInteger(Object value) {
        return toInteger(value, 0);
    }

    public static Integer toInteger(Object value, int defaultValue) {
        String str = toBlank(value).trim();
        // Going through BigDecimal accepts decimals and drops the fraction, so "3.9" gives 3;
        // values beyond int range wrap, because intValue keeps only the low bits.
        return str.isEmpty() ? defaultValue : new BigDecimal(str).intValue();
    }

    public static Long toLong(Object value) {
        String str = toBlank(value).trim();
        return str.isEmpty() ? 0L : new BigDecimal(str).longValue();
    }

    public static BigInteger toBigInteger(Object value) {
        String str = toBlank(value).trim();
        return str.isEmpty() ? BigInteger.ZERO : new BigDecimal(str).toBigInteger();
    }

    /**
     * 状态字(十进制)的第 0 位是 ACC: acc 为 "1" 表示点火.
     */
    public static JSONObject getStatus(String status) {
        JSONObject json = new JSONObject();
        // isNumeric accepts digits only, so null, empty, signed or decimal text becomes 0 and
        // gives acc "0"; "3" gives acc "1" and "6" gives acc "0".
        long word = StringUtils.isNumeric(status) ? Long.parseLong(status) : 0L;
        json.put("acc", String.valueOf(word & 1));
        return json;
    }

    /**
     * 32 位二进制字符的状态字, 高位在前: 第 0 位(最后一个字符)是 ACC, 第 1 位是超速报警.
     */
    public static JSONObject getStatus_TH(String status) {
        JSONObject json = new JSONObject();
        // Needs at least 32 characters, otherwise it throws StringIndexOutOfBoundsException;
        // charAt(31) is the last character only when the length is exactly 32.
        json.put("acc", String.valueOf(status.charAt(31)));
        json.put("overSpeedAlarm", String.valueOf(status.charAt(30)));
        return json;
    }
}
