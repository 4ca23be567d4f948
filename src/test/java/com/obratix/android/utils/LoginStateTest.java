package com.obratix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login state as SdkUtils reads it from the stores: an account with a live token, one whose
 * tokens ran out, logout, and the tourist.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {
    /**
     * Expiry fields are compared with getServerTime(), taken here in milliseconds.
     */
    private static final long HOUR = 3600 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final SdkUtils sdk = new SdkUtils();

    /**
     * expireIn sets the access token's expiry and longExpireIn the long one; the access and
     * refresh tokens are the same string.
     */
    private void storeUser(long expireIn, long longExpireIn, int realNameVerified) {
        UserParcelable user = new UserParcelable();
        user.uid_long = 1001;
        user.username = "player";
        user.nickname = "Player One";
        user.password = "secret";
        user.access_token = "token-1";
        user.refresh_token = "token-1";
        user.expire_in = expireIn;
        user.long_expire_in = longExpireIn;
        user.last_login_time = SdkConfigManager.getServerTime();
        user.realname_verified = realNameVerified;
        new UserStore(context).saveUser(user);
    }

    @Test
    public void accountWithLiveTokenIsLoggedIn() {
        long now = SdkConfigManager.getServerTime();
        // Both expiries lie ahead: status 1001, and realname_verified 1 counts as verified.
        storeUser(now + HOUR, now + 24 * HOUR, 1);

        assertTrue(sdk.checkIsLogined(context));
        assertEquals(1001, sdk.checkLoginedStatus(context));
        assertTrue(sdk.isRealNameAuth(context));
        // the single fields SdkUtils reads by key
        UserParcelable read = sdk.getUserParcelable(context);
        assertEquals(1001, read.uid_long);
        assertEquals("player", read.username);
        assertEquals(now + HOUR, read.expire_in);
        assertEquals("token-1", read.access_token);
    }

    @Test
    public void expiredTokensEndTheLogin() {
        long now = SdkConfigManager.getServerTime();
        // With only the long expiry ahead the status is 1002. It counts as logged out, and
        // real-name auth turns false even with realname_verified 1.
        storeUser(now - HOUR, now + HOUR, 1);
        assertFalse(sdk.checkIsLogined(context));
        assertEquals(1002, sdk.checkLoginedStatus(context));
        assertFalse(sdk.isRealNameAuth(context));

        // With both expiries past, the status is 1003.
        storeUser(now - 2 * HOUR, now - HOUR, 1);
        assertEquals(1003, sdk.checkLoginedStatus(context));
    }

    @Test
    public void logoutKeepsTheAccountButNotItsToken() {
        long now = SdkConfigManager.getServerTime();
        storeUser(now + HOUR, now + 24 * HOUR, 1);

        sdk.loginoutUser(context);

        assertFalse(sdk.checkIsLogined(context));
        // 1004 is the status after logout; the stored account keeps its name and password.
        assertEquals(1004, sdk.checkLoginedStatus(context));
        UserParcelable kept = new UserStore(context).load();
        assertEquals(1001, kept.uid_long);
        assertEquals("player", kept.username);
        assertEquals("secret", kept.password);
        assertNull(kept.access_token);
    }

    @Test
    public void touristCountsOnlyWhileMarkedLoggedIn() {
        assertFalse(sdk.checkIsTouristLogined(context));

        long now = SdkConfigManager.getServerTime();
        TouristUserParceable tourist = new TouristUserParceable();
        tourist.uid_long = 2002;
        tourist.access_token = "tourist-token";
        tourist.expire_in = now + HOUR;
        tourist.long_expire_in = now + 24 * HOUR;
        new TouristUserStore(context).saveTouristUser(tourist);

        // A stored tourist can be renewed, but counts as logged in only after loginTourist. Its
        // login never counts as an account login.
        assertTrue(sdk.checkIsTouristReToken(context));
        assertFalse(sdk.checkIsTouristLogined(context));
        sdk.loginTourist(context);
        assertTrue(sdk.checkIsTouristLogined(context));
        assertFalse(sdk.checkIsLogined(context));

        // loginout drops the tourist's logged-in mark but keeps the record, so it stays renewable.
        sdk.loginout(context);
        assertFalse(sdk.checkIsTouristLogined(context));
        assertTrue(sdk.checkIsTouristReToken(context));
    }
}
