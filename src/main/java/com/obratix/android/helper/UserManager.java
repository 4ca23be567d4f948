/*
 * Keeps one process-wide UserManager that wraps four stores built from a Context: a user store for
 * the logged-in account, a tourist store, an account store and a user-info cache store. init must
 * run before any other instance method, because every store field stays null until then.
 * saveAuthUser and updateUser turn an ObraTixAuth into a UserParcelable and persist it, while each
 * remaining method passes straight through to a single store.
 */
package com.obratix.android.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.model.AccountStore;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.model.UserinfoCacheStore;

public class UserManager {

	private Context context;
	/**
	 * volatile is required for the double-checked locking in getInstance, so no thread sees a
	 * half-built instance.
	 */
	private volatile static UserManager instance;

	private UserStore userStore;
	private TouristUserStore sessionStore;
	private AccountStore deviceStore;
	/**
	 * Holds the UserinfoCacheStore despite its name; saveUser, updateAccount and saveAccount all
	 * go to it.
	 */
	private UserinfoCacheStore accountStore;
	public static UserManager getInstance() {
		if (instance == null) {
			synchronized (UserManager.class) {
				if (instance == null) {
					instance = new UserManager();
				}
			}
		}
		return instance;
	}
	/**
	 * Returns the static instance rather than this; the two are the same object when reached
	 * through getInstance. Calling it again replaces all four stores with ones bound to the new
	 * context.
	 */
	public UserManager init(Context context) {
		synchronized (UserManager.class) {
			this.context = context;
			userStore = new UserStore(this.context);
			sessionStore = new TouristUserStore(this.context);
			deviceStore = new AccountStore(this.context);
			accountStore = new UserinfoCacheStore(this.context);
		}
		return instance;
	}
	
	/**
	 * 保存登陆的用户
	 * @param auth
	 * @param accountName 有值时表示帐号名，可为null
	 * @param originalPwd 有值时表示原始密码，可为null
	 */
	public void saveAuthUser(ObraTixAuth auth,String accountName,String originalPwd){
		UserParcelable user = new UserParcelable();
		// mMid, mExpires and mLongExpires are parsed with Long.parseLong only when non-empty;
		// non-numeric text throws NumberFormatException.
		if (!TextUtils.isEmpty(auth.mMid))
			user.uid_long = Long.parseLong(auth.mMid);
		if (accountName != null)
			user.username = accountName;
		if (auth.mUName != null)
			user.nickname = auth.mUName;
		user.access_token = auth.mAccessKey;
		user.refresh_token = auth.mAccessKey;
		if (!TextUtils.isEmpty(auth.mExpires))
			user.expire_in = Long.parseLong(auth.mExpires);
		if (!TextUtils.isEmpty(auth.mLongExpires))
			user.long_expire_in = Long.parseLong(auth.mLongExpires);
		user.avatar = auth.mAvatar;
		user.s_avatar = auth.mBig_Avatar;
		user.realname_verified = auth.realname_verified;
		user.h5_paid_download = auth.h5_paid_download;
		user.h5_paid_download_sameSign = auth.h5_paid_download_sameSign;
		// Only a non-null original password is written, into both password fields; null leaves
		// both unset.
		if (originalPwd != null) {
			user.original_password = originalPwd;
			user.password = originalPwd;
		}
		user.last_login_time = SdkConfigManager.getServerTime();
		userStore.saveUser(user);
		// The user is reloaded right after saving; the loaded value is not used here.
		userStore.load();
	}
	public void saveUser(UserParcelable user){
		accountStore.cacheUser(user);
	}

	public void updateUser(UserParcelable userToUpdate,ObraTixAuth auth){
		// Starts from the stored user, so fields not set here keep their saved values. Tokens and
		// expiry come from userToUpdate, profile fields only when auth is given, and unlike
		// saveAuthUser a null auth.mUName is copied as is.
		UserParcelable user = userStore.load();
		user.access_token = userToUpdate.access_token;
		user.refresh_token = userToUpdate.access_token;
		user.expire_in = userToUpdate.expire_in;
		user.long_expire_in = userToUpdate.long_expire_in;
		user.last_login_time = SdkConfigManager.getServerTime();
		if (null != auth) {
			user.nickname = auth.mUName;
			user.avatar = auth.mAvatar;
			user.s_avatar = auth.mBig_Avatar;
			user.realname_verified = auth.realname_verified;
			user.h5_paid_download = auth.h5_paid_download;
			user.h5_paid_download_sameSign = auth.h5_paid_download_sameSign;
			if (!TextUtils.isEmpty(auth.mMid))
				user.uid_long = Long.parseLong(auth.mMid);
		}
		userStore.saveUser(user);
	}

	public void clearSession(){
		sessionStore.clearTouristUser();
	}
	
	public void updateAccount(UserParcelable user, ObraTixAuth auth) {
		accountStore.refreshAccount(user, auth);
	}
	
	public void saveAccount(UserParcelable user,ObraTixAuth auth){
		accountStore.addAccount(user,auth);
	}
	
}
