package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon the server hands out at login: its number, title, item name and description,
 * status and the time it can be used in.
 */
public class Announcement implements Parcelable {
    private final String coupon_no;
    private final String title;
    private final String item_name;
    private final String item_desc;
    private final int coupon_status;
    private final String used_begin_time;
    private final String used_end_time;

    public Announcement(String coupon_no, String title, String item_name, String item_desc, int coupon_status,
                        String used_begin_time, String used_end_time) {
        this.coupon_no = coupon_no;
        this.title = title;
        this.item_name = item_name;
        this.item_desc = item_desc;
        this.coupon_status = coupon_status;
        this.used_begin_time = used_begin_time;
        this.used_end_time = used_end_time;
    }

    /**
     * Reads the fields in writeToParcel's order: four strings, the int status, then two strings.
     * Change both methods together.
     */
    protected Announcement(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt(),
                in.readString(), in.readString());
    }

    public static final Creator<Announcement> CREATOR = new Creator<Announcement>() {
        @Override
        public Announcement createFromParcel(Parcel in) {
            return new Announcement(in);
        }

        @Override
        public Announcement[] newArray(int size) {
            return new Announcement[size];
        }
    };

    /**
     * The code is the coupon number.
     */
    public String getCode() {
        return coupon_no;
    }

    public String getTitle() {
        return title;
    }

    /**
     * getContent gives the item name and getContentExtra gives the item description.
     */
    public String getContent() {
        return item_name;
    }

    public String getContentExtra() {
        return item_desc;
    }

    /**
     * Both times are kept as the strings the server sent; nothing here parses them.
     */
    public String getStartTime() {
        return used_begin_time;
    }

    public String getEndTime() {
        return used_end_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coupon_no);
        dest.writeString(title);
        dest.writeString(item_name);
        dest.writeString(item_desc);
        dest.writeInt(coupon_status);
        dest.writeString(used_begin_time);
        dest.writeString(used_end_time);
    }
}
