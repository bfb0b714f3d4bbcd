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
	 * A null argument sorts first. With timestamp 0, items order by title ignoring case. Otherwise
	 * newer items come first, by the difference in whole seconds: b at 5000 ms and this at 2000 ms
	 * gives 3, so this sorts after b. Differences under 1000 ms give 0.
	 */
	public int compareOrder(SerializableDataTwo b) {
		int res = 0;
		if (b == null)
			return 1;
		else {
			if (timestamp == 0) {
				res = title.compareToIgnoreCase(b.title);
			}
			else {
				return (int) ((b.timestamp-timestamp)/1000);
			}
		}
		return res;
	}

	@Override
	public int compareTo(SerializableDataTwo another) {
		return compareOrder(another);
	}

}
