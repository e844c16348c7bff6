/*
 * Keeps one RSA public key for the whole process in a static field and encrypts short strings with
 * it. setRSAKey must run before EncPass, and a later setRSAKey replaces the key for every caller.
 */
package com.albeza.albeza_shop.enc;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 登录公钥加密：公钥由 pub/merPubData.do 的 loginPubkey（X.509、Base64）经 setRSAKey 设入，
 * EncPass 用它做 RSA/ECB/PKCS1Padding 加密，结果为 Base64 文本。
 */
public class EncRSA {

    private static String rsaKey;

    public static void setRSAKey(String key) {
        rsaKey = key;
    }

    public static String getRSAKey() {
        return rsaKey;
    }

    /** 没有公钥或公钥无效时抛异常。 */
    public static String EncPass(String text) throws Exception {
        // The key text is decoded and parsed again on every call. PKCS#1 padding caps the UTF-8
        // input at the key size in bytes minus 11, for example 245 bytes for a 2048-bit key.
        byte[] der = android.util.Base64.decode(rsaKey, android.util.Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
        return android.util.Base64.encodeToString(out, android.util.Base64.NO_WRAP);
    }
}
