package com.obratix.android.model;

import java.io.Serializable;

/**
 * A logged-in account as UserStore keeps it. Times are server time in milliseconds; the tokens
 * count as valid while the server time is below expire_in (long_expire_in for the long token).
 */
public class UserParcelable implements Serializable {
    /**
     * Instances are serialized inside UserinfoCache; changing this makes the stored cache
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    public long uid_long;
    public String username;
    public String nickname;
    public String password;
    public String original_password;
    public String remember_passwrod;
    public String access_token;
    public String refresh_token;
    public String avatar;
    public String s_avatar;
    public long expire_in;
    public long long_expire_in;
    public long last_login_time;
    public int realname_verified;
    /**
     * -1: the server sent no value (as in ObraTixAuth).
     */
    public int h5_paid_download = -1;
    /**
     * Also -1 when the server sent nothing; UserStore.load falls back to -1 for both flags.
     */
    public int h5_paid_download_sameSign = -1;
    public String activation;
}
