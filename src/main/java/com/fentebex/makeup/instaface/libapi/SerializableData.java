/*
 * Holds one catalog item with string metadata, a sort order and an optional icon, and writes it to
 * or reads it from a data stream. Items sort by name, ignoring case.
 */
package com.fentebex.makeup.instaface.libapi;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Serializable;

public class SerializableData implements Serializable, Comparable<SerializableData> {

	public String name = "";
	public String fileName = "";
	public String category = "";
	public String folder = "";
	public String displayName = "";
	public String iconPath = "";
	public String previewPath = "";
	public String group = "";
	public int sortOrder = 0;
	public String extra = "";

	public Bitmap icon = null;

	public SerializableData() {
	}

	/**
	 * Writes seven strings then sortOrder; category, extra and icon are not written, so after read
	 * they keep their defaults, and read must follow this same order. writeUTF fails for a string
	 * whose encoded form exceeds 65535 bytes.
	 */
	public void write(DataOutputStream dataout) throws Exception {
		dataout.writeUTF(name);
		dataout.writeUTF(fileName);
		dataout.writeUTF(folder);
		dataout.writeUTF(displayName);
		dataout.writeUTF(iconPath);
		dataout.writeUTF(previewPath);
		dataout.writeUTF(group);
		dataout.writeInt(sortOrder);
	}

	public void read(DataInputStream datain) throws Exception {
		name = datain.readUTF();
		fileName = datain.readUTF();
		folder = datain.readUTF();
		displayName = datain.readUTF();
		iconPath = datain.readUTF();
		previewPath = datain.readUTF();
		group = datain.readUTF();
		sortOrder = datain.readInt();
	}

	@Override
	public String toString() {
		return name;
	}

    /**
     * Case is ignored, so "Red" and "red" compare as 0.
     */
    public int compareName(SerializableData b) {
         return name.compareToIgnoreCase(b.name);
    }

	@Override
	public int compareTo(SerializableData another) {
		return compareName(another);
	}

}
