/*
 * Static wrappers over MD5Util, DESUtil and AESUtil that catch every exception, log it, and return
 * an empty string in its place, so an empty result can mean either an empty output or a failure.
 * The DES and AES wrappers take the key first and the text second, and swap them into the
 * text-then-key order the helper classes take.
 */
package com.calneza.common.utils.security;

import com.calneza.common.utils.LoggerUtils;

public class EncryptUtil {

    public static void setDESIV(byte[] iv) {
        // Forwards the initialization vector to DESUtil unchanged.
        DESUtil.setDESIV(iv);
    }

    public static String encryptMD5(String encryptString) {
        String bytesofString = "";
        try {
            // A null encoding is passed through, leaving the character set choice to MD5Util.
            bytesofString = MD5Util.getMD5ofStr(encryptString, null);
        } catch (Exception e) {
            LoggerUtils.Console("encryptMD5", e.getMessage());
        }

        return bytesofString;
    }

    public static String encryptMD5(String encryptString, String encode) {
        String bytesofString = "";
        try {
            // Same as the one-argument overload, but with the caller's character encoding name
            // forwarded to MD5Util.
            bytesofString = MD5Util.getMD5ofStr(encryptString, encode);
        } catch (Exception e) {
            LoggerUtils.Console("encryptMD5", e.getMessage());
        }

        return bytesofString;
    }

    public static String encryptMD5(byte[] encryptString) {
        String bytesofString = "";
        try {
            // Hashes the raw bytes, so no character encoding is involved.
            bytesofString = MD5Util.getMD5ofStr(encryptString);
        } catch (Exception e) {
            LoggerUtils.Console("encryptMD5", e.getMessage());
        }

        return bytesofString;
    }

    public static String decryptDES(String decryptkey, String decryptString) {
        String decString = "";
        try {
            // Arguments are swapped here: the wrapper takes (key, text), DESUtil.decryptCBC takes
            // (text, key).
            decString = DESUtil.decryptCBC(decryptString, decryptkey);
        } catch (Exception e) {
            LoggerUtils.Console("decryptDES", e.getMessage());
        }
        return decString;
    }

    public static String encryptDES(String encryptkey, String encryptString) {
        String encString = "";
        try {
            // Same swap as in decryptDES, into DESUtil's (text, key) order.
            encString = DESUtil.encryptCBC(encryptString, encryptkey);
        } catch (Exception e) {
            LoggerUtils.Console("encryptMD5", e.getMessage());
        }
        return encString;
    }

    public static String decryptAES(String decryptkey, String decryptString) {
        String decString = "";
        try {
            // AES counterpart of decryptDES, with the same (text, key) swap and the same
            // empty-string result on failure.
            decString = AESUtil.decryptCBC(decryptString, decryptkey);
        } catch (Exception e) {
            LoggerUtils.Console("decryptAES", e.getMessage());
        }
        return decString;

    }

    public static String encryptAES(String encryptkey, String encryptString) {
        String encString = "";
        try {
            // AES counterpart of encryptDES, again swapping into AESUtil's (text, key) order.
            encString = AESUtil.encryptCBC(encryptString, encryptkey);
        } catch (Exception e) {
            LoggerUtils.Console("encryptAES", e.getMessage());
        }
        return encString;
    }

}
