/*
 * Encrypts and decrypts text with AES under a key given as a string, and makes random hex keys.
 * encrypt and decryptECB mirror each other: UTF-8 text, cipher, then Base64, and decrypt only
 * swaps the argument order for decryptECB. Any failure is printed and becomes an empty string.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密文为 Base64 文本；密钥取 key 字符串的 UTF-8 字节（16/24/32 字节）。
 * 解密失败或输入为空时返回 ""。
 */
public class AESUtils {

    public static String encrypt(String key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long; any other length, or a null key or
            // text, throws and ends in the empty-string return.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            // NO_WRAP keeps the Base64 on one line; decryptECB decodes with DEFAULT, which accepts
            // it.
            return android.util.Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String key, String cipherText) {
        return decryptECB(cipherText, key);
    }

    /** hostMap / hostCert：data 为 Base64 密文，key 为登录公钥前 16 位。 */
    public static String decryptECB(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            byte[] plain = cipher.doFinal(android.util.Base64.decode(data, android.util.Base64.DEFAULT));
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 32 位随机十六进制串。 */
    public static String generateKey32() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask makes negative bytes print as two digits (-1 gives ff), so 16 bytes always
            // yield 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
