package com.yubitu.android.YouFace;

/**
 * Replacement for the maker's face library. placeholder: filled by the native issue.
 */
public class NativeFunc {
    public static void setCacheFolder(String path) { // placeholder
    }

    public static void onStartEditor(int mode) { // placeholder
    }

    public static void onEndEditor(int commit) { // placeholder
    }

    public static void onEndSubMode(int commit) { // placeholder
    }
}
