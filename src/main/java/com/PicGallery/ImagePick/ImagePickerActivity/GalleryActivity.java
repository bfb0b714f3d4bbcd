package com.PicGallery.ImagePick.ImagePickerActivity;

import android.app.Activity;

/**
 * The photo picker screen. placeholder: filled by the photo picker issue.
 */
public class GalleryActivity extends Activity {
}
