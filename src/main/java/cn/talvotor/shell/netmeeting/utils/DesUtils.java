package cn.talvotor.shell.netmeeting.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of a value sent to the server: DES/ECB/PKCS5Padding under the first eight bytes
 * of the key (UTF-8), the result in Base64 without line breaks.
 */
public class DesUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** The value encrypted, or null when it can't be. */
	public static String encryptDES(String encryptKey, String encryptString) {
		try {
			DESKeySpec keySpec = new DESKeySpec(encryptKey.getBytes(UTF8));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
			byte[] data = cipher.doFinal(encryptString.getBytes(UTF8));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
