package com.belretec.api.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the pipe-separated requests with the merchant key and decrypts the replies:
 * AES (ECB, PKCS#5 padding) keyed by the merchant key's bytes, cipher text as upper-case hex.
 */
public class HexAesCipher {

    public String encrypt(String plainText, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return CryptoHelper.toHex(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot encrypt with the merchant key", e);
        }
    }

    public String decrypt(String cipherText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(new CryptoHelper().hexToBytes(cipherText)), StandardCharsets.UTF_8);
    }
}
