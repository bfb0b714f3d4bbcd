/*
 * Checks shareUtil's share config and feature locks, which live in PrefrenshData, so it is started
 * before each test. A config is a string of dash-separated fields. The tests drive the lock days,
 * the reset period and the five-star flag through it, and age the stored timestamps by writing
 * them directly.
 */
package com.drarerel.youcammakeup.youcamselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentebex.makeup.instaface.libapi.PrefrenshData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class shareUtilTest {
    @Before
    public void init() {
        PrefrenshData.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void configDefaultsIgnoresShortOnesAndResetsAfterTheResetDays() {
        shareUtil.init();
        assertEquals(0, shareUtil.lockDays);
        assertEquals(100, shareUtil.sharePercent);
        // init stores the default config, with lock days 0 and share percent 100.
        assertEquals("0-60-1-100-1-1-1", PrefrenshData.getStr("AppShare_Config"));
        // A config of only four fields is ignored: lock days stay 0, and the five-star flag keeps
        // the default's last field, 1.
        shareUtil.setShareConfig("5-60-0-50");
        assertEquals(0, shareUtil.lockDays);
        assertTrue(shareUtil.isShow5Star());
        shareUtil.setShared(shareUtil.TYPE_BRUSHES);
        // A full config keeps the existing share counts, and its last field, 0, turns the
        // five-star prompt off.
        shareUtil.setShareConfig("3-60-0-50-1-1-0");
        assertEquals(1, shareUtil.getShared(shareUtil.TYPE_BRUSHES));
        assertFalse(shareUtil.isShow5Star());
        // The reset time is set back 61 days, past the 60 in the second field. The next config
        // call then clears the share counts and restarts the day count at 0.
        PrefrenshData.setLong("AppShare_ResetTime", System.currentTimeMillis() - 61L * 86400000);
        shareUtil.setShareConfig("3-60-0-50-1-1-0");
        assertEquals(0, shareUtil.getShared(shareUtil.TYPE_BRUSHES));
        assertEquals(0, shareUtil.getResetDays());
    }

    @Test
    public void featuresLockUntilSharedOnceTheLockDaysPass() {
        // Lock days is 2. Before any install time is written here the feature reads as locked.
        // Installed 1 day ago it is free, and 3 days ago it is locked again.
        shareUtil.setShareConfig("2-60-1-100-1-1-0");
        assertTrue(shareUtil.isFeaLock(shareUtil.TYPE_BESTIE));
        PrefrenshData.setLong("AppShare_InstallTime", System.currentTimeMillis() - 86400000L);
        assertFalse(shareUtil.isFeaLock(shareUtil.TYPE_BESTIE));
        PrefrenshData.setLong("AppShare_InstallTime", System.currentTimeMillis() - 3L * 86400000);
        assertTrue(shareUtil.isFeaLock(shareUtil.TYPE_BESTIE));
        // TYPE_OTHERS and the unknown type 7 are not locked, and sharing once unlocks TYPE_BESTIE.
        // Type 7 counts 0 shares.
        assertFalse(shareUtil.isFeaLock(shareUtil.TYPE_OTHERS));
        assertFalse(shareUtil.isFeaLock(7));
        shareUtil.setShared(shareUtil.TYPE_BESTIE);
        assertEquals(1, shareUtil.getShared(shareUtil.TYPE_BESTIE));
        assertFalse(shareUtil.isFeaLock(shareUtil.TYPE_BESTIE));
        assertEquals(0, shareUtil.getShared(7));
    }
}
