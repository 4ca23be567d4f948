package com.obratix.android.model;

import java.io.Serializable;

/**
 * A solved captcha as it goes with a login or code request: its type, the image captcha's token
 * and typed code, or the geetest challenge/validate/seccode/user id, and the ctoken of the
 * captcha session.
 */
public class CaptchModel implements Serializable {
    /**
     * A fixed id keeps stored copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String captcha_type;
    private String image_token;
    private String captcha_code;
    private String challenge;
    private String validate;
    private String seccode;
    private String gt_user_id;
    private String ctoken;

    /**
     * Depending on captcha_type, either the image fields or the geetest fields are filled; the
     * rest may be null.
     */
    public CaptchModel(String captcha_type, String image_token, String captcha_code, String challenge,
                       String validate, String seccode, String gt_user_id, String ctoken) {
        this.captcha_type = captcha_type;
        this.image_token = image_token;
        this.captcha_code = captcha_code;
        this.challenge = challenge;
        this.validate = validate;
        this.seccode = seccode;
        this.gt_user_id = gt_user_id;
        this.ctoken = ctoken;
    }

    /**
     * An image captcha still to be solved: its type and the ctoken its image is fetched with.
     */
    public CaptchModel(String captcha_type, String ctoken) {
        // Every other field stays null. Apart from setCaptcha_type there are no setters, so a
        // solved captcha needs the full constructor.
        this.captcha_type = captcha_type;
        this.ctoken = ctoken;
    }

    public String getCaptcha_type() {
        return captcha_type;
    }

    public void setCaptcha_type(String captcha_type) {
        this.captcha_type = captcha_type;
    }

    public String getImage_token() {
        return image_token;
    }

    public String getCaptcha_code() {
        return captcha_code;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getValidate() {
        return validate;
    }

    public String getSeccode() {
        return seccode;
    }

    public String getGt_user_id() {
        return gt_user_id;
    }

    public String getCtoken() {
        return ctoken;
    }
}
