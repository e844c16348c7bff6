/*
 * Checks PreferenceUtils' static save, get and remove helpers for each value type after init with
 * the Robolectric application. Saved values read back unchanged. Missing keys give either the
 * default that is passed in or, for the one-argument getters, "", false and 0.
 */
package com.albeza.shop_library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Before
    public void setUp() {
        // Runs before each test so that the static helpers have a context to work with.
        PreferenceUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachTypeRoundTrips() {
        PreferenceUtils.saveParam("s", "13800138000");
        PreferenceUtils.saveParam("b", true);
        PreferenceUtils.saveParam("i", 7);
        // This value is above the int range, so a long that passed through an int would not read
        // back unchanged.
        PreferenceUtils.saveParam("l", 1234567890123L);
        assertEquals("13800138000", PreferenceUtils.getStringParam("s"));
        assertTrue(PreferenceUtils.getBooleanParam("b"));
        assertEquals(7, PreferenceUtils.getIntParam("i", -1));
        assertEquals(1234567890123L, PreferenceUtils.getLongParam("l", 0L));
    }

    @Test
    public void missingKeysGiveDefaults() {
        // These lines check the one-argument getters' defaults for a missing key.
        assertEquals("", PreferenceUtils.getStringParam("none"));
        assertEquals("1.0", PreferenceUtils.getStringParam("none", "1.0"));
        assertFalse(PreferenceUtils.getBooleanParam("none"));
        assertTrue(PreferenceUtils.getBooleanParam("none", true));
        assertEquals(0, PreferenceUtils.getIntParam("none"));
        assertEquals(-1, PreferenceUtils.getIntParam("none", -1));
        assertEquals(5L, PreferenceUtils.getLongParam("none", 5L));
    }

    @Test
    public void removeKeyForgetsTheValue() {
        PreferenceUtils.saveParam("user", "x");
        PreferenceUtils.removeKey("user");
        // After removeKey, the explicit default "d" comes back, not the saved "x".
        assertEquals("d", PreferenceUtils.getStringParam("user", "d"));
    }
}
