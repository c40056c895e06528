/*
 * Carries one video wallpaper and parcels it field by field. writeToParcel and the Parcel
 * constructor must list the same fields in the same order, CREATOR wraps that constructor, and the
 * getters expose the values. The boolean travels as an int, and the star count and resType as
 * ints, between the strings.
 */
package com.sytenia.metawp.http.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动态（视频）壁纸（服务端 JSON 字段同名）
 */
public class DynamicWallpaperBean implements Parcelable {

    private String wallpaperId;
    private String name;
    private String url;
    private String thumbnailUrl;
    private boolean payRequired;
    private String videoUrl;
    private String imageUrl;
    private String author;
    private String avatar;
    private String description;
    private int starCount;
    private int resType;

    /**
     * Read order mirrors writeToParcel. For example, payRequired is the fifth value, so it must
     * come right after thumbnailUrl in both methods.
     */
    public DynamicWallpaperBean(Parcel in) {
        wallpaperId = in.readString();
        name = in.readString();
        url = in.readString();
        thumbnailUrl = in.readString();
        // Stored as 1 or 0, and any non-zero value reads back as true.
        payRequired = in.readInt() != 0;
        videoUrl = in.readString();
        imageUrl = in.readString();
        author = in.readString();
        avatar = in.readString();
        description = in.readString();
        starCount = in.readInt();
        resType = in.readInt();
    }

    /**
     * Android calls this to rebuild instances and arrays of them from a parcel.
     */
    public static final Creator<DynamicWallpaperBean> CREATOR = new Creator<DynamicWallpaperBean>() {
        @Override
        public DynamicWallpaperBean createFromParcel(Parcel in) {
            return new DynamicWallpaperBean(in);
        }

        @Override
        public DynamicWallpaperBean[] newArray(int size) {
            return new DynamicWallpaperBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wallpaperId);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(thumbnailUrl);
        // Pairs with the constructor's readInt() != 0: true is written as 1 and false as 0.
        dest.writeInt(payRequired ? 1 : 0);
        dest.writeString(videoUrl);
        dest.writeString(imageUrl);
        dest.writeString(author);
        dest.writeString(avatar);
        dest.writeString(description);
        dest.writeInt(starCount);
        dest.writeInt(resType);
    }

    public String getWallpaperId() {
        return wallpaperId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isPayRequired() {
        return payRequired;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDescription() {
        return description;
    }

    public int getStarCount() {
        return starCount;
    }

    public int getResType() {
        return resType;
    }
}
