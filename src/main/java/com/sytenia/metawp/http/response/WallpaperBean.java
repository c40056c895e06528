/*
 * Carries one static wallpaper, theme wallpaper or AI work between pages as a Parcelable. Unlike
 * the other response beans, it can also be filled through setters. writeToParcel and the Parcel
 * constructor pair up field by field in one fixed order, and CREATOR builds instances from that
 * constructor. The setters cover the identifying, display and state fields, so code can also fill
 * in an item by hand after it exists.
 */
package com.sytenia.metawp.http.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 静态壁纸、主题壁纸与 AI 作品（服务端 JSON 字段同名）
 */
public class WallpaperBean implements Parcelable {

    private String id;
    private String name;
    private String url;
    private int catId;
    private String previewUrl;
    private boolean payRequired;
    private String thumbnailUrl;
    private String description;
    private int starCount;
    private String imageUrl;
    private String videoUrl;
    private int resType;
    private long createTime;
    /**
     * Written to the parcel with the rest, so the flag survives passing the item to another page.
     */
    private boolean previewed;

    /**
     * Reads must match writeToParcel one for one. For example, catId is the fourth value in both
     * methods; moving it in only one of them shifts every field after it.
     */
    public WallpaperBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        catId = in.readInt();
        previewUrl = in.readString();
        // Booleans travel as ints: 1 for true, and any non-zero value reads back as true.
        payRequired = in.readInt() != 0;
        thumbnailUrl = in.readString();
        description = in.readString();
        starCount = in.readInt();
        imageUrl = in.readString();
        videoUrl = in.readString();
        resType = in.readInt();
        // Read with readLong to match writeLong; reading it as an int would misalign the final
        // flag.
        createTime = in.readLong();
        previewed = in.readInt() != 0;
    }

    /**
     * Android calls this to rebuild instances and arrays of them from a parcel.
     */
    public static final Creator<WallpaperBean> CREATOR = new Creator<WallpaperBean>() {
        @Override
        public WallpaperBean createFromParcel(Parcel in) {
            return new WallpaperBean(in);
        }

        @Override
        public WallpaperBean[] newArray(int size) {
            return new WallpaperBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor, and the two must change
        // together.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(catId);
        dest.writeString(previewUrl);
        dest.writeInt(payRequired ? 1 : 0);
        dest.writeString(thumbnailUrl);
        dest.writeString(description);
        dest.writeInt(starCount);
        dest.writeString(imageUrl);
        dest.writeString(videoUrl);
        dest.writeInt(resType);
        dest.writeLong(createTime);
        dest.writeInt(previewed ? 1 : 0);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getCatId() {
        return catId;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public boolean isPayRequired() {
        return payRequired;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getStarCount() {
        return starCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getResType() {
        return resType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPreviewed(boolean previewed) {
        this.previewed = previewed;
    }
}
