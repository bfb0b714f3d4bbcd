/*
 * Sets two root paths in init, one on external storage under the given folder name and one in the
 * app's internal files folder, and then makes the same subfolders under each; init must run before
 * createSaveFolder.
 */
package com.fentebex.makeup.instaface.libapi;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders. init must run first: EXTRA_ROOT is the app's folder on external storage and
 * appPath its internal files folder, both ending in '/'.
 */
public class SysHelper {
    public static String EXTRA_ROOT = "";
    public static String appPath = "";

    public static void init(Context context, String folderName) {
        EXTRA_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName + "/";
        appPath = context.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * Creates each subfolder under both roots.
     */
    public static void createSaveFolder(String[] folders) {
        for (String folder : folders) {
            // mkdirs also makes missing parents, and its false result for a folder that already
            // exists is ignored.
            new File(appPath + folder).mkdirs();
            new File(EXTRA_ROOT + folder).mkdirs();
        }
    }
}
