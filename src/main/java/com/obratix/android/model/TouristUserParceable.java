package com.obratix.android.model;

import java.io.Serializable;

/**
 * The tourist (guest) account as TouristUserStore keeps it; is_login tells whether the tourist
 * is the one logged in.
 */
public class TouristUserParceable implements Serializable {
    /**
     * Changing this makes tourists already stored by TouristUserStore unreadable; renaming a field
     * loses its stored value.
     */
    private static final long serialVersionUID = 1L;

    public long uid_long;
    public String nickname;
    public String access_token;
    public String refresh_token;
    public String avatar;
    public String s_avatar;
    public boolean is_login;
    public long expire_in;
    public long long_expire_in;
    public long last_login_time;
    public int realname_verified;
    public String activation;
}
