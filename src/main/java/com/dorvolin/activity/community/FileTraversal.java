/*
 * Parcelable record for one album folder: its name and the image paths inside it. writeToParcel
 * and the Parcel constructor use the same order, name first and then the path list, so a change to
 * one must be made in the other. CREATOR rebuilds instances through that constructor.
 */
package com.dorvolin.activity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册文件夹：文件夹名和其中的图片路径
 */
public class FileTraversal implements Parcelable {
    public String filename;
    public List<String> filePaths = new ArrayList<String>();

    public FileTraversal() {
    }

    protected FileTraversal(Parcel in) {
        filename = in.readString();
        // readStringList fills the existing list, which works because the field initializer has
        // already created it.
        in.readStringList(filePaths);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filename);
        dest.writeStringList(filePaths);
    }

    public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
        @Override
        public FileTraversal createFromParcel(Parcel in) {
            return new FileTraversal(in);
        }

        @Override
        public FileTraversal[] newArray(int size) {
            return new FileTraversal[size];
        }
    };
}
