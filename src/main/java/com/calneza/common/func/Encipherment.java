package com.calneza.common.func;

/**
 * Encrypts the request payload and decrypts the reply text; set through
 * BaseHandleDefine.setEncipherment.
 */
public interface Encipherment {
    String encrypt(String text);

    String decrypt(String text);
}
