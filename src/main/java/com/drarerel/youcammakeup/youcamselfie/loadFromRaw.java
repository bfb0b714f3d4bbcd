/*
 * Reads files packed into one raw Android resource. The resource starts with a little-endian entry
 * count, followed by 72-byte headers (folder, name, length, offset) and then the file bodies.
 * loadHeader stores the Context and resource id in static fields and fills the static entries
 * list. Every other public method searches that list by folder, name or "folder/name", then
 * reopens the resource, skips to the entry's offset and reads, decodes, unzips or copies its
 * bytes. loadHeader must run first; until then the list is empty and lookups find nothing.
 */
package com.drarerel.youcammakeup.youcamselfie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class loadFromRaw {
	
	// bytes aligned data file structure: count[4], then per entry
	// folder[32], file_name[32], length[4], offset[4]..... files
	//
	private static String logTag = "loadFromRaw";
	
	/**
	 * Null until loadHeader runs; every read path dereferences it to reopen the resource.
	 */
	private static Context resourceContext = null;
	
	private static int rawResId = 0;
	
	/**
	 * One header record: 32 bytes of folder, 32 bytes of name, then a 4-byte length and a 4-byte
	 * offset, 72 bytes in all.
	 */
	static class RawEntry {
		public String folder;
		public String fileName;
		public int length;
		public int offset;
		
		/**
		 * Consumes exactly one 72-byte record from the stream's current position, so records must
		 * be read in order from just after the count.
		 */
		public void readHeader( InputStream instream ) {
	        try {
				byte[] temp = new byte[128];
				instream.read(temp, 0, 32);
				// The fixed 32-byte field is NUL-padded, so stripping the NULs turns a padded
				// "masks" back into "masks" for equals() comparisons.
				folder = new String( temp, 0, 32, "UTF-8" ).replace("\0", "");
				instream.read(temp, 0, 32);
				fileName = new String( temp, 0, 32, "UTF-8" ).replace("\0", "");
				instream.read(temp, 0, 4);
	    		// Both length and offset are little-endian, decoded by bytes2Int.
	    		length = bytes2Int(temp,0);
	    		instream.read(temp, 0, 4);
	    		offset = bytes2Int( temp,0);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
			
		}
	};
	
	/**
	 * Kept in header order; every lookup takes the first match, so with duplicate names the
	 * earliest record wins.
	 */
	private static List<RawEntry> entries = new ArrayList<RawEntry>();
	
	// must be called before any lookup
	public static void loadHeader( Context context, int resource ) {
		
		Log.d( logTag, "## loadHeader... " );
		
		resourceContext = context;
		rawResId = resource;
		
    	// Clearing first makes a second call replace the table instead of appending to it.
    	entries.clear();
    	
    	// read in the header
    	try {
    		InputStream instream = resourceContext.getResources().openRawResource(rawResId);
    		byte temp[] = new byte[12];
    		instream.read(temp,0, 4);
    		// A count of 3 here means three 72-byte records follow, so body offsets are at least 4
    		// + 3*72 = 220.
    		int numEntries = bytes2Int(temp,0);
    		for( int i = 0; i < numEntries; i++ ) {
    			RawEntry entry = new RawEntry();
    			entry.readHeader(instream);
    			
    			entries.add( entry );
    		}
    		instream.close();
    		
    	} catch( IOException e ) {
    		e.printStackTrace();
    	}
    	
    	
	}
	
	
	// let us figure out the prefix of the name
	public static String getPrefixName( String fName ) {
		String name = null;
		
		try {
			// The prefix is everything before the first underscore: "eye_01.png" gives "eye". A
			// name with no underscore gives null, and a null fName throws, is caught and also
			// gives null.
			int end = fName.indexOf('_');

			if( end != -1 )
			{
				name = fName.substring(0,end);
			}
			
		} catch( Exception e ) {
			e.printStackTrace();
		}

		return name;
		
	}
	
	// collect the distinct name prefixes of the files in a folder
	public static void getFilePrefixes( String folder, List<String> filePrefixes ) {
		
    	// Skips any file whose name already starts with a prefix in the list, including prefixes
    	// the caller passed in. For "eye_01", "eye_02" and "lip_01" the result is ["eye", "lip"].
    	// A later "eyebrow_01" is also skipped, because it starts with "eye".
    	for( int i = 0; i < entries.size(); i++ ) {
    		RawEntry entry = entries.get(i);
    		
    		if( entry.folder.equals(folder)) {
        		
        		boolean found = false;

        		for( int j = 0; j < filePrefixes.size(); j++ ) {

        			if( entry.fileName.startsWith( filePrefixes.get(j) ) ) {
        				found = true;
        				break;
        			}
        			
        		}
        		
        		if( !found ) {
        			String prefix = getPrefixName( entry.fileName );
        			
        			if( prefix != null ) {
        				filePrefixes.add(prefix);
        			}
        			
        		}
        		
    		}
    	}

	}

	/**
	 * Returns a new list of bare names; getListFiles does the same search but appends to a list
	 * the caller supplies.
	 */
	public static List<String> listFiles(String folder) {
		List<String> files = new ArrayList<String>();
		
    	for( int i = 0; i < entries.size(); i++ ) {
    		RawEntry entry = entries.get(i);
    		
    		if( entry.folder.equals(folder)) {
    			files.add( entry.fileName);
    		}
    	}
		return files;
	}
	
	// let us get the file names in the folder
	public static void getListFiles(  String folder, List<String> fileNames ) {
		
    	for( int i = 0; i < entries.size(); i++ ) {
    		RawEntry entry = entries.get(i);
    		
    		if( entry.folder.equals(folder)) {
    			fileNames.add( entry.fileName);
    		}
    	}
	}

	// let us count the files in the folder
	public static int getFilesCnt( String folder ) {
		int cnt = 0;
		
		for( int i = 0; i < entries.size(); i++ ) {
    		RawEntry entry = entries.get(i);
    		
    		if( entry.folder.equals(folder)) {
    			cnt++;
    		}
    	}
		return cnt;
	}
	
	// let us get all files in the folder and the folder name
	public static void getFolderFiles(  String folder, List<String> fileNames ) {
		
    	for( int i = 0; i < entries.size(); i++ ) {
    		RawEntry entry = entries.get(i);
    		
    		if( entry.folder.equals(folder)) {
    			// Builds the "folder/name" form that the path-based lookups compare against.
    			fileNames.add( 
    					folder + "/" + entry.fileName);
    		}
    	}
	}
	
	// get all files that has the prefix
	public static void getFolderFiles(  String folder, String prefix, List<String> fileNames ) {
		
    	for( int i = 0; i < entries.size(); i++ ) {
    		RawEntry entry = entries.get(i);
    		
    		// The prefix is matched against the bare file name, not against "folder/name".
    		if( entry.folder.equals(folder) && 
    				entry.fileName.startsWith(prefix) ) {
    			fileNames.add( 
    					folder + "/" + entry.fileName);
    		}
    	}
	}
	
	
	// let us load the file
	public static Bitmap getBitmapFile( String fName ) {
		
		Bitmap bm = null;
		RawEntry entry = null;
		
    	// Matches on the name alone, in any folder, so the first folder in header order that holds
    	// the name is used.
    	for( int i = 0; i < entries.size(); i++ ) {
    		RawEntry candidate = entries.get(i);
    		
    		if( candidate.fileName.equals(fName) ) {
    			entry = candidate;
    			break;
    		}
    	}
    	
		if( entry != null ) {
			bm = getBitmap( entry.offset, entry.length, null );
		}
		
		return bm;
	}
	
	public static Bitmap getBitmapPath( String folder, String fName ) {
		
		Bitmap bm = null;
		RawEntry entry = null;
		
    	for( int i = 0; i < entries.size(); i++ ) {
    		RawEntry candidate = entries.get(i);
    		
    		if( candidate.folder.equals(folder) && 
    				candidate.fileName.equals(fName) ) {
    			entry = candidate;
    			break;
    		}
    	}
    	
		if( entry != null ) {
			bm = getBitmap( entry.offset, entry.length, null );
		}
		
		return bm;
	}
	
	// assume path = folder/file
	public static Bitmap getBitmapPath( String path, int inSampleSize ) {
		
		Bitmap bm = null;
		RawEntry entry = null;
		
    	for( int i = 0; i < entries.size(); i++ ) {
    		RawEntry candidate = entries.get(i);
    		// Rebuilds each entry's full path, e.g. folder "masks" with "eye.png" gives
    		// "masks/eye.png", and requires an exact match.
    		if( path.equals( candidate.folder + "/" + candidate.fileName ) ) {
    			entry = candidate;
    			break;
    		}
    	}

		if( entry != null ) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// BitmapFactory treats a sample size of 2 as half the width and height; inMutable asks
			// for a bitmap that can be drawn on.
			opts.inSampleSize = inSampleSize;
			opts.inMutable = true;
			
			bm = getBitmap( entry.offset, entry.length, opts );
		}
		
		return bm;
	}

	
	// the folder part of the path only has to be a prefix of the entry's folder
	public static Bitmap getBitmapPathEx( String path, int inSampleSize ) {
		
		Bitmap bm = null;
		// Splits at the last slash: "masks/eye.png" gives folder "masks" and name "eye.png". A
		// path without a slash returns null.
		int p = path.lastIndexOf('/');
		
		if( p >= 0 ) {
			RawEntry entry = null;
			String folder = path.substring(0, p);
			String fileName = path.substring(p+1);
			
	    	for( int i = 0; i < entries.size(); i++ ) {
	    		RawEntry candidate = entries.get(i);
	    		// Because the folder is only a prefix test, "masks" also matches an entry in
	    		// "masks_hd"; the first such entry in header order is used.
	    		if( candidate.folder.startsWith(folder) && fileName.equals(candidate.fileName) ) {
	    			entry = candidate;
	    			break;
	    		}
	    	}
	    	
			if( entry != null ) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = inSampleSize;
				opts.inMutable = true;
				
				bm = getBitmap( entry.offset, entry.length, opts );
			}
		}
		
		return bm;
	}
		
	
	
	private static Bitmap getBitmap( int offset, int length, BitmapFactory.Options opts ) {
		Bitmap bm = null;
		
		try (InputStream instream = resourceContext.getResources().openRawResource(rawResId)) {
			// Offsets count from the start of the resource, so each read opens a fresh stream and
			// skips from byte 0.
			instream.skip(offset);
			
			byte[] temp = new byte[length];
			// readFully throws EOFException, an IOException, when fewer than length bytes remain;
			// that case returns null.
			new DataInputStream(instream).readFully(temp, 0, length);

			// decodeByteArray returns null for bytes it cannot decode, so callers must handle a
			// null bitmap either way.
			if( opts == null )
				bm = BitmapFactory.decodeByteArray(temp,0,length);
			else
				bm = BitmapFactory.decodeByteArray(temp,0,length,opts);
			try {
				System.gc();
			} catch( OutOfMemoryError ie ) {
				ie.printStackTrace();
			}
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}
	
	/**
	 * Defaults to overwriting existing files and keeping the names stored in the zip.
	 */
	public static int unZipFiles( String zipPath, String sdOutPath ) {
		return unZipFiles(zipPath, sdOutPath, true, false);
	}
	
	public static int unZipFiles( String zipPath, String sdOutPath, boolean overwrite, boolean hashName ) {
		
		Log.d(logTag,"## unZipFiles " + zipPath );
		
		RawEntry entry = null;
		
    	for( int i = 0; i < entries.size(); i++ ) {
    		try {
	    		RawEntry candidate = entries.get(i);
	    		
	    		if( zipPath.equals( candidate.folder + "/" + candidate.fileName) ) {
	    			entry = candidate;
	    			break;
	    		}
    		} catch( Exception e ) {
    			continue;
    		}
    		
    	}
    	
    	int cnt = 0;
    	
		if( entry == null ) {
			// -1 marks a path not found in the table; otherwise the result is the number of zip
			// entries visited.
			cnt = -1;
		} else {
			InputStream instream = resourceContext.getResources().openRawResource(rawResId);
			
			try {
				instream.skip(entry.offset);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			byte[] buffer = new byte[1024];
	        
	        // The zip is read straight from the resource stream, starting at the entry's offset.
	        ZipInputStream zis = new ZipInputStream(instream);
	        ZipEntry ze = null;
	        
	        int count = 0;
	        
			try {
				ze = zis.getNextEntry();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			while (ze != null) {
				
				try {
				
				String fileName = ze.getName();
				String savefileName = fileName;
				
				if( hashName ) 
					savefileName = loadRawFile.getMD5String(fileName);	// take the hash name
	
				Log.d(logTag," Zip entry file: " + fileName + ". Save name: " + savefileName );
					
				// Counted before the write, so entries kept unchanged because overwrite is false
				// still count.
				cnt++;

	            // Entry names containing slashes need those subfolders to exist already; a failed
	            // open is caught below and ends the loop.
	            File file = new File( sdOutPath + "/" + savefileName );

	            if( !file.exists() || overwrite ) {
	            	
	            	FileOutputStream fos = new FileOutputStream(file);
	                count = 0;
	                // A read returns -1 at the end of the current zip entry, not at the end of the
	                // whole zip.
	                while ((count = zis.read(buffer, 0, buffer.length)) > -1) {
		                fos.write(buffer, 0, count);
	                }
	            	fos.close();
	            	
	            }
	            
	            // The current entry is closed before moving to the next, so getNextEntry starts at
	            // the next entry's header.
	            zis.closeEntry();
	            ze = zis.getNextEntry();
				
				} catch( Exception e ) {
					// the entry cannot be advanced past a failure, so stop here
					break;
				}
	
	        }
	        
			
	        try {
	        	zis.close();
	        	instream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    
	        Log.d(logTag,"## unZipFiles Done! numFiles = " + cnt );
		
		}

		return cnt;
	}
	
	// for an individual file
	public static boolean writeToFileOne( String path, String outPath ) {
		
		RawEntry entry = null;
		
    	for( int i = 0; i < entries.size(); i++ ) {
    		try {
	    		RawEntry candidate = entries.get(i);
	    		
	    		if( path.equals(candidate.folder + "/" + candidate.fileName) ) {
	    			entry = candidate;
	    			break;
	    		}
    		} catch( Exception e ) {
    			e.printStackTrace();
    			continue;
    		}
    		
    	}
    	
		try {
			if( entry != null ) {
				
		    	// Holds the whole entry in memory at once; writeToFile streams the same bytes in
		    	// 4096-byte chunks instead.
		    	byte[] data = getBytes( entry.offset, entry.length );
				FileOutputStream fout = new FileOutputStream(new File(outPath));
				fout.write(data,0,entry.length);
				fout.close();
				return true;
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
    
        // False when no entry matches or the file could not be written whole.
        return false;
	}
	
	
	
	public static boolean writeToFile( String path, String outPath ) {
		
		RawEntry entry = null;
		
    	for( int i = 0; i < entries.size(); i++ ) {
    		try {
	    		RawEntry candidate = entries.get(i);
	    		
	    		if( path.equals(candidate.folder + "/" + candidate.fileName) ) {
	    			entry = candidate;
	    			break;
	    		}
    		} catch( Exception e ) {
    			e.printStackTrace();
    			continue;
    		}
    		
    	}
    	
		try {
			if( entry != null ) {
				
				byte[] buf = new byte[4096];
				
				FileOutputStream fout = new FileOutputStream(new File(outPath));
				
				InputStream fin = resourceContext.getResources().openRawResource(rawResId);
				fin.skip(entry.offset);
				
				int readLen = 0;
				
				while( readLen < entry.length ) {
					// Each read asks for at most 4096 bytes, e.g. a length of 10000 gives requests
					// of 4096, 4096 and 1808.
					int nRead = entry.length - readLen;
					
					if( nRead > 4096 ) nRead = 4096;
					
					// A read may return fewer bytes than asked, so the loop advances by the count
					// actually read.
					nRead = fin.read(buf, 0, nRead);

					fout.write(buf, 0, nRead );
					
					readLen += nRead;
				}
				
				fout.close();
				fin.close();
				return true;
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
    
        // False when no entry matches or the file could not be written whole.
        return false;
	}
	
	// look up by folder and file name
	public static byte [] getDataPath( String folder, String fName ) {
		
		RawEntry entry = null;

    	for( int i = 0; i < entries.size(); i++ ) {
    		RawEntry candidate = entries.get(i);
    		if( candidate.folder.equals(folder) && 
    				candidate.fileName.equals(fName) ) {
    			entry = candidate;
    			break;
    		}
    	}
    	
		// Null both when nothing matches and when getBytes fails to read.
		return (entry == null ? null : getBytes( entry.offset, entry.length ));
	}
	
	// assume path = folder/file
	public static byte [] getDataPath( String path ) {
		
		RawEntry entry = null;

    	for( int i = 0; i < entries.size(); i++ ) {
    		RawEntry candidate = entries.get(i);
    		if( path.equals(candidate.folder + "/" + candidate.fileName) ) {
    			entry = candidate;
    			break;
    		}
    	}
    	
		return (entry == null ? null : getBytes( entry.offset, entry.length ));
	}
	
	
	
	/**
	 * Reopens the resource for every call, so reads never depend on a stream's earlier position.
	 */
	private static byte [] getBytes( int offset, int length ) {
		byte[] temp = null;
		
		try (InputStream instream = resourceContext.getResources().openRawResource(rawResId)) {
			instream.skip(offset);
			temp = new byte[length];
			new DataInputStream(instream).readFully(temp, 0, length);
		} catch (IOException e) {
			e.printStackTrace();
			temp = null;
		}
		return temp;
	}
	
	// little-endian 32-bit int
	public static int bytes2Int( byte[] buf, int off ) {
		// Byte 0 is the lowest: 0x10 0x00 0x00 0x00 gives 16, and 0x00 0x01 0x00 0x00 gives 256.
		return (buf[off]&0xff) + 
		((buf[off+1]&0xff)<<8) +
		((buf[off+2]&0xff)<<16) + 
		((buf[off+3]&0xff)<<24)
		;
	}
	
	
}
