package cn.talvotor.shell.unicomcenter.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密：登录返回的 userId、organizationId 由服务器按此加密，本地保存的账号、密码也按此加密。
 * DES/ECB/PKCS5Padding，密钥为 KEY 的 UTF-8 字节（前8字节），密文为不换行的 Base64。
 */
public class DesUtil {

    /** 与服务器约定的密钥 */
    static final String KEY = "uc-login";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private DesUtil() {
    }

    /**
     * 加密；null 或加密失败时返回 null
     */
    public static String encrypt(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(UTF8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解密；null、不是 Base64 或解密失败时返回 null
     */
    public static String decrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(data, UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(KEY.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return cipher;
    }
}
