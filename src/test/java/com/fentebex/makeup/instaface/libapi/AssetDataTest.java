/*
 * Checks AssetData's tab configuration and its used-sticker list against the app's bundled
 * resources. The @Before order matters: preferences, the raw header resource and SysHelper's save
 * folder are set up before AssetData.init, and loadUsedStickers runs last to load the stored list.
 * Tab configs are strings of a count followed by suffixes, and the tests show when init or reset
 * brings a changed config into effect.
 */
package com.fentebex.makeup.instaface.libapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drarerel.youcammakeup.youcamselfie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetDataTest {
    @Before
    public void init() {
        Context context = RuntimeEnvironment.getApplication();
        PrefrenshData.init(context);
        MyData.loadHeader(context, R.raw.appres1);
        SysHelper.init(context, "test");
        SysHelper.createSaveFolder(new String[]{"files"});
        AssetData.init();
        AssetData.loadUsedStickers();
    }

    @Test
    public void tabConfigsKeepTheHotTabAndTabsWithFiles() {
        // Group 0 has three tabs, and each name follows its suffix.
        assertEquals(Arrays.asList("hot", "cute", "basic"), AssetData.getTabSuffs(0));
        assertEquals(Arrays.asList("Popular", "Cute deco", "Classic"), AssetData.getTabNames(0));
        assertEquals(Arrays.asList("new", "basic"), AssetData.getTabSuffs(1));
        assertEquals(2, AssetData.getTabCnt(2));
        assertEquals("lov", AssetData.getTabSuff(2, 0));
        // Tab index 9 is past group 0's three tabs and still gives basic.
        assertEquals("basic", AssetData.getTabSuff(0, 9));

        // 3-basic-lov leaves group 2 at two tabs.
        AssetData.setFrameConfig("3-basic-lov");
        assertEquals(2, AssetData.getTabCnt(2));
        // The name Mine shows at once, but the count of 1 appears only after init; reset restores
        // three tabs.
        AssetData.setStickerConfig("1-cute-Mine");
        assertEquals("Mine", AssetData.getTabName(0, 0));
        AssetData.init();
        assertEquals(1, AssetData.getTabCnt(0));
        AssetData.reset();
        assertEquals(3, AssetData.getTabCnt(0));
    }

    @Test
    public void tabNamesFollowTheirPrefixes() {
        assertEquals("Classic", AssetData.getTabName("basic"));
        // Prefixes choose the names: vatin gives Lovely and pop2 gives Popular; an unmatched
        // suffix comes back as given, and null gives null.
        assertEquals("Lovely", AssetData.getTabName("vatin"));
        assertEquals("Popular", AssetData.getTabName("pop2"));
        assertEquals("custom", AssetData.getTabName("custom"));
        assertNull(AssetData.getTabName(null));
    }

    @Test
    public void usedStickersAreCappedPerGroupAndReloaded() {
        assertTrue(AssetData.addUsedSticker("decos_cute/deco_cute_01.png"));
        // A repeated path is refused, and so is a bare file name without a group folder.
        assertFalse(AssetData.addUsedSticker("decos_cute/deco_cute_01.png"));
        assertFalse(AssetData.addUsedSticker("deco_cute_01.png"));
        for (int i = 0; i < 12; i++) {
            assertTrue(AssetData.addUsedSticker("decos_basic/" + i + ".png"));
        }
        List<String> used = new ArrayList<>(AssetData.loadUsedStickers());
        // 13 stickers went in but 12 come back: the cute one first, then decos_basic 1 to 11, so
        // decos_basic/0.png, the oldest of its group, was dropped.
        assertEquals(12, used.size());
        assertEquals("decos_cute/deco_cute_01.png", used.get(0));
        assertEquals("decos_basic/1.png", used.get(1));
        assertEquals("decos_basic/11.png", used.get(11));
    }
}
