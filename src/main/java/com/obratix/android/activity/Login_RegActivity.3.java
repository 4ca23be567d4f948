package com.obratix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.core.AccountRequest;
import com.obratix.android.core.AuthManager;
import com.obratix.android.core.UserCache;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.LicenseStore;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UNamePwdMap;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.model.AccountStore;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.ToastUtils;
import java.util.HashMap;
import java.util.Map;

public class Login_RegActivity extends BaseActivity {

	private View mainContainer;
	UserStore userStore;
	private TouristUserStore touristStore;
	private AccountStore accountStore;
	int loginMode;
	int loginState;
	int pageState;
	Context context;

	InfocReporter eventReporter;
	private ObraTixAuth authInfo;
	String lastAccount;

	String accountName;
	String accountPassword;
	private UserParcelable currentUser;
	UserParcelable cachedUser;

	boolean autoLogin;
	boolean autoLogin2;
	private ObraTixAuth pendingAuth;
	ObraTixAuth renewedAuth;
	Map<String, String> extraParams;
	String captchaToken;

	static private int licenseRequestCode = 9001;

	LicenseStore licenseStore;

	private int authType2;
	private final int captchaRequestCode1;
	private final int captchaRequestCode2;
	private final int captchaRequestCode3;
	private final int captchaRequestCode4;
	private final int captchaRequestCode5;
	private final int captchaRequestCode6;
	private final int captchaDelayMs;



	private void loginByAccessKey(final ObraTixAuth auth, CaptchModel captchModel)
	{
		pendingAuth = auth;
		AccountRequest.requestLogin(auth.mAccessKey,isLoginStatusValid(),false,captchModel,
				new SimpleTaskCallBackListener(context) {
					ObraTixAuth initialAuth = auth;
					@Override
					public void onFailed(Bundle bundle) {
						int errorCode = bundle.getInt("e_code", -1);
						String errorMessage = bundle.getString("message");
						String limitAlertMessage=bundle.getString("limit_alert_message","");
						if(errorCode==-101){//Token失效
							UserParcelable user=userStore.getUser();
							user.access_token=null;
							userStore.saveUser(user);
							ToastUtils.showToast(context, "登录失败: " + errorMessage);
							showLoginPage();
							StringBuffer buff = buildExpiresParams();
							buff.append("_91005");
							buff.append("_91008");
							new InfocReporter(context).reportLogin(1, currentUser.username, errorCode, buff.toString());


							Map<String,String> data = new HashMap<>();
							data.put("code",""+errorCode);
							data.put("result","1");
							data.put("account",currentUser.username);
							data.put("message",buff.toString());
							data.put("actionname","login");
							data.put("position","fast_verify");

							BaseSDKConnectManager.getInstance().reportCustomEvent(true,"", "login","","1",data);
						}else if(errorCode == 500034
								|| errorCode == 500035
								|| errorCode == 500037
								|| errorCode == 500038){
							handleLoginError(errorCode, limitAlertMessage);
						}else if(errorCode==200000){
							requestSecurityCaptcha(false,5565);
						}else if(errorCode==200001){
							requestSecurityCaptcha(true,5565);
						}else{
							AuthManager.loginout(context);
							ToastUtils.showToast(context, "登录失败: " + errorMessage);
							showLoginPage();

							eventReporter=new InfocReporter(context,"");
							eventReporter.reportLoginWithMethod(1, accountName, errorCode, errorMessage, InfocReporter.cacheLoginMethod);


							Map<String,String> data = new HashMap<>();
							data.put("code",""+errorCode);
							data.put("result","1");
							data.put("account",accountName);
							data.put("message",errorMessage);
							data.put("actionname","login");
							data.put("postion","loginFalie");
							data.put(InfocReporter.loginMethodKey, InfocReporter.cacheLoginMethod);

							BaseSDKConnectManager.getInstance().reportCustomEvent(true,"登录失败", "login","","1",data);
						}
					}

					@Override
					public void onSuccess(Bundle bundle) {
						if(isLoginStatusValid()){
								String demotion ="";
							try {
								demotion=bundle.getString("demotion");
							}catch (Throwable e){
								 
							}
							ObraTixAuth auth = bundle.getParcelable("auth");
							initialAuth.mergeMyInfo(auth);
							initialAuth.mActivate = auth.mActivate;

							StringBuffer buff = buildExpiresParams();
							buff.append("_91006");

							new InfocReporter(context)
									.reportLoginWithDemotion(0, currentUser.username, 0, buff.toString(), InfocReporter.cacheLoginMethod,demotion);


							Map<String,String> data = new HashMap<>();
							data.put("code","0");
							data.put("result","1");
							data.put("account",accountName);
							data.put("message",buff.toString());
							data.put("actionname","login");
							data.put("postion","needRefreshToken");
							data.put(InfocReporter.loginMethodKey, InfocReporter.cacheLoginMethod);
							data.put("demotion",demotion);

							BaseSDKConnectManager.getInstance().reportCustomEvent(true,"Login_RegActivity", "login","","1",data);

							currentUser.access_token=initialAuth.mAccessKey;
							currentUser.expire_in=Long.parseLong(initialAuth.mExpires);
							currentUser.long_expire_in=Long.parseLong(initialAuth.mLongExpires);
							currentUser.nickname=initialAuth.mUName;
							currentUser.avatar=initialAuth.mAvatar;
							currentUser.s_avatar=initialAuth.mBig_Avatar;
							if(!TextUtils.isEmpty(initialAuth.mMid))
								currentUser.uid_long=Long.parseLong(initialAuth.mMid);

							authInfo = initialAuth;
							setLoginStep(3);
						}else{


							String demotion ="";
							try {
								demotion=bundle.getString("demotion");
							}catch (Throwable e){
								 
							}

							initialAuth = bundle.getParcelable("auth");
							new InfocReporter(context).reportLoginWithDemotion(0, currentUser.username, 0, "", InfocReporter.cacheLoginMethod,demotion);

							try{
								Map<String,String> data = new HashMap<>();
								data.put("code","0");
								data.put("result","1");
								data.put("account",currentUser.username);
								data.put("message","");
								data.put("actionname","login");
								data.put("postion","notNeedRefreshToken");
								data.put(InfocReporter.loginMethodKey, InfocReporter.cacheLoginMethod);
								data.put("demotion",demotion);
								BaseSDKConnectManager.getInstance().reportCustomEvent(true,"Login_RegActivity", "login","","1",data);

							}catch (Throwable e){

							}



							currentUser.nickname=initialAuth.mUName;
							currentUser.avatar=initialAuth.mAvatar;
							currentUser.s_avatar=initialAuth.mBig_Avatar;
							if(!TextUtils.isEmpty(initialAuth.mMid))
								currentUser.uid_long=Long.parseLong(initialAuth.mMid);

							authInfo = initialAuth;
							setLoginStep(4);//验证成功
						}

					}

				});
	}


