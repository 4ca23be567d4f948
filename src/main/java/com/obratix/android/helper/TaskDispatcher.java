/*
 * Turns each UI-level request into one background task. Every run method builds a fresh Bundle
 * from its arguments under fixed string keys, constructs the matching task class with the shared
 * context and the caller's listener, and calls executeAsync. The singleton holds no state besides
 * the context, which setContext must supply before any run method, because every task receives it
 * as it is. The Bundle keys are the contract with the tasks, so renaming a key or changing a value
 * type must be matched in the task that reads it.
 */
package com.obratix.android.helper;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.task.AccessKeyLoginTask;
import com.obratix.android.task.AccessKeyTask;
import com.obratix.android.task.AccountLoginTask;
import com.obratix.android.task.AuthTask;
import com.obratix.android.task.CaptchaFetchTask;
import com.obratix.android.task.CaptchaImageTask;
import com.obratix.android.task.CaptchaKeyTask;
import com.obratix.android.task.CaptchaTypeTask;
import com.obratix.android.task.CaptchaVerifyTask;
import com.obratix.android.task.CaptchaVerifyTask2;
import com.obratix.android.task.IdTokenLoginTask;
import com.obratix.android.task.OpenIdLoginTask;
import com.obratix.android.task.PasswordLoginTask;
import com.obratix.android.task.PaypalOrderTask;
import com.obratix.android.task.PhoneVerifyTask;
import com.obratix.android.task.RealNameTask;
import com.obratix.android.task.RegionTask;
import com.obratix.android.task.RegisterTask;
import com.obratix.android.task.RsaAuthTask;
import com.obratix.android.task.SessionLoginTask;
import com.obratix.android.task.TokenAuthTask;
import com.obratix.android.task.TokenAuthTask2;
import com.obratix.android.task.TokenRefreshLoginTask;
import com.obratix.android.task.UidLookupTask;
import com.obratix.android.task.UsernameLoginTask;

public class TaskDispatcher {

    /**
     * volatile, so the double-checked getInstance never hands another thread a partly built
     * instance.
     */
    private volatile static TaskDispatcher instance;
    private Context context;

    private TaskDispatcher() {

    }

