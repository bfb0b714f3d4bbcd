package com.fentebex.makeup.instaface;

import android.app.Activity;

/**
 * The makeup editor screen. placeholder: filled by the makeup editor issue.
 */
public class MainMakeupActivity extends Activity {
    public static class MainStrinData { // placeholder
        public int index;
        public String filePath;
    }
}
