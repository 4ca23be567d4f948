/*
 * Carries the fields of a payment order so they can travel between components inside a Parcel.
 * Callers set the public fields directly. writeToParcel and readFromParcel move them in one fixed
 * order, which differs from the declaration order.
 */
package com.obratix.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class PayRequest implements Parcelable {

    public String out_trade_no;
    public long timestemp;
    public String game_id;
    public String merchant_id;
    public String channel_id;
    public int money;
    public String zone_id;
    public String item_name;
    public String item_desc;
    public String extension_info;
    public String sign;
    public String token;
    public int game_money;
    public String role;
    public String version;
    public String order_sign;
    public long uid;
    public String username;
    public String notify_url;
    public String product_id;

    /**
     * Declared with the raw Creator type, so createFromParcel and newArray return Object and
     * delegate to the typed createPayRequest and createArray. The field type still exposes it as
     * Creator<PayRequest>.
     */
    public static final Creator<PayRequest> CREATOR = new Creator() {
        public PayRequest createPayRequest(Parcel in) {
            return new PayRequest(in);
        }

        public PayRequest[] createArray(int size) {
            return new PayRequest[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return createPayRequest(in);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };

    public PayRequest() {
    }

    private PayRequest(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in the same order, and with the same types, as writeToParcel. Adding, removing or
     * reordering a field on one side only moves every later read onto the wrong data.
     */
    private void readFromParcel(Parcel in) {
        uid = in.readLong();
        username = in.readString();
        role = in.readString();
        out_trade_no = in.readString();
        channel_id = in.readString();
        merchant_id = in.readString();
        version = in.readString();
        money = in.readInt();
        game_money = in.readInt();

        token = in.readString();
        game_id = in.readString();
        zone_id = in.readString();
        timestemp = in.readLong();
        item_name = in.readString();
        item_desc = in.readString();
        extension_info = in.readString();
        sign = in.readString();
        order_sign = in.readString();
        notify_url = in.readString();
        product_id = in.readString();
    }



    /**
     * Returns zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is not used. money and game_money are written as ints, uid and
        // timestemp as longs, and every other field as a string, which may be null.
        parcel.writeLong(uid);
        parcel.writeString(username);
        parcel.writeString(role);
        parcel.writeString(out_trade_no);
        parcel.writeString(channel_id);
        parcel.writeString(merchant_id);
        parcel.writeString(version);
        parcel.writeInt(money);
        parcel.writeInt(game_money);

        parcel.writeString(token);
        parcel.writeString(game_id);
        parcel.writeString(zone_id);
        parcel.writeLong(timestemp);
        parcel.writeString(item_name);
        parcel.writeString(item_desc);
        parcel.writeString(extension_info);
        parcel.writeString(sign);
        parcel.writeString(order_sign);
        parcel.writeString(notify_url);
        parcel.writeString(product_id);

    }
}
