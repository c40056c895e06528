/*
 * Holds one AI-generated item and lets it pass between components as a Parcelable. writeToParcel
 * writes the fields in one fixed order, and the Parcel constructor, called through CREATOR, reads
 * them back in that same order. Apart from that constructor, nothing here sets the fields, and the
 * getters only read them.
 */
package com.sytenia.metawp.http.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AI 生成的图片（服务端 JSON 字段同名）
 */
public class AIResEntity implements Parcelable {

    private String id;
    private String name;
    private String description;
    private String url;
    private String originUrl;
    private String previewUrl;
    private String thumbUrl;
    private long createTime;
    /**
     * Boxed, so a missing score stays null; writeValue records that null and readValue restores
     * it.
     */
    private Float remarkScore;
    private int resType;

    /**
     * Reads must follow writeToParcel exactly. A new field has to go in at the same position in
     * both methods, or every value after it is read into the wrong field.
     */
    public AIResEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        url = in.readString();
        originUrl = in.readString();
        previewUrl = in.readString();
        thumbUrl = in.readString();
        createTime = in.readLong();
        // readValue also handles the null that writeValue wrote.
        remarkScore = (Float) in.readValue(Float.class.getClassLoader());
        resType = in.readInt();
    }

    /**
     * Android calls this to rebuild instances and arrays of them from a parcel.
     */
    public static final Creator<AIResEntity> CREATOR = new Creator<AIResEntity>() {
        @Override
        public AIResEntity createFromParcel(Parcel in) {
            return new AIResEntity(in);
        }

        @Override
        public AIResEntity[] newArray(int size) {
            return new AIResEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(originUrl);
        dest.writeString(previewUrl);
        dest.writeString(thumbUrl);
        dest.writeLong(createTime);
        dest.writeValue(remarkScore);
        dest.writeInt(resType);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Float getRemarkScore() {
        return remarkScore;
    }

    public int getResType() {
        return resType;
    }
}
