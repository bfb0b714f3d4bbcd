/*
 * Carries one image path between activities as a Parcelable, the form that
 * getParcelableArrayListExtra needs.
 */
package com.PicGallery.ImagePick.modelForImagePicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image file that the picker hands back.
 */
public class Image implements Parcelable {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The path is the only field, so createFromParcel reads back a single string in the same
        // order.
        dest.writeString(path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
