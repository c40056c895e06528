/*
 * Encrypts and decrypts text with one fixed AES key. encrypt turns UTF-8 text into Base64 cipher
 * text and decrypt reverses both steps, so decrypt(encrypt(s)) returns s. Failures do not throw;
 * both methods give an empty string instead.
 */
package com.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口数据加解密：basicData / logicData 与返回的 data 都是 AES/ECB/PKCS5Padding 加密后 Base64 编码的 JSON，
 * 服务端使用同一个密钥。
 */
public class DecryptUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * AES accepts only keys of 16, 24 or 32 bytes. Any other length makes init throw, and both
     * methods would then return an empty string.
     */
    private static final byte[] KEY = "MetaWallpaper#16".getBytes(StandardCharsets.UTF_8);

    /**
     * Returns null for null input, and an empty string when the text cannot be encrypted.
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            // A new Cipher is made on each call because a Cipher holds state between init and
            // doFinal.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP writes the output on one line with no line breaks, and decrypt reads it with
            // the same flag.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null for null input, and an empty string when the text is not valid cipher text.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // Bad Base64 and a wrong key or cut-off data all throw and end in the catch. So an
            // empty result looks the same as decrypting the encryption of an empty text.
            byte[] data = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
