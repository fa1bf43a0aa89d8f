/*
 * Turns numbers into display strings: locale-formatted values with grouping commas removed, hours
 * with one decimal, percentages, and decimal strings with trailing zeros stripped.
 */
package cn.talvotor.shell.unicomcenter.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class DataFormatUtils {
    public static String getCashierFormatToFour(Double f) {
        // Uses the default locale's format, and only a comma grouping separator is removed
        // afterwards; 1234.56789 becomes "1234.5679".
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.setMaximumFractionDigits(4);//最多保留四位小数(四舍五入结果)
        String backValue = df.format(f);
        if (backValue.contains(","))//如果包含千分位符号
        {
            backValue = backValue.replaceAll(",", "");//去掉千分位符号
        }
        return backValue;
    }

    public static String getCashierFormatToFour(float f) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        // This float overload rounds to two decimals rather than four: 3.14159f gives "3.14".
        df.setMaximumFractionDigits(2);//保留两位小数(四舍五入结果)
        String backValue = df.format(f);
        if (backValue.contains(","))//如果包含千分位符号
        {
            backValue = backValue.replaceAll(",", "");//去掉千分位符号
        }
        return backValue;
    }

    public static String getHoursFormat(float count) {
        String digit = "";
        // Only values with two or more digits after the point are reformatted. For example, 2.46
        // gives "2.5", 3.0 stays "3.0", and 0.46 gives ".5" because the pattern requires no
        // integer digit.
        if (String.valueOf(count).contains(".")) {
            digit = String.valueOf(count).substring(String.valueOf(count).indexOf(
                    ".") + 1, String.valueOf(count).length());
            if (digit.length() > 1) {
                DecimalFormat df = new DecimalFormat("#.0");
                return String.valueOf(df.format(count));
            }
        }

        return String.valueOf(count);
    }

    public static String getPercent(float x, float total) {
        String result = "";// 接受百分比的值
        // Float division, so 1 of 8 gives 0.125, which is formatted as "12.5%"; a zero total gives
        // infinity or NaN instead of throwing.
        double tempresult = x / total;
        // 百分比格式，保留一位小数
        DecimalFormat df1 = new DecimalFormat("0.0%");
        result = df1.format(tempresult);
        return result;
    }

    /**
     * 使用java正则表达式去掉多余的小数点后面的0，以及小数点  
     */
    public static float subZeroAndDot(String s) {
        // Stripping runs only when a dot appears after the first character, so "100" keeps its
        // zeros. "3.00" becomes "3" and is parsed as an integer, while "2.500" becomes 2.5.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");// 去掉多余的0  
            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉  
        }
        if(!s.contains("."))//没有小数点
        {
            return Integer.valueOf(s);
        }
        else
        {
            return Float.valueOf(s);
        }
    }

    public static String formatFloatValue(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");// 去掉多余的0
            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        float temp = Float.valueOf(s);
        // Any string whose value is zero, such as "0.00", comes back empty.
        if (temp == 0) {
            s = "";
        }
        return s;
    }
}
