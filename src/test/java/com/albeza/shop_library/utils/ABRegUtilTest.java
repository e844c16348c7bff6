/*
 * Checks that ABRegUtil.isRegiest rejects null and empty input, and accepts text only when the
 * pattern matches all of it.
 */
package com.albeza.shop_library.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ABRegUtilTest {

    /**
     * A 1, then one or more digits, then nine digits: at least 11 digits and nothing else. So
     * "1380013800", with 10 digits, fails.
     */
    private static final String PHONE = "^[1][0-9]+\\d{9}";
    /**
     * One or more characters in the CJK range U+4E00 to U+9FA5. Latin letters break the match.
     */
    private static final String CHINESE = "([\u4e00-\u9fa5]+)";

    @Test
    public void nullOrEmptyNeverMatches() {
        assertFalse(ABRegUtil.isRegiest(null, PHONE));
        assertFalse(ABRegUtil.isRegiest("", PHONE));
    }

    @Test
    public void wholeTextMustMatch() {
        assertTrue(ABRegUtil.isRegiest("13800138000", PHONE));
        assertTrue(ABRegUtil.isRegiest("测试商户", CHINESE));
        assertFalse(ABRegUtil.isRegiest("1380013800", PHONE));
        assertFalse(ABRegUtil.isRegiest("13800138000x", PHONE));
        assertFalse(ABRegUtil.isRegiest("测试shop", CHINESE));
    }
}
