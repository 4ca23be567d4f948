package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's answer to "start captcha": which captcha to show ("1"/"geetest": geetest with
 * challenge, gt, gs and user id; "2"/"img": an image at url with its image token) and the
 * ctoken of the captcha session.
 */
public class CaptchaResult implements Parcelable {
    private final int code;
    private final String message;
    private final String captcha_type;
    private final String image_token;
    private final String url;
    private final String challenge;
    private final String gt_user_id;
    private final String gs;
    private final String gt;
    private final String ctoken;

    public CaptchaResult(int code, String message, String captcha_type, String image_token, String url,
                         String challenge, String gt_user_id, String gs, String gt, String ctoken) {
        this.code = code;
        this.message = message;
        this.captcha_type = captcha_type;
        this.image_token = image_token;
        this.url = url;
        this.challenge = challenge;
        this.gt_user_id = gt_user_id;
        this.gs = gs;
        this.gt = gt;
        this.ctoken = ctoken;
    }

    /**
     * Reads in writeToParcel's order: the int code, then nine strings. Change both methods
     * together.
     */
    protected CaptchaResult(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<CaptchaResult> CREATOR = new Creator<CaptchaResult>() {
        @Override
        public CaptchaResult createFromParcel(Parcel in) {
            return new CaptchaResult(in);
        }

        @Override
        public CaptchaResult[] newArray(int size) {
            return new CaptchaResult[size];
        }
    };

    /**
     * Either spelling of a type can arrive: "1" or "geetest", "2" or "img".
     */
    public String getCaptchaType() {
        return captcha_type;
    }

    public String getChallenge() {
        return challenge;
    }

    /**
     * gt, gs, the challenge and the user id only matter for a geetest captcha.
     */
    public String getGt() {
        return gt;
    }

    public String getGs() {
        return gs;
    }

    public String getUserId() {
        return gt_user_id;
    }

    /**
     * Only set for an image captcha.
     */
    public String getImageUrl() {
        return url;
    }

    /**
     * This is the image token, not the session ctoken; the ctoken is getCaptchaExtra.
     */
    public String getToken() {
        return image_token;
    }

    /**
     * The ctoken, which goes with the solved captcha (CaptchModel's last value).
     */
    public String getCaptchaExtra() {
        return ctoken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(captcha_type);
        dest.writeString(image_token);
        dest.writeString(url);
        dest.writeString(challenge);
        dest.writeString(gt_user_id);
        dest.writeString(gs);
        dest.writeString(gt);
        dest.writeString(ctoken);
    }
}
