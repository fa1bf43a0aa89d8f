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

	/** Whether text is null or has no characters. */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Whether text is an e-mail address: a name, "@", and a domain with a dot. */
	public static boolean checkEmail(String email) {
		return email != null && email.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * Whether a password is at least eight characters of English letters, digits and special
	 * characters only, with at least one letter, one digit and one special character.
	 */
	public static boolean validatePassword(String password) {
		if (password == null || password.length() < 8) {
			return false;
		}
		return password.matches("[\\x21-\\x7e]+") && password.matches(".*[A-Za-z].*")
				&& password.matches(".*\\d.*") && password.matches(".*[^A-Za-z0-9].*");
	}

	/**
	 * Whether a work number is well formed: a fixed line (an area code of 3 or 4 digits starting
	 * with 0, an optional "-", 7 or 8 digits, an optional "-" extension) or a mobile number.
	 */
	public static boolean isWorkPhoneValid(String phone) {
		return phone != null && phone.trim().matches("0\\d{2,3}-?\\d{7,8}(-\\d{1,6})?|1\\d{10}");
	}
}
