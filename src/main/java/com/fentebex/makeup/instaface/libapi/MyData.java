/*
 * Reads a packed archive stored as one Android raw resource and serves its members by category and
 * name. loadHeader must run first: it records the context and resource id and fills the shared
 * entries list from the header. Every later lookup scans that list in header order and takes the
 * first match. Each data read reopens the resource, skips to the member's absolute offset and
 * reads size bytes, then returns them as bytes, a decoded Bitmap, a copied file or extracted ZIP
 * members, with failures printed and reported as null, false or a count.
 */
package com.fentebex.makeup.instaface.libapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.drarerel.youcammakeup.youcamselfie.loadRawFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MyData {


	public static Uri ResultUri;
	public static Context UniversalContex;
	public static String uri;

	/**
	 * One header record, 72 bytes on disk: category and fileName with NUL padding stripped, then
	 * size and offset as little-endian ints; the offset counts from the start of the resource,
	 * header included.
	 */
	static class ArchiveEntry {
		public String category; // хранится в UTF8 32 байта
		public String fileName; // хранится в UTF8 32 байта
		public int size;
		public int offset;

		/**
		 * Reads the fields in on-disk order, so the stream must sit at the start of a record; an
		 * IOException leaves the remaining fields at their defaults while the caller still adds
		 * the entry.
		 */
		public void readEntry(InputStream inputStream) {
			try {
				byte[] buf = new byte[128];
				inputStream.read(buf, 0, 32);
				category = new String(buf, 0, 32, "UTF-8").replace("\0", "");
				inputStream.read(buf, 0, 32);
				fileName = new String(buf, 0, 32, "UTF-8").replace("\0", "");
				inputStream.read(buf, 0, 4);
				size = bytes2Int(buf, 0);
				inputStream.read(buf, 0, 4);
				offset = bytes2Int(buf, 0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Header records in file order; filled only by loadHeader and scanned by every lookup.
	 */
	private static List<ArchiveEntry> entries = new ArrayList<ArchiveEntry>();

	private static String TAG = "MyData";

	/**
	 * Set by loadHeader; every data read reopens this resource, so no read works before loadHeader
	 * has run.
	 */
	private static Context appContext = null;
	private static int resourceId = 0;

	public static void loadHeader(Context context, int _resourceId) {
		resourceId = _resourceId;
		appContext = context;
		// Clearing first makes a second call replace the list instead of appending to it.
		entries.clear();
		try {
			InputStream inputStream;
			inputStream = appContext.getResources().openRawResource(resourceId);

			// читаем количество записей
			byte[] buf = new byte[12];
			// The first 4 bytes hold the record count; with a count of 3 the header spans 4 + 3 ×
			// 72 = 220 bytes.
			inputStream.read(buf, 0, 4);
			int cnt = bytes2Int(buf, 0);
			for (int t = 0; t < cnt; t++) {
				ArchiveEntry entry = new ArchiveEntry();
				entry.readEntry(inputStream);
				entries.add(entry);
			}
			inputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the file names of entries whose category equals path exactly, in header order; an
	 * unknown category gives an empty list.
	 */
	public static List<String> listFiles(String path) {
		List<String> dirlist = new ArrayList<String>();
		for (int t = 0; t < entries.size(); t++) {
			ArchiveEntry entry = entries.get(t);
			if (entry.category.equals(path))
				dirlist.add(entry.fileName);
		}
		return dirlist;
	}

	/**
	 * Returns the text before the first underscore: "lips_01.png" gives "lips", and a name with no
	 * underscore gives null.
	 */
	public static String getPrefixName(String name) {
		String res = null;
		try {
			int pos = name.indexOf('_');
			if (pos != -1)
				res = name.substring(0, pos);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Appends one prefix per new group in the slot; a file is skipped when its name starts with
	 * any prefix already present, so with prefixes ["lip"] the file "lips_01" adds nothing, and
	 * names without an underscore add nothing either.
	 */
	public static void getFilePrefixes(String slot, List<String> prefixes) {
		for (int t = 0; t < entries.size(); t++) {
			ArchiveEntry entry = entries.get(t);
			if (entry.category.equals(slot)) {
				boolean pref_found = false;
				for (int i = 0; i < prefixes.size(); i++)
					if (entry.fileName.startsWith(prefixes.get(i))) {
						pref_found = true;
						break;
					}
				if (!pref_found) {
					String prefix_name = getPrefixName(entry.fileName);
						if (prefix_name != null)
							prefixes.add(prefix_name);
				}
			}
		}
	}


	/**
	 * Same filter as listFiles but appends to the caller's list, so results accumulate across
	 * calls.
	 */
	public static void getListFiles(String slot, List<String> dirlist) {
		for (int t = 0; t < entries.size(); t++) {
			ArchiveEntry entry = entries.get(t);
			if (entry.category.equals(slot))
				dirlist.add(entry.fileName);
		}
	}

	public static int getFilesCnt(String slot) {
		int cnt = 0;
		for (int t = 0; t < entries.size(); t++) {
			ArchiveEntry entry = entries.get(t);
			if (entry.category.equals(slot))
				cnt++;
		}
		return cnt;
	}

	/**
	 * Appends "slot/fileName" paths, the form that getBitmapPath(String, int) and
	 * getDataPath(String) match against.
	 */
	public static void getFolderFiles(String slot, List<String> dirlist) {
		for (int t = 0; t < entries.size(); t++) {
			ArchiveEntry entry = entries.get(t);
			if (entry.category.equals(slot))
				dirlist.add(slot+"/"+entry.fileName);
		}
	}

	/**
	 * subfolder is matched as a prefix of the file name, so "a" selects both "a_1" and "ab_2".
	 */
	public static void getFolderFiles(String slot, String subfolder, List<String> dirlist) {
		for (int t = 0; t < entries.size(); t++) {
			ArchiveEntry entry = entries.get(t);
			if ((entry.category.equals(slot)) && (entry.fileName.startsWith(subfolder)))
				dirlist.add(slot + "/" + entry.fileName);
		}
	}

	/**
	 * Matches on file name alone across all categories, first hit in header order; entry is reset
	 * to null at the end of each miss so that null after the loop means not found.
	 */
	public static Bitmap getBitmapFile(String fileName) {
		Bitmap bm = null;
		ArchiveEntry entry = null;
		for (int t = 0; t < entries.size(); t++) {
			entry = entries.get(t);
			if (entry.fileName.equals(fileName))
				break;
			entry = null;
		}
		if (entry!=null)
			bm = getBitmap(entry.offset, entry.size, null);
		return bm;
	}

	/**
	 * Requires both category and file name to match exactly; returns null when none does or
	 * decoding fails.
	 */
	public static Bitmap getBitmapPath(String slot, String fileName) {
		Bitmap bm = null;
		ArchiveEntry entry=null;
		for (int t = 0; t < entries.size(); t++) {
			entry = entries.get(t);
			if ((entry.category.equals(slot))&&(entry.fileName.equals(fileName)))
				break;
			entry = null;
		}

		if (entry!=null)
			bm = getBitmap(entry.offset, entry.size, null);
		return bm;
	}

	/**
	 * Compresses to JPEG at quality 60 and writes to a fixed "testimage.jpg" in the external
	 * storage root, replacing it on each call; the File is returned whether or not the write
	 * succeeded.
	 */
	public static File savebitmap(Bitmap bmp) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "testimage.jpg");
		try {
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (Exception e) {

		}
		return f;
	}

	/**
	 * fileName is a full "category/fileName" path; decimate becomes inSampleSize, so 2 decodes
	 * half width and half height and 1 decodes full size, and inMutable asks for a Bitmap that can
	 * be drawn on.
	 */
	public static Bitmap getBitmapPath(String fileName, int decimate) {
		ArchiveEntry entry = null;
		for (int t = 0; t < entries.size(); t++) {
			entry = entries.get(t);
			if (fileName.equals(entry.category+"/"+entry.fileName))
				break;
			entry = null;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize=decimate;
		opts.inMutable = true;
		return (entry == null) ? null : getBitmap(entry.offset, entry.size, opts);
	}

	public static Bitmap getBitmapPathEx(String fullName, int decimate) {
		Bitmap result = null;

		// разбираем путь на  имя файла и папку в которой находится
		int pos = fullName.lastIndexOf('/');
		if (pos>=0) {
			ArchiveEntry entry = null;
			String path = fullName.substring(0, pos);
			String filename = fullName.substring(pos+1);

			for (int t = 0; t < entries.size(); t++) {
				entry = entries.get(t);
				// The category only has to start with path, so path "eyes" also matches category
				// "eyes2"; the first such entry in header order is used.
				if ((entry.category.startsWith(path))&&(filename.equals(entry.fileName)))
					break;
				entry = null;
			}

			if (entry != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = decimate;
				opts.inMutable = true;
				result = getBitmap(entry.offset, entry.size, opts);
			}
		}
		return result;
	}


	/**
	 * Opens a fresh stream per call so calls stay independent; readFully throws EOFException,
	 * caught as IOException, if the resource ends before size bytes, and an OutOfMemoryError while
	 * allocating or decoding also turns into null.
	 */
	private static Bitmap getBitmap(int offset, int size, BitmapFactory.Options options) {
		Bitmap result = null;
		try (InputStream inputStream = appContext.getResources().openRawResource(resourceId)) {
			// offset is absolute because the stream starts at byte 0 of the resource.
			inputStream.skip(offset);

			byte[] buf = new byte[size];
			new DataInputStream(inputStream).readFully(buf, 0, size);

			if (options == null)
				result = BitmapFactory.decodeByteArray(buf, 0, size);
			else
				result=  BitmapFactory.decodeByteArray(buf, 0, size, options);

			try {
				System.gc();
			} catch (OutOfMemoryError e){
				e.printStackTrace();
			}

		} catch (OutOfMemoryError e) {
			result=null;
			e.printStackTrace();

		} catch (IOException e) {
			result=null;
			e.printStackTrace();
		}
		return result;
	}

	private static int lastIndex;

	/**
	 * Extracts with overwrite on and plain member names.
	 */
	public static int unZipFiles(String zipFileName, String outputDirectory) {
		return unZipFiles(zipFileName, outputDirectory, true, false);
	}

	/**
	 * Treats the bytes of the entry named "category/fileName" as a ZIP stream and extracts each
	 * member into outputDirectory. With save false, existing files are kept. With usemd5, output
	 * files are named by loadRawFile.getMD5String of the member name. Returns -1 when no entry has
	 * that name and 0 when opening fails; a member that fails to extract ends the extraction.
	 */
	public static int unZipFiles(String zipFileName, String outputDirectory, boolean save, boolean usemd5) {
		int cntFiles = 0;

		try {
			ArchiveEntry entry = null;
			int t = 0;
			// on an exception the same index is tried again
			while (t < entries.size()) {
				try {
					entry = entries.get(t);
					if (!zipFileName.equals(entry.category + "/" + entry.fileName)) {
						entry = null;
						t++;
						continue;
					}
				}
				catch (Exception e) {
					lastIndex = cntFiles;
					continue;
				}
				break;
			}

			if (entry == null)
				return -1;

			// The ZIP data starts at the entry's offset, and ZipInputStream reads its members from
			// there.
			InputStream inputStream = appContext.getResources().openRawResource(resourceId);
			inputStream.skip(entry.offset);

			byte[] buffer = new byte[1024];
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			ZipEntry zipEntry = zipInputStream.getNextEntry();

			int cnt = 0;

			while (zipEntry != null) {
				try {
					String entryName = zipEntry.getName();
					if (usemd5) entryName = loadRawFile.getMD5String(entryName);

					File newFile = new File(outputDirectory + "/" + entryName);
					// With save false an existing file is left untouched and its data is not read;
					// closeEntry then skips past it.
					if ((newFile.exists() == false) || (save)) {

						FileOutputStream fileOutputStream = new FileOutputStream(newFile);
						int len;
						while ((len = zipInputStream.read(buffer, 0, 1024)) > -1) {
							fileOutputStream.write(buffer, 0, len);
							cnt += len;
						}
						fileOutputStream.close();
					}
					zipInputStream.closeEntry();
					// Counts every member processed, including ones kept as they were.
					cntFiles++;
					zipEntry = zipInputStream.getNextEntry();

				} catch (Exception ExRead) {
					ExRead.printStackTrace();
					break;
				}
			}
			zipInputStream.close();
			inputStream.close();
			return cntFiles;
		} catch (Exception e) {
			cntFiles = 0;
		}
		return cntFiles;
	}



	/**
	 * Loads the whole member into memory with getBytes and writes it in one call; returns false
	 * when no entry has that full path or any step fails.
	 */
	public static boolean writeToFileOne(String fileName, String filePath) {
		ArchiveEntry entry = null;

		int t = 0;
		// on an exception the same index is tried again
		while (t < entries.size()) {
			try {
				entry = entries.get(t);
				if (!fileName.equals(entry.category + "/" + entry.fileName)) {
					entry = null;
					t++;
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			break;
		}

		if (entry != null) {
			try {
				byte[] temp = getBytes(entry.offset, entry.size);
				FileOutputStream write = new FileOutputStream(new File(filePath));
				write.write(temp, 0, entry.size);
				write.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}



	/**
	 * Unlike writeToFileOne, copies through a 4096-byte buffer so a large member never sits fully
	 * in memory.
	 */
	public static boolean writeToFile(String fileName, String filePath) {
		ArchiveEntry entry = null;

		int i = 0;
		// on an exception the same index is tried again
		while (i < entries.size()) {
			try {
				ArchiveEntry candidate = entries.get(i);
				if (!fileName.equals(candidate.category + "/" + candidate.fileName)) {
					i++;
					continue;
				}
				entry = candidate;
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
			break;
		}

		if (entry != null) {
			byte[] buf = new byte[4096];
			try {
				FileOutputStream fo=new FileOutputStream(new File(filePath));
				InputStream inputStream;
				inputStream = appContext.getResources().openRawResource(resourceId);

				inputStream.skip(entry.offset);

				int p=0, t, b;
				// Each pass asks for the remaining bytes capped at the buffer size, so a
				// 10000-byte member reads 4096, 4096, then 1808; p advances by what read returned,
				// since read may deliver fewer bytes than asked.
				while (p<entry.size) {
					t=entry.size-p;
					if (t>buf.length) {
						t=buf.length;
					}
					b = inputStream.read(buf, 0, t);
					fo.write(buf, 0, b);
					p+=b;
				}

				fo.close();
				inputStream.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * Exact match on category and file name; null when not found or the read fails.
	 */
	public static byte[] getDataPath(String slot, String fileName) {
		ArchiveEntry entry=null;
		for (int t = 0; t < entries.size(); t++) {
			entry = entries.get(t);
			if ((entry.category.equals(slot))&&(entry.fileName.equals(fileName)))
				break;
			entry = null;
		}
		return (entry == null) ? null : getBytes(entry.offset, entry.size);
	}

	/**
	 * fullPath must equal "category/fileName", the form getFolderFiles produces.
	 */
	public static byte[] getDataPath(String fullPath) {
		ArchiveEntry entry=null;
		for (int t = 0; t < entries.size(); t++) {
			entry = entries.get(t);
			if (fullPath.equals(entry.category+"/"+entry.fileName))
				break;
			entry = null;
		}
		return (entry == null) ? null : getBytes(entry.offset, entry.size);
	}

	/**
	 * Same reading steps as getBitmap without decoding; null on any IOException.
	 */
	private static byte[] getBytes(int offset, int size) {
		byte[] buf = null;
		try (InputStream inputStream = appContext.getResources().openRawResource(resourceId)) {
			inputStream.skip(offset);

			buf = new byte[size];
			new DataInputStream(inputStream).readFully(buf, 0, size);
		} catch (IOException e) {
			e.printStackTrace();
			buf = null;
		}
		return buf;
	}

	// little-endian
	public static int bytes2Int(byte[] b, int offset) {
		// Byte 0 is least significant: bytes 10 02 00 00 in hex give 0x0210 = 528; masking with
		// 0xff stops sign extension of bytes above 127.
		return (b[offset] & 0xff) + ((b[offset + 1] & 0xff) << 8) + ((b[offset + 2] & 0xff) << 16)
				+ ((b[offset + 3] & 0xff) << 24);
	}

}
