/*
 * Checks the rule helpers of CardTools and MathUtil against fixed inputs and round-trips EncRSA
 * and AESUtils with standard JDK crypto. Every assertion is independent: no state is shared beyond
 * the RSA key set on EncRSA.
 */
package com.albeza.albeza_shop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.albeza.albeza_shop.enc.EncRSA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    /** checkCard: true = invalid; bank card and mobile: true = valid. */
    @Test
    public void cardChecks() {
        assertFalse(CardTools.getInstance().checkCard("11010519491231002x"));
        assertTrue(CardTools.getInstance().checkCard("110101199003071235"));
        // Differs from the line above in the month field, which here is 13, and checkCard reports
        // it as invalid.
        assertTrue(CardTools.getInstance().checkCard("110101199013071233"));
        // Empty input is reported as invalid.
        assertTrue(CardTools.getInstance().checkCard(""));
        // Spaces within the number are accepted.
        assertTrue(CardTools.isBankCardNo("4111 1111 1111 1111"));
        // Differs from the accepted number only in the last digit and is rejected.
        assertFalse(CardTools.isBankCardNo("4111111111111112"));
        assertTrue(CardTools.mobile("13812345678"));
        assertFalse(CardTools.mobile("12812345678"));
        assertEquals("138****5678", CardTools.hidePhoneNumWithStar("13812345678"));
        assertEquals("4111********1111", CardTools.hideCardNumWithStar("4111111111111111"));
    }

    @Test
    public void mathFormatting() {
        // Rounds half up: 12.345 gives 12.35, not 12.34.
        assertEquals("12.35", MathUtil.twoNumber("12.345"));
        assertEquals("0.00", MathUtil.twoNumber(""));
        assertEquals("3.00", MathUtil.twoNumber(3d));
        // Drops the fraction without rounding: 99.90 gives 99.
        assertEquals("99", MathUtil.truncInt("99.90"));
        // 2 × 1.005 = 2.010, plus 10 is 12.010, and the ceiling is 13.
        assertEquals(13L, MathUtil.MathCeilValue(MathUtil.add("10", MathUtil.multiply("2", "1.005"))));
        assertEquals(0, MathUtil.StringToInt("abc"));
    }

    @Test
    public void rsaRoundTrip() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // EncRSA takes the X.509-encoded public key as unwrapped Base64.
        EncRSA.setRSAKey(android.util.Base64.encodeToString(pair.getPublic().getEncoded(), android.util.Base64.NO_WRAP));
        String enc = EncRSA.EncPass("pass1234");
        // Decrypting with PKCS#1 v1.5 padding and the private key proves EncPass pads that way and
        // returns Base64.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("pass1234", new String(cipher.doFinal(android.util.Base64.decode(enc, android.util.Base64.DEFAULT)), "UTF-8"));
    }

    @Test
    public void aesRoundTrip() {
        // Sixteen characters give a 128-bit AES key.
        String key16 = "0123456789abcdef";
        String enc = AESUtils.encrypt(key16, "{\"a\":\"b\"}");
        assertNotEquals("{\"a\":\"b\"}", enc);
        assertEquals("{\"a\":\"b\"}", AESUtils.decryptECB(enc, key16));
        assertEquals("{\"a\":\"b\"}", AESUtils.decrypt(key16, enc));
        // Empty ciphertext decrypts to an empty string rather than failing.
        assertEquals("", AESUtils.decryptECB("", key16));
        String key32 = AESUtils.generateKey32();
        assertEquals("pwd", AESUtils.decrypt(key32, AESUtils.encrypt(key32, "pwd")));
    }
}
