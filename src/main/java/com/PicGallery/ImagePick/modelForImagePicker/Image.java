package com.PicGallery.ImagePick.modelForImagePicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked image. placeholder: filled by the photo picker issue.
 */
public class Image implements Parcelable {
    public String getPath() { // placeholder
        return null;
    }

    @Override
    public int describeContents() { // placeholder
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { // placeholder
    }
}
