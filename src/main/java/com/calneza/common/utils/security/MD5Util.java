package com.calneza.common.utils.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex strings.
 */
public class MD5Util {

    /**
     * The digest of the text's bytes in charset; a null charset means UTF-8.
     */
    public static String getMD5ofStr(String text, String charset) throws Exception {
        return getMD5ofStr(text.getBytes(charset == null ? Charset.forName("UTF-8") : Charset.forName(charset)));
    }

    public static String getMD5ofStr(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