	private void bindThirdAccount(final ObraTixAuth auth, final String token)
	{
		if(auth!=null && !TextUtils.isEmpty(auth.mAccessKey)){
			LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
			AccountRequest.requestBindThird(auth.mAccessKey, token, new SimpleTaskCallBackListener(context) {
				@Override
				public void onFailed(Bundle bundle) {
					int errorCode = bundle.getInt("e_code", -1);
					if(errorCode==-500||errorCode==500061||errorCode==500063||errorCode==500064||errorCode==500066){
						showLoginPage();
					}else
					{
						showAppleLogin();
					}

					String errorMessage = bundle.getString("message");
					ToastUtils.showToast(context, errorMessage);

					eventReporter=new InfocReporter(context,SdkConfig.appId,SdkConfig.gameId,SdkConfig.channelId,"","1",SdkConfig.sdkVersion,SdkConfig.platform,"3");
					eventReporter.reportLogin(1,accountName, errorCode,errorMessage);


					Map<String,String> data = new HashMap<>();
					data.put("code",""+errorCode);
					data.put("result","1");
					data.put("account",accountName);
					data.put("message",errorMessage);
					data.put("actionname","login");
					data.put("postion","doThirdBindAccount");

					BaseSDKConnectManager.getInstance().reportCustomEvent(true,"Login_RegActivity", "login","","1",data);
				}

				@Override
				public void onSuccess(Bundle bundle) {
					try {
						renewedAuth = bundle.getParcelable("auth");
					} catch (Throwable e) {
						ToastUtils.showToast(context,"绑定失败，请重试");
						showAppleLogin();
						return;
					}

					if(renewedAuth == null){
						ToastUtils.showToast(context,"绑定失败，请重试");
						showAppleLogin();
						return;
					}

					renewedAuth.mAccessKey = auth.mAccessKey;
					renewedAuth.mMid = auth.mMid;
					renewedAuth.mExpires = auth.mExpires;
					renewedAuth.mLongExpires = auth.mLongExpires;
					renewedAuth.open_id = token;

					authInfo = renewedAuth;
				 	UserCache.saveUserInfo(currentUser,renewedAuth);
					UserCache.cacheAuthAccount(renewedAuth, "", "");

					showBindSuccess(new ClickHandler.DebouncedClickListener() {
						@Override
						public void click(View v) {
							loginWithCache(false);
						}
					});
				}
			});
		}else{
			ToastUtils.showToast(context,"绑定失败，请重试");
		}
	}

