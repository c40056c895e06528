/*
 * A fixed record of one image or video found on the device, passed between pages as a Parcelable.
 * Every field is final and set once, either by the public constructor or by the parcel
 * constructor, which reads the values in the order writeToParcel writes them. The getters return
 * the values, getSizeValue returns the size as a float for formatting, and toString prints every
 * field.
 */
package com.sytenia.metawp.mvc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 本地相册中的一张图片或一段视频（由 MediaLoader 从 MediaStore 读出）
 */
public class LocalMediaBean implements Parcelable {

    private final long id;
    private final String path;
    private final String name;
    private final String mimeType;
    /** Bucket (folder) name, e.g. "Camera". */
    private final String folder;
    /** Time taken or added, in milliseconds since the epoch. */
    private final long date;
    /** Video length in milliseconds; 0 for an image. */
    private final long duration;
    /** File size in bytes. */
    private final long size;

    /**
     * Takes the values as given, with no checks; null strings are kept and also parcel as null.
     */
    public LocalMediaBean(long id, String path, String name, String mimeType, String folder,
                          long date, long duration, long size) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.mimeType = mimeType;
        this.folder = folder;
        this.date = date;
        this.duration = duration;
        this.size = size;
    }

    /**
     * Protected, so the rebuild goes through CREATOR or a subclass. The order is the id, then four
     * strings, then date, duration and size, exactly as writeToParcel writes them.
     */
    protected LocalMediaBean(Parcel in) {
        id = in.readLong();
        path = in.readString();
        name = in.readString();
        mimeType = in.readString();
        folder = in.readString();
        date = in.readLong();
        duration = in.readLong();
        size = in.readLong();
    }

    /**
     * Android calls this to rebuild instances and arrays of them from a parcel.
     */
    public static final Creator<LocalMediaBean> CREATOR = new Creator<LocalMediaBean>() {
        @Override
        public LocalMediaBean createFromParcel(Parcel in) {
            return new LocalMediaBean(in);
        }

        @Override
        public LocalMediaBean[] newArray(int size) {
            return new LocalMediaBean[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }

    public long getDate() {
        return date;
    }

    public long getDuration() {
        return duration;
    }

    /** The file size in bytes, as a float (for SizeFormatter.format). */
    public float getSizeValue() {
        // Widened from long to float, which is exact only up to 2^24 bytes. For example,
        // 16,777,217 bytes becomes 16,777,216, a difference a formatted size does not show.
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(mimeType);
        dest.writeString(folder);
        dest.writeLong(date);
        dest.writeLong(duration);
        dest.writeLong(size);
    }

    @NonNull
    @Override
    public String toString() {
        // Lists every field, mimeType included, for logging.
        return "LocalMediaBean{id=" + id + ", path='" + path + "', name='" + name + "', mimeType='" + mimeType
                + "', folder='" + folder + "', date=" + date + ", duration=" + duration + ", size=" + size + '}';
    }
}
