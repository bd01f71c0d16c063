/*
 * Both directions build a new cipher from the key string in cipher(), so the same key must be
 * given to encrypt and decrypt.
 */
package com.calneza.common.utils.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a UTF-8 key of 16, 24 or 32 bytes, whose first 16 bytes are the IV;
 * cipher text is Base64.
 */
public class AESUtil {

    private static Cipher cipher(int mode, String key) throws Exception {
        // The UTF-8 byte length picks AES-128, AES-192 or AES-256; other lengths make init throw,
        // and fewer than 16 bytes also fail when the IV is taken.
        byte[] raw = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw, 0, 16));
        return cipher;
    }

    public static String encryptCBC(String data, String key) throws Exception {
        // NO_WRAP gives a single-line Base64 string with no trailing newline.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decryptCBC(String data, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
    }
}
