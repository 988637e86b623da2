/*
 * Helpers for blank checks, tolerant integer parsing, amount and decimal formatting, and
 * converting ASCII text to full-width characters. All number formatting goes through one formatter
 * that uses fixed US symbols and half-up rounding.
 */
package com.elnono.hhd.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 字符串与金额格式化
 */
public class StringUtils {

    /**
     * Treats null, whitespace-only text and the exact text "null" as empty. " null " with spaces
     * around it does not match the last test.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    /**
     * 金额：千分位，两位小数，如 12,345.60
     */
    public static String setAmount(double amount) {
        return format("#,##0.00", amount);
    }

    public static String setAmount(String amount) {
        // Thousands separators are stripped before parsing, so "12,345.6" becomes 12,345.60. Empty
        // input formats as 0.00, and non-numeric text throws NumberFormatException.
        return setAmount(isEmpty(amount) ? 0 : Double.parseDouble(amount.replace(",", "")));
    }

    /** 两位小数，无千分位 */
    public static String formatDouble(double d) {
        return format("0.00", d);
    }

    /** 至多两位小数，去掉末尾的 0 */
    public static String formatDouble2(double d) {
        return format("0.##", d);
    }

    private static String format(String pattern, double d) {
        // US symbols keep '.' as the decimal point and ',' as the grouping mark on every device
        // locale. Under HALF_UP, 0.125 with pattern 0.00 gives 0.13.
        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(d);
    }

    /** 非数字时为 0 */
    public static int parseInteger(String str) {
        try {
            // Surrounding whitespace is ignored. Text outside the int range, such as "3000000000",
            // also gives 0.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 半角转全角，使中英文混排换行整齐
     */
    public static String ToDBC(String input) {
        if (input == null) {
            return "";
        }
        char[] c = input.toCharArray();
        // A space becomes U+3000, and printable ASCII from 33 to 126 moves up by 65248, so 'A'
        // (65) becomes 65313. All other characters are kept as they are.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}
