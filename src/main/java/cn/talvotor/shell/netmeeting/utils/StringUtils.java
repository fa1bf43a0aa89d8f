package cn.talvotor.shell.netmeeting.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Text checks of the meeting module: phone numbers a meeting can call, and amounts sent as text.
 */
public class StringUtils {

	/**
	 * Whether a number can be called in a meeting: a mobile number (1 and ten digits), a fixed
	 * line with its area code (0 and nine to eleven digits, optionally "-" and an extension) or a
	 * 400/800 service number.
	 */
	public static boolean isLocalPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		return phone.matches("1\\d{10}") || phone.matches("0\\d{9,11}(-\\d+)?")
				|| phone.matches("[48]00\\d{7}");
	}

	/** Whether the number has an extension, written after a "-". */
	public static boolean hasHorizontalLine(String phone) {
		return phone != null && phone.contains("-");
	}

	/** An amount sent as text; empty or unreadable text is 0. */
	public static BigDecimal stringToBigDecimal(String value) {
		if (TextUtils.isEmpty(value)) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}
}