	private void onLoginSuccess(ObraTixAuth auth, boolean isRememberMe, int LoginType) {
		LoadingDialog.dismiss();

		if (auth != null) {
			authInfo = auth;
			UserCache.cacheAuthAccount(authInfo, accountName, accountPassword);

			String uid=authInfo.mMid;

			String loginMethod="";
			if(1==LoginType)
				loginMethod= InfocReporter.accountLoginMethod;
			else if(2==LoginType)
				loginMethod= InfocReporter.ssoLoginMethod;
			else if(5==LoginType)
				loginMethod= InfocReporter.appleLoginMethod;

			String badger=accountName;
			if(TextUtils.isEmpty(badger)){
				badger=authInfo.mUName;
			}


			eventReporter=new InfocReporter(context,uid);
			eventReporter.reportLoginWithMethod(0,badger,0,"",loginMethod);


			try {
				Map<String,String> data = new HashMap<>();
				data.put("code","0");
				data.put("result","1");
				data.put("account",badger);
				data.put("message","");
				data.put("actionname","login");
				data.put("postion","onLoginSuccessWithUser UserParcelable , ObraTixAuth ");
				data.put(InfocReporter.loginMethodKey, loginMethod);

				BaseSDKConnectManager.getInstance().reportCustomEvent(true,"Login_ReegActivity", "login","","1",data);

			}catch (Throwable e){
				
			}


			if (auth.mCoupon != null) {
				showCaptcha(auth.mCoupon);
			} else {
				UNamePwdMap userMapList = accountStore.getUserMap();

				if (isRememberMe) {
					userMapList.mUNamepwdMap.put(accountName, accountPassword);
				}
				accountStore.saveUserMap(userMapList);

				licenseStore = new LicenseStore(context);
				if(!licenseStore.isAgreed(authInfo.mMid)){
					licenseStore.setAgreed(authInfo.mMid,false);
				}

				if(SdkConfigManager.getInstance().isLoginRealNameEnabled() && auth.realname_verified == 0){
					authType2 = 1;
					RealNameWebActivity.goWebActivity(Login_RegActivity.this,getIntent().getExtras(),11001,"type_login_reg",authInfo.mMid,authInfo.mAccessKey);
				}else{
					if(authInfo != null){
						if((TextUtils.equals("1",authInfo.remind_status) || TextUtils.equals("2",authInfo.remind_status)) && !TextUtils.isEmpty(authInfo.auth_name)){
							 
							sendRemindMessage(1);
							return;
						}

						if (TextUtils.equals("1", authInfo.user_limit_status) && !TextUtils.isEmpty(authInfo.limit_alert_message)) {
							showAntiRemind(authInfo.limit_alert_message, new ClickHandler.DebouncedClickListener() {
								@Override
								public void click(View v) {
									if (SdkConfigManager.getInstance().isAgreementStatus() && !licenseStore.hasAgreed(authInfo.mMid)) {
										mainContainer.setVisibility(View.INVISIBLE);

										Intent intent = new Intent(context, LicenseAgreementActivity.class);
										intent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
										intent.putExtra("UID",authInfo.mMid);
										startActivityForResult( intent, licenseRequestCode);
									} else {
										closeAndFinish();
										ToastUtils.showMessage(context, authInfo.mUName + "欢迎进入游戏");
									}
								}
							});

							return;
						}
					}
					if (SdkConfigManager.getInstance().isAgreementStatus() && !licenseStore.hasAgreed(authInfo.mMid)) {
						mainContainer.setVisibility(View.INVISIBLE);

						Intent intent = new Intent(context, LicenseAgreementActivity.class);
						intent.putExtra("IN_TYPE", "IN_TYPE_USER_LOGIN");
						intent.putExtra("UID",authInfo.mMid);
						startActivityForResult( intent, licenseRequestCode);
					} else {
						closeAndFinish();
						ToastUtils.showMessage(context, authInfo.mUName + "欢迎进入游戏");
					}
				}

			}
		}

	}

