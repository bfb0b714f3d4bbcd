/*
 * Checks that the app's list items survive a round trip through a DataOutputStream and a
 * DataInputStream, and that they sort as the lists need. Each test writes into the shared
 * in-memory buffer first, and only then calls readBack, which wraps the bytes written so far.
 * SerializableData and ComparaableData are expected to leave one field out when written and to
 * compare names without regard to case. SerializableDataTwo is expected to put newer times first,
 * to treat close times as equal, and to compare by title when no time is set.
 */
package com.fentebex.makeup.instaface.libapi;

import static org.junit.Assert.assertEquals;

import com.drarerel.youcammakeup.youcamselfie.ComparaableData;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataItemsTest {
    /**
     * JUnit 4 makes a new instance of the class for each test method, so every test starts with an
     * empty buffer.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    /**
     * toByteArray takes a copy of what has been written up to this call, so anything written
     * afterwards is not seen by the returned stream.
     */
    private DataInputStream readBack() {
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void serializableDataReadsBackWhatItWroteAndSortsByName() throws Exception {
        SerializableData item = new SerializableData();
        item.name = "Dean";
        item.folder = "texfilter_beauty1";
        // This field is set only to show that write leaves it out; it is expected to come back
        // empty.
        item.category = "not written";
        item.sortOrder = 4;
        item.write(new DataOutputStream(bytes));
        SerializableData copy = new SerializableData();
        copy.read(readBack());
        assertEquals("Dean", copy.name);
        assertEquals("texfilter_beauty1", copy.folder);
        assertEquals("", copy.category);
        assertEquals(4, copy.sortOrder);
        SerializableData other = new SerializableData();
        other.name = "amber";
        List<SerializableData> list = new ArrayList<>(Arrays.asList(copy, other));
        // Plain String order would put "Dean" first, since 'D' is 68 and 'a' is 97, so this
        // assertion shows the sort is not by raw code points.
        Collections.sort(list);
        assertEquals("amber", list.get(0).name);
    }

    @Test
    public void comparaableDataReadsBackWhatItWroteAndSortsByName() throws Exception {
        ComparaableData item = new ComparaableData();
        item.name = "Mint";
        item.filterKey = "texfilter_beauty2/Mint.png";
        item.thumbnailPath = "not written";
        item.version = "2";
        item.writeTo(new DataOutputStream(bytes));
        ComparaableData copy = new ComparaableData();
        copy.readFrom(readBack());
        assertEquals("Mint", copy.name);
        assertEquals("texfilter_beauty2/Mint.png", copy.filterKey);
        assertEquals("", copy.thumbnailPath);
        assertEquals("2", copy.version);
        ComparaableData same = new ComparaableData();
        same.name = "mint";
        // "Mint" and "mint" compare as 0, so names are compared without regard to case.
        assertEquals(0, copy.compareTo(same));
    }

    @Test
    public void serializableDataTwoSortsNewestFirstOrByTitle() {
        SerializableDataTwo older = new SerializableDataTwo("a.jpg", 2000);
        SerializableDataTwo newer = new SerializableDataTwo("b.jpg", 5000);
        List<SerializableDataTwo> list = new ArrayList<>(Arrays.asList(older, newer));
        Collections.sort(list);
        assertEquals("b.jpg", list.get(0).getPath());
        // 2000 and 2500 differ by 500 yet compare as equal, so times that close together tie.
        assertEquals(0, older.compareTo(new SerializableDataTwo("c.jpg", 2500)));
        assertEquals(1, older.compareTo(null));
        SerializableDataTwo zed = new SerializableDataTwo("z.jpg", 0);
        zed.title = "Zed";
        SerializableDataTwo abe = new SerializableDataTwo("y.jpg", 0);
        abe.title = "abe";
        // Both times are 0, so the titles decide; "Zed" sorts after "abe" even though 'Z' comes
        // before 'a' in code points.
        assertEquals(true, zed.compareTo(abe) > 0);
        SerializableDataTwo untimed = new SerializableDataTwo("x.jpg", 0);
        // An item with no time sorts after a timed one, whichever side the comparison starts from.
        assertEquals(true, untimed.compareTo(newer) > 0 && newer.compareTo(untimed) < 0);
        // 1900 and 2800 differ by 900, and the older item sorts after the newer one, so the tie
        // window is smaller than 900.
        assertEquals(true, new SerializableDataTwo("d.jpg", 1900).compareTo(new SerializableDataTwo("e.jpg", 2800)) > 0);
    }
}
