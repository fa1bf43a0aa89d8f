/*
 * Input filter for an edit field that accepts only digits and one decimal point, with a fixed
 * number of digits after the point and an upper bound on the value. Each rejection returns either
 * "" (drop the inserted text) or the text being replaced (leave the field unchanged). Returning
 * null accepts the edit as typed.
 */
package cn.talvotor.shell.unicomcenter.common;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {


    private final int POINTER_LENGTH;

    private static final String POINTER = ".";

    private static final String ZERO = "0";

    /**
     * About 999999999.9999; values above it are refused.
     */
    private static final double MAX_VALUE = 9.999999999999E08;

    Pattern mPattern;

    public DecimalInputFilter(int length) {
        POINTER_LENGTH = length;
        // Allows only runs of digits and dots, so letters, signs and spaces make the whole
        // inserted text fail.
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceText = source.toString();
        String destText = dest.toString();

        if (TextUtils.isEmpty(sourceText)) {
            return "";
        } else {
            Matcher matcher = mPattern.matcher(source);
            if (destText.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (sourceText.contains(POINTER)) { //已经有小数点的情况下输入小数点
                        return "";
                    }
                    //判断小数点后的数字个数
                    int pointerIndex = destText.indexOf(POINTER);
                    // Counts the digits after the dot once the edit is applied. With length 2 and "1.23",
                    // typing at the end gives 3 > 2, so the input is refused.
                    int pointerLength = destText.length() - pointerIndex - 1 + sourceText.length() - (dend - dstart);
                    if (dstart > pointerIndex && pointerLength > POINTER_LENGTH) { //小数点后的数字个数大于指定长度,则不允许输入
                        // Handing back the replaced slice of dest makes the edit a no-op, so the
                        // field keeps its current text.
                        return dest.subSequence(dstart, dend);
                    }
                }
            } else {
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (POINTER.equals(sourceText) && TextUtils.isEmpty(destText)) {  //首位不能输入小数点
                        return "";
                    }

                    // A field holding just "0" can only be followed by a point; for example "0"
                    // then "5" is refused, while "0" then "." is allowed.
                    if (!POINTER.equals(sourceText) && ZERO.equals(destText)) {
                        //第一位为零时只能继续输入小数点
                        return "";
                    }
                }
            }


            // The check parses dest with source appended at the end, whatever the cursor position.
            if (Double.parseDouble(destText + sourceText) > MAX_VALUE) {  //大于最大值不能输入
                return dest.subSequence(dstart, dend);
            }

            // Null tells the framework to insert source unchanged.
            return null;

        }
    }
}