	private void bindThirdLoginWithCaptcha(final CaptchModel model, final String name, final String pwd, final String code)
	{
		captchaToken = code;
		AccountRequest.requestBindCaptcha(name, pwd, code,model,
				new SimpleTaskCallBackListener(context) {

					@Override
					public void onSuccess(Bundle bundle) {
						bundle.getString("need_captch");
						ObraTixAuth auth = null;
						try {
							auth = bundle.getParcelable("auth");
						} catch (Throwable e) {

						}
						if(auth==null)
						{
							return;
						}

						if (ClickHandler.isPaidSameSign(auth.h5_paid_download, auth.h5_paid_download_sameSign)) {//启动检测一致
							showSuccessPanel();
							return;
						} else {//启动检测不一致
							auth.open_id = code;
						}
						authInfo = auth;
						UserCache.saveUserInfo(currentUser,auth);

						UserCache.cacheAuthAccount(authInfo, name, pwd);

						UNamePwdMap userMapList = accountStore.getUserMap();

						userMapList.mUNamepwdMap.put(name, pwd);
						accountStore.saveUserMap(userMapList);
						showBindSuccess(new ClickHandler.DebouncedClickListener() {
							@Override
							public void click(View v) {
								loginWithCache(false);
							}
						});
					}

					@Override
					public void onFailed(Bundle bundle) {
						int errorCode = bundle.getInt("e_code", -1);
						String errorMessage = bundle.getString("message");

						try {
							extraParams.put(name, bundle.getString("need_captch"));
						}catch (Throwable e){
							 
						}
						if (errorCode == 200000) {
							requestSecurityCaptcha(false,5557);
						}
						else if (errorCode == 200001){
							requestSecurityCaptcha(true, 5557);
						}else{
							if(errorCode==-500||errorCode==500061||errorCode==500063||errorCode==500064||errorCode==500066){
								showLoginPage();
							}
							ToastUtils.showToast(context, errorMessage);

							eventReporter=new InfocReporter(context,SdkConfig.appId,SdkConfig.gameId,SdkConfig.channelId,"","1",SdkConfig.sdkVersion,SdkConfig.platform,"3");
							eventReporter.reportLogin(1,name, errorCode,errorMessage);


							Map<String,String> data = new HashMap<>();
							data.put("code",""+errorCode);
							data.put("result","1");
							data.put("account",name);
							data.put("message",errorMessage);
							data.put("actionname","login");
							data.put("postion","doThridLoginBind");

							BaseSDKConnectManager.getInstance().reportCustomEvent(true,"Login_RegActivity", "login","","1",data);

						}
					}

				});
	}

	private void onTouristLoginSuccess(TouristUserParceable tourist, ObraTixAuth auth) {
		AuthManager.loginoutUser(context);

		LoadingDialog.dismiss();
				if (tourist == null) {
					return;
				}

				TouristUserParceable userFromLocal =touristStore.getUser();
				userFromLocal.access_token = tourist.access_token;
				userFromLocal.refresh_token=tourist.refresh_token;
				userFromLocal.expire_in = tourist.expire_in;
				userFromLocal.long_expire_in = tourist.long_expire_in;
				userFromLocal.last_login_time = SdkConfigManager.getServerTime();
				userFromLocal.is_login = true;
				if (auth != null) {
					userFromLocal.realname_verified = auth.realname_verified;
					userFromLocal.nickname = !TextUtils.isEmpty(auth.mUName) ? auth.mUName : "" + tourist.uid_long;
					userFromLocal.avatar = auth.mAvatar;
					userFromLocal.s_avatar = auth.mBig_Avatar;

					if (!TextUtils.isEmpty(auth.mMid))
						userFromLocal.uid_long = Long.parseLong(auth.mMid);
				}

				touristStore.saveUser(userFromLocal);

				String uid=String.valueOf(tourist.uid_long);
				eventReporter=new InfocReporter(context,uid);
				eventReporter.reportLogin(0,tourist.nickname,0,"");

				Map<String,String> data = new HashMap<>();
				data.put("code","0");
				data.put("result","1");
				data.put("account",accountName);
				data.put("message","");
				data.put("actionname","login");
				data.put("postion","onTouristLoginSuccessWithUser");

				BaseSDKConnectManager.getInstance().reportCustomEvent(true,"", "login","","1",data);

				if (auth != null && auth.mCoupon != null) {
					showCaptcha(auth.mCoupon);
				} else {
					finishLogin();
				}

	}

	private void onLoginSuccessWithUser(UserParcelable user, ObraTixAuth auth)
	{
		LoadingDialog.dismiss();

		if (user == null) {
			return;
		}
 
		UserCache.cacheUserAuth(user,auth);
   
		String uid=String.valueOf(user.uid_long);
		eventReporter=new InfocReporter(context,uid);
		eventReporter.reportLogin(0,user.nickname,0,"");


		Map<String,String> data = new HashMap<>();
		data.put("code","0");
		data.put("result","1");
		data.put("account",user.nickname);
		data.put("message","");
		data.put("actionname","login");
		data.put("postion","onLoginSuccessWithUser UserParcelable , ObraTixAuth ");
		data.put(InfocReporter.loginMethodKey, InfocReporter.cacheLoginMethod);

		BaseSDKConnectManager.getInstance().reportCustomEvent(true,"Login_ReegActivity", "login","","1",data);

		if (auth != null && auth.mCoupon != null) {
			showCaptcha(auth.mCoupon);
		}
	}
 
}