    public static TaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                if (instance == null) {
                    instance = new TaskDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Writes under the class lock and returns the singleton, so calls can be chained as
     * getInstance().setContext(ctx).runX(...).
     */
    public TaskDispatcher setContext(Context context) {
        synchronized (TaskDispatcher.class) {
            this.context = context;
        }
        return instance;
    }

    /*----- Task 请求 类型 -------*/

    public void runTypeTask(int type, TaskCallBackListener taskCallBackListener) {
        // Only the int "type" is put, and it goes to CaptchaTypeTask.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        new CaptchaTypeTask(context, taskCallBackListener, bundle).executeAsync();
    }


    public void runAuthTask(ObraTixAuth auth, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // ObraTixAuth is stored with putParcelable, so it must implement Parcelable.
        bundle.putParcelable("auth", auth);
        new AuthTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runInitTask(TaskCallBackListener taskCallBackListener) {
        // Empty bundle: RsaAuthTask gets only the context and the listener.
        Bundle bundle = new Bundle();
        new RsaAuthTask(context, taskCallBackListener, bundle).executeAsync();
    }


    public void runUserCaptchaTask(UserParcelable user, CaptchModel captchModel, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // Because putSerializable is used, UserParcelable and CaptchModel must implement
        // Serializable. A null CaptchModel is stored as null.
        bundle.putSerializable("user", user);
        bundle.putSerializable("captchModel", captchModel);
        new AccountLoginTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runAccessKeyTask(String access_key, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // The key is "access_key" here, while runTokenRefreshTask and runAccessKeyCaptchaTask use
        // "accessKey" for their key argument.
        bundle.putString("access_key", access_key);
        new AccessKeyTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runCaptchaVerifyTask(String captcha, CaptchModel captchModel, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        bundle.putString("captcha", captcha);
        bundle.putSerializable("captchModel", captchModel);
        new CaptchaVerifyTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runActivationTask(String access_token, String activation, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        bundle.putString("access_token",access_token);
        bundle.putString("activation", activation);
        new TokenAuthTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runLoginTask(String userName, String captcha, String PWD, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // Username, captcha and password go to UidLookupTask. The password key here is "password",
        // while runBindAccountTask and runOpenIdLoginTask use "pwd".
        bundle.putString("username", userName);
        bundle.putString("captcha", captcha);
        bundle.putString("password", PWD);
        new UidLookupTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runRealNameTask(String uid, String workName, String workID, CaptchModel captchModel, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // uid is passed as a String, and the name and ID number are stored as "real_name" and
        // "id_card".
        bundle.putString("uid", uid);
        bundle.putString("real_name", workName);
        bundle.putString("id_card", workID);
        bundle.putSerializable("captchModel", captchModel);
        new RealNameTask(context, taskCallBackListener, bundle).executeAsync();
    }


    public void runTelLoginTask(String workTel, String area, String captcha, String userPass, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // The phone number and area code use "tel" and "country_id", the same keys as the register
        // methods. The request goes to CaptchaVerifyTask2.
        bundle.putString("tel", workTel);
        bundle.putString("country_id", area);
        bundle.putString("password", userPass);
        bundle.putString("captcha", captcha);
        new CaptchaVerifyTask2(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runBindAccountTask(String username, String pwd, String uid, String access_key, CaptchModel captchModel, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // Four strings plus the optional captcha model go to UsernameLoginTask. The password key
        // is "pwd".
        bundle.putString("username", username);
        bundle.putString("pwd", pwd);
        bundle.putString("uid", uid);
        bundle.putString("access_key", access_key);
        bundle.putSerializable("captchModel", captchModel);
        new UsernameLoginTask(context, taskCallBackListener, bundle).executeAsync();
    }


    public void runTelRegisterTask(String tel, String area, String captcha, String accessKey, String pwdStr, String captchaKey, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // Six strings for PhoneVerifyTask. The captcha key is kept apart from the captcha text,
        // under "captcha_key".
        bundle.putString("tel", tel);
        bundle.putString("country_id", area);
        bundle.putString("captcha", captcha);
        bundle.putString("access_key", accessKey);
        bundle.putString("pwd", pwdStr);
        bundle.putString("captcha_key",captchaKey);
        new PhoneVerifyTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runRegisterTask(String tel, String area, String nickName, String captcha, String pwdStr, String registerType, String openId, String appleType, String captchaKey, TaskCallBackListener taskCallBackListener) {
        // Every argument is stored as a String, registerType and appleType included, and all nine
        // go to RegisterTask. Null arguments are stored as null.
        Bundle bundle = new Bundle();
        bundle.putString("tel", tel);
        bundle.putString("country_id", area);
        bundle.putString("nickname", nickName);
        bundle.putString("captcha", captcha);
        bundle.putString("password", pwdStr);
        bundle.putString("reg_type", registerType);
        bundle.putString("open_id", openId);
        bundle.putString("apple_type", appleType);
        bundle.putString("captcha_key",captchaKey);
        new RegisterTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runTokenRefreshTask(String accessKey, boolean needRefreshToken, boolean isTryLogin, CaptchModel captchModel, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // isTryLogin is stored under "isTourist", so a task reading that key gets this flag. Both
        // flags use putBoolean.
        bundle.putString("accessKey", accessKey);
        bundle.putBoolean("needRefreshToken", needRefreshToken);
        bundle.putSerializable("captchModel", captchModel);
        bundle.putBoolean("isTourist", isTryLogin);
        new TokenRefreshLoginTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runLogoutTask(TaskCallBackListener taskCallBackListener) {
        // Starts RegionTask with an empty bundle.
        Bundle bundle = new Bundle();
        new RegionTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runIdTokenLoginTask(String idToken, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // The token is stored under "id_token" for IdTokenLoginTask.
        bundle.putString("id_token", idToken);
        new IdTokenLoginTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runAccessKeyCaptchaTask(String access_token, CaptchModel captchModel, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // access_token is stored under "accessKey", matching runTokenRefreshTask rather than the
        // "access_key" used elsewhere.
        bundle.putString("accessKey", access_token);
        bundle.putSerializable("captchModel", captchModel);
        new AccessKeyLoginTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runOpenIdBindTask(String access_token, String open_id, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // access_token goes under "access_key" here, next to "open_id", for OpenIdLoginTask.
        bundle.putString("access_key", access_token);
        bundle.putString("open_id", open_id);
        new OpenIdLoginTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runOpenIdLoginTask(String userName, String pwdStr, String open_id,CaptchModel captchModel, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // Goes to PasswordLoginTask. The password uses "pwd", and the optional captcha model is
        // stored with putSerializable.
        bundle.putString("username", userName);
        bundle.putString("pwd", pwdStr);
        bundle.putString("open_id", open_id);
        bundle.putSerializable("captchModel", captchModel);
        new PasswordLoginTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runPaymentQueryTask(String orderHost, String recharge_order_no, String payment_id, String requestId, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // All four identifiers are strings for PaypalOrderTask. requestId is stored as
        // "request_id", and orderHost keeps its camel-case name.
        bundle.putString("payment_id", payment_id);
        bundle.putString("recharge_order_no", recharge_order_no);
        bundle.putString("orderHost", orderHost);
        bundle.putString("request_id", requestId);
        new PaypalOrderTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runUserInfoTask(TaskCallBackListener taskCallBackListener) {
        // Empty bundle: SessionLoginTask gets only the context and the listener.
        Bundle bundle = new Bundle();
        new SessionLoginTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runAccessKeyQueryTask(String access_key, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // Same "access_key" bundle as runAccessKeyTask, but handed to TokenAuthTask2.
        bundle.putString("access_key", access_key);
        new TokenAuthTask2(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runTelCaptchaTask(String tel, String smsType, String area, CaptchModel captchModel, TaskCallBackListener taskCallBackListener) {
        Bundle bundle = new Bundle();
        // smsType is stored under "captcha" and goes to CaptchaKeyTask along with the phone
        // number, the area and the optional model.
        bundle.putString("tel", tel);
        bundle.putString("country_id", area);
        bundle.putSerializable("captchModel", captchModel);
        bundle.putString("captcha", smsType);
        new CaptchaKeyTask(context, taskCallBackListener, bundle).executeAsync();
    }

    public void runAgreementTask(TaskCallBackListener taskCallBackListener){
        Bundle bundle = new Bundle();
        // Empty bundle for CaptchaFetchTask.
        new CaptchaFetchTask(context,taskCallBackListener,bundle).executeAsync();
    }

    public void runCTokenTask(String ctoken,TaskCallBackListener taskCallBackListener){
        Bundle bundle = new Bundle();
        // The ctoken string goes to CaptchaImageTask under "ctoken".
        bundle.putString("ctoken", ctoken);
        new CaptchaImageTask(context,taskCallBackListener,bundle).executeAsync();
    }

}
