/*
 * Checks the static preference wrapper PrefrenshData under Robolectric. It covers typed values
 * with their defaults, a counter that rises on each read, and the login sessions stored for three
 * social networks. Before each test, init binds the wrapper to the test application. Robolectric
 * gives each test fresh shared preferences, so values stored in one test are not seen in the
 * other.
 */
package com.fentebex.makeup.instaface.libapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefrenshDataTest {
    @Before
    public void init() {
        PrefrenshData.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storesValuesAndCountsUpdates() {
        // A string key that was never set gives null.
        assertNull(PrefrenshData.getStr("name"));
        PrefrenshData.setStr("name", "value");
        assertEquals("value", PrefrenshData.getStr("name"));
        // Until an int has been set, the caller's default is returned.
        assertEquals(7, PrefrenshData.getInt("count", 7));
        PrefrenshData.setInt("count", 3);
        assertEquals(3, PrefrenshData.getInt("count", 7));
        // 1L << 40 does not fit in an int, so this shows longs are stored without being cut down.
        PrefrenshData.setLong("time", 1L << 40);
        assertEquals(1L << 40, PrefrenshData.getLong("time", 0));
        // Each call stores the count plus one and returns it: the first call gives 1, the next
        // gives 2.
        assertEquals(1, PrefrenshData.getUpdateInt("opened"));
        assertEquals(2, PrefrenshData.getUpdateInt("opened"));
    }

    @Test
    public void sessionsSaveFallBackToTheUsernameAndReset() {
        // With an empty full name, the Instagram name falls back to the username.
        PrefrenshData.saveInstaSession("token", "7", "insta_user", "");
        assertEquals("insta_user", PrefrenshData.getInstaName());
        PrefrenshData.saveInstaAccessToken("other");
        assertEquals("other", PrefrenshData.getInstaAccessToken());
        // This key is not part of the session, so resetInstaSession must leave it alone, while
        // resetInsta must clear the whole store.
        PrefrenshData.getInstaShared().edit().putString("kept", "yes").commit();
        PrefrenshData.resetInstaSession();
        assertNull(PrefrenshData.getInstaAccessToken());
        assertEquals("yes", PrefrenshData.getInstaShared().getString("kept", null));
        PrefrenshData.resetInsta();
        assertNull(PrefrenshData.getInstaShared().getString("kept", null));

        // The Facebook id defaults to "" and not null, whereas the name reads null after a reset.
        assertEquals("", PrefrenshData.getFacebookUserID());
        PrefrenshData.saveFacebookSession("11", "fb_user", "Fb Name");
        assertEquals("Fb Name", PrefrenshData.getFacebookName());
        assertEquals("11", PrefrenshData.getFacebookUserID());
        PrefrenshData.resetFacebookSession();
        assertNull(PrefrenshData.getFacebookName());

        // A null full name also falls back to the username.
        PrefrenshData.saveGPlusSession("12", "g_user", null);
        assertEquals("g_user", PrefrenshData.getGPlusName());
        PrefrenshData.resetGPlus();
        assertNull(PrefrenshData.getGPlusName());
    }
}
