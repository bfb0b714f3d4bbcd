package com.fentebex.makeup.instaface.libapi;

import android.graphics.Bitmap;

import java.io.Serializable;

public class SerializableDataTwo implements Serializable, Comparable<SerializableDataTwo> {

	public long id;
	public String title;
	public String subtitle;
	public String path;
	public String label;
	public int width;
	public int height;
	public int count;

	public boolean selected;


	public Bitmap thumbnail;

	private long timestamp;

	public SerializableDataTwo(String filepath, long timeStamp) {
		id = 0;
		title = "";
		subtitle = "";
		path = "";
		label = "";
		width = 0;
		height = 0;
		count = 0;

		thumbnail = null;
		selected = false;
		timestamp = 0;

		path = filepath;
		timestamp = timeStamp;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return title;
	}

	/**
	 * A null argument sorts first. When both timestamps fall in the first second (0 when unknown),
	 * items order by title ignoring case. Otherwise newer items come first, by whole seconds: b at
	 * 5000 ms and this at 2000 ms gives 1, so this sorts after b. Times in the same second give 0.
	 */
	public int compareOrder(SerializableDataTwo b) {
		int res = 0;
		if (b == null)
			return 1;
		else {
			if (timestamp / 1000 == 0 && b.timestamp / 1000 == 0) {
				res = title.compareToIgnoreCase(b.title);
			}
			else {
				return Long.compare(b.timestamp / 1000, timestamp / 1000);
			}
		}
		return res;
	}

	@Override
	public int compareTo(SerializableDataTwo another) {
		return compareOrder(another);
	}

}
