package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's RSA public key (PEM body) and the hash put before the password it encrypts.
 */
public class RsaConfig implements Parcelable {
    public String publicKey;
    /**
     * The hash goes in front of the password, so both are encrypted together.
     */
    public String hash;
    public int timestamp;

    public RsaConfig() {
    }

    /**
     * Reads in writeToParcel's order: key, hash, then the int timestamp.
     */
    protected RsaConfig(Parcel in) {
        publicKey = in.readString();
        hash = in.readString();
        timestamp = in.readInt();
    }

    public static final Creator<RsaConfig> CREATOR = new Creator<RsaConfig>() {
        @Override
        public RsaConfig createFromParcel(Parcel in) {
            return new RsaConfig(in);
        }

        @Override
        public RsaConfig[] newArray(int size) {
            return new RsaConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publicKey);
        dest.writeString(hash);
        dest.writeInt(timestamp);
    }
}
