/*
 * A named list entry that can be written to and read back from a binary stream and sorted by name.
 * writeTo and readFrom use the same field order, so the two must change together. thumbnailPath,
 * extra and thumbnail are not in the stream, so readFrom leaves them at their current values.
 * writeUTF throws on a null string field.
 */
package com.drarerel.youcammakeup.youcamselfie;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Serializable;

public class ComparaableData implements Serializable, Comparable<ComparaableData> {
    public String name = "";
    public String description = "";
    public String thumbnailPath = "";
    public String previewPath = "";
    public String filterKey = "";
    public String category = "";
    public String tag = "";
    public String version = "";
    public int sortOrder = 0;
    public String extra = "";
    public Bitmap thumbnail = null;

    public void writeTo(DataOutputStream dos) throws Exception {
        dos.writeUTF(name);
        dos.writeUTF(description);
        dos.writeUTF(previewPath);
        dos.writeUTF(filterKey);
        dos.writeUTF(category);
        dos.writeUTF(tag);
        dos.writeUTF(version);
        dos.writeInt(sortOrder);
    }

    public void readFrom(DataInputStream ds) throws Exception {
        name = ds.readUTF();
        description = ds.readUTF();
        previewPath = ds.readUTF();
        filterKey = ds.readUTF();
        category = ds.readUTF();
        tag = ds.readUTF();
        version = ds.readUTF();
        sortOrder = ds.readInt();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Case-insensitive, so "Sierra" and "SIERRA" compare as 0 and their order after sorting is not
     * decided by name.
     */
    public int compareByName(ComparaableData item) {
        return name.compareToIgnoreCase(item.name);
    }

    @Override
    public int compareTo(ComparaableData item) {
        return compareByName(item);
    }
}
