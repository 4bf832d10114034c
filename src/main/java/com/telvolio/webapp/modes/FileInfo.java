/*
 * Describes one file to fetch: its remote url, a save directory and a save name. Gson fills the
 * url and name from the JSON keys "url" and "name". fileSavePath has no annotation, so it matches
 * by its field name. The object can be passed between Android components as a Parcelable, writing
 * and reading the three strings in one fixed order.
 */
package com.telvolio.webapp.modes;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FileInfo implements Parcelable {

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
    @SerializedName("url")
    private String fileUrl;
    private String fileSavePath;
    @SerializedName("name")
    private String fileSaveName;

    /**
     * Reads in the same order writeToParcel writes: url, path, name. Reordering one side without
     * the other swaps the values.
     */
    protected FileInfo(Parcel in) {
        fileUrl = in.readString();
        fileSavePath = in.readString();
        fileSaveName = in.readString();
    }

    /**
     * Leaves fileSavePath null, so it must be set before anything needs a save directory.
     */
    public FileInfo(String fileUrl, String fileSaveName) {
        this.fileUrl = fileUrl;
        this.fileSaveName = fileSaveName;
    }

    public FileInfo(String fileUrl, String fileSavePath, String fileSaveName) {
        this.fileUrl = fileUrl;
        this.fileSavePath = fileSavePath;
        this.fileSaveName = fileSaveName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileSaveName() {
        return fileSaveName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileSaveName(String fileSaveName) {
        this.fileSaveName = fileSaveName;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileUrl);
        dest.writeString(fileSavePath);
        dest.writeString(fileSaveName);
    }
}
