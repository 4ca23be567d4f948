package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The notice shown before login: has_notice 1 shows it, as text (type 1) or an image (type 2);
 * open_login 1 lets the player close it and go on to login.
 */
public class NoticeInfo implements Parcelable {
    private final int code;
    private final String message;
    private final int open_login;
    private final int has_notice;
    private final String title;
    private final int type;
    private final String image_url;
    private final String content;
    private final long start_time;
    private final long end_time;

    public NoticeInfo(int code, String message, int open_login, int has_notice, String title, int type,
                      String image_url, String content, long start_time, long end_time) {
        this.code = code;
        this.message = message;
        this.open_login = open_login;
        this.has_notice = has_notice;
        this.title = title;
        this.type = type;
        this.image_url = image_url;
        this.content = content;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    /**
     * Reads in writeToParcel's order: int, string, two ints, string, int, two strings, two longs.
     * Change both methods together.
     */
    protected NoticeInfo(Parcel in) {
        this(in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readString(), in.readInt(),
                in.readString(), in.readString(), in.readLong(), in.readLong());
    }

    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel in) {
            return new NoticeInfo(in);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };

    /**
     * 1 means the notice is shown.
     */
    public int getShowFlag() {
        return has_notice;
    }

    /**
     * Reads open_login: 1 lets the player close the notice and go on to login.
     */
    public int getClosable() {
        return open_login;
    }

    /**
     * 1 means text in getContent, 2 means an image at getImageUrl.
     */
    public int getContentType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return image_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeInt(open_login);
        dest.writeInt(has_notice);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(image_url);
        dest.writeString(content);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
    }
}
