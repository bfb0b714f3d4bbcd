/*
 * Checks, under Robolectric, the static asset index MyData that is built from the raw resource
 * appres1. It covers listing folders and file-name prefixes, reading bitmaps and raw bytes, and
 * unpacking or copying entries into real files. Before every test, the header is loaded again,
 * because every other call reads from that static state. The names, counts, widths and JSON values
 * in the assertions come from the content of that resource, so they must change whenever it does.
 */
package com.fentebex.makeup.instaface.libapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.drarerel.youcammakeup.youcamselfie.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDataTest {
    private Context context;

    @Before
    public void load() {
        context = RuntimeEnvironment.getApplication();
        // Runs before every test, so each test reads an index freshly loaded from appres1.
        MyData.loadHeader(context, R.raw.appres1);
    }

    @Test
    public void listsFilesPrefixesAndCounts() {
        assertEquals(Arrays.asList("blusher_01.png", "blusher_02.png"), MyData.listFiles("face_blusher"));
        List<String> prefixes = new ArrayList<>();
        MyData.getFilePrefixes("decos_basic", prefixes);
        // The same folder is read twice into one list, and "deco" is still listed once, so a
        // prefix already in the list is not added again.
        MyData.getFilePrefixes("decos_basic", prefixes);
        assertEquals(Arrays.asList("deco"), prefixes);
        assertEquals(5, MyData.getFilesCnt("texfilter_beauty1"));
        // This folder is expected to count 0 rather than throw.
        assertEquals(0, MyData.getFilesCnt("decos_hot"));
        List<String> paths = new ArrayList<>();
        // Only the files whose names start with "hat_02" are added, each as "folder/name".
        MyData.getFolderFiles("acc_hat", "hat_02", paths);
        assertEquals(Arrays.asList("acc_hat/hat_02.png"), paths);
    }

    @Test
    public void readsBitmapsAndData() throws Exception {
        Bitmap hat = MyData.getBitmapPath("acc_hat", "hat_01.png");
        assertEquals(256, hat.getWidth());
        // A factor of 2 halves the size, so the 256-pixel hat comes back 128 pixels wide; the
        // result is also expected to be mutable.
        Bitmap half = MyData.getBitmapPath("acc_hat/hat_01.png", 2);
        assertEquals(128, half.getWidth());
        assertTrue(half.isMutable());
        // The bare file name finds the same image as the folder-and-name form, so lookup by name
        // alone must work without the folder.
        assertEquals(hat.getPixel(128, 80), MyData.getBitmapFile("hat_01.png").getPixel(128, 80));
        assertEquals(64, MyData.getBitmapPathEx("texfilter_beauty1/Dean.png", 1).getWidth());
        JSONObject preset = new JSONObject(new String(MyData.getDataPath("preset_beauty/beauty_01.json")));
        assertEquals("Rosy", preset.getString("filter_name"));
        // The single-path form and the folder-and-name form must return the same bytes, and a
        // missing name gives null in both forms.
        assertArrayEquals(MyData.getDataPath("preset_beauty/beauty_01.json"), MyData.getDataPath("preset_beauty", "beauty_01.json"));
        assertNull(MyData.getDataPath("preset_beauty", "missing.json"));
        assertNull(MyData.getDataPath("preset_beauty/missing.json"));
    }

    @Test
    public void unzipsAndWritesEntriesToFiles() throws Exception {
        // mkdirs creates the output folder so the unzip below has a target; the folder sits in the
        // app's files directory.
        File out = new File(context.getFilesDir(), "out");
        out.mkdirs();
        // The return value is the number of entries written: 1 for this archive, -1 when the asset
        // is missing, and 0 when the output folder does not exist.
        assertEquals(1, MyData.unZipFiles("facial_model/venus_reg.clm", out.getPath()));
        assertTrue(new File(out, "model.txt").length() > 0);
        assertEquals(-1, MyData.unZipFiles("facial_model/missing.clm", out.getPath()));
        assertEquals(0, MyData.unZipFiles("facial_model/venus_reg.clm", new File(out, "missing").getPath()));
        File xml = new File(out, "frontalface.xml");
        // The copied file must hold exactly the asset's bytes.
        MyData.writeToFile("facial_model/frontalface.xml", xml.getPath());
        assertArrayEquals(MyData.getDataPath("facial_model", "frontalface.xml"), Files.readAllBytes(xml.toPath()));
        // A missing asset must not leave an empty file behind.
        MyData.writeToFileOne("facial_model/missing.xml", new File(out, "missing.xml").getPath());
        assertFalse(new File(out, "missing.xml").exists());
    }
}
