package com.cyrivel.muniu.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将字符串getText()等方法使用OBJ对象到参数形式 参数空值判断
 *
 */
public class StringUtil {

    /**
     * 设置一个字符转到textview， 如果字符串为空将会清空
     *
     * @param tv
     * @param str
     */
    public static void setText(TextView tv, String str) {
        // The literal string "null" is treated as empty and clears the view.
        if (str == null || TextUtils.isEmpty(str) || "null".equals(str)) {
            tv.setText("");
        } else {
            tv.setText(str);
        }
    }

    /**
     * 按给定格式将字符串解析为Date,比如 2011-11-11 对应 parttern yyyy-MM-dd
     *
     * @param dateStr
     * @param parttern
     * @return Date
     * @throws ParseException
     */
    public static java.util.Date stringToDate(String dateStr, String parttern) throws ParseException {
        // Uses the default locale. Text that does not fit the pattern throws ParseException to the
        // caller.
        SimpleDateFormat sf = new SimpleDateFormat(parttern);
        return sf.parse(dateStr);
    }

    /**
     * 设置一个字符串加单位到textview， 如果字符串为空则不设置
     *
     * @param tv
     * @param str
     * @param unit
     */
    public static void setText(TextView tv, String str, String unit) {

        // An empty or "null" value leaves the view's current text unchanged.
        if (!(str == null || TextUtils.isEmpty(str) || "null".equals(str))) {
            tv.setText(str + unit);
        }
    }

    /**
     * 描述触发时间---格式化时间（去除.0）
     */
    public static String getTime(String time) {

        try {
            // Removes every ".0" in the string, e.g. "2011-11-11 10:00:00.0" becomes "2011-11-11
            // 10:00:00". A null input ends in the catch and yields "".
            if (time.contains(".0")) {
                time = time.replace(".0", "");
            }
        } catch (Exception e) {
            time = "";
        }
        return time;
    }

    // 格式化DOUBLE 保留2位小数
    public static double formatDouble2(double d) {
        // Rounds to two decimals and parses back, e.g. 3.14159 becomes "3.14" and then 3.14. The
        // format always writes a dot, whatever the device's locale, so that parseDouble reads it.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(d));
    }

    /*
     * 得到两位小数
     */
    public static String double2decimal(double amount) {
        // Always prints two decimals, e.g. 0.5 becomes "0.50".
        return new DecimalFormat("0.00").format(amount);
    }

    // 保留2位小数的double转string
    public static String double2decimal2(double amount) {
        // Drops trailing zeros, e.g. 2.50 becomes "2.5" and 3.0 becomes "3".
        return new DecimalFormat("#.##").format(amount);
    }

    /**
     * 将string类型转化成int , 若有异常返回默认值defaultValue
     *
     * @param number
     * @param defaultValue
     * @return
     */
    public static int stringToInt(String number, int defaultValue) {
        int resultValue = defaultValue;
        try {
            // A null or non-numeric input throws NumberFormatException, so defaultValue is
            // returned.
            resultValue = Integer.parseInt(number);
        } catch (NumberFormatException e) {
        }
        return resultValue;
    }

    /**
     * 判断是否为手机号码
     *
     * @param mobile
     * @return
     */
    public static boolean isMobile(String mobile) {
        // Accepts only 11 digits starting with 1 and then 3 to 9. A null input throws instead of
        // returning false.
        String regex = "^1[3-9][0-9]\\d{8}$";
        Pattern p = Pattern.compile(regex);

        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    public static double string2Double(String s, double dv) {
        // Any exception, including a null input, returns dv.
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return dv;
        }
    }

    public static int string2Int(String s, int dv) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dv;
        }
    }

    public static long string2Long(String s, long dv) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return dv;
        }
    }
}
