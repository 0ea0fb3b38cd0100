/*
 * String helpers, mainly for turning amounts into text with exactly two decimals by using
 * BigDecimal with HALF_UP rounding.
 */
package com.drabebex.washing.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串工具
 */
public class StringUtils {

    /** null或""时为true */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** 金额保留两位小数（纯数字文本，不带符号¥和千分位）；带"+"的保留"+"，不是数字时原样返回 */
    public static String getPrice(String price) {
        if (isEmpty(price)) {
            return "0.00";
        }
        String text = price.trim();
        try {
            // The trimmed text is parsed exactly, so "12.345" becomes "12.35" and "-0.5" becomes
            // "-0.50"; text that is not a number throws and is returned unchanged.
            String result = format(new BigDecimal(text));
            // BigDecimal drops a leading "+", so it is added back: "+3" gives "+3.00".
            return text.startsWith("+") ? "+" + result : result;
        } catch (NumberFormatException e) {
            return price;
        }
    }

    public static String getPrice(double price) {
        // Going through String.valueOf avoids the binary expansion of the double, so 2.675 rounds
        // to "2.68" rather than "2.67".
        return format(new BigDecimal(String.valueOf(price)));
    }

    public static String getPrice(float price) {
        return format(new BigDecimal(String.valueOf(price)));
    }

    public static String getPrice(int price) {
        return format(new BigDecimal(price));
    }

    private static String format(BigDecimal price) {
        // toPlainString keeps very large or very small values out of exponent notation.
        return price.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 按资源字符串格式化 */
    public static String getStringFormat(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    /** 最多取前4个字（地区名标签），null时为"" */
    public static String getStringLength4(String str) {
        if (str == null) {
            return "";
        }
        return str.length() > 4 ? str.substring(0, 4) : str;
    }
}
