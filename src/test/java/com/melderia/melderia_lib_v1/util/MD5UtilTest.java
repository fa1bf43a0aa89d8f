package com.melderia.melderia_lib_v1.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5UtilTest {

    @Test
    public void passwordIsLowerCaseHexMd5OfUtf8() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.generatePassword("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.generatePassword(""));
        // A Chinese password is hashed from its UTF-8 bytes (GBK would give cab548...).
        assertEquals("3d4acf94adca8562b4990599b15488de", MD5Util.generatePassword("中文密码"));
    }
}
