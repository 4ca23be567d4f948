/*
 * Runs a captcha challenge page in a WebView and passes its outcome back to the caller. Callers
 * start it through goWebActivity with a CaptchaResult, a retry flag and a page type. onCreate
 * picks a base URL from SdkConfigManager by type and appends the query that setPamaters builds. It
 * either loads that URL at once or, when the scene is "public", first fetches a fresh
 * CaptchaResult through requestPublicCaptcha. The page answers through the JavaScript object
 * "BiliJsObject", and sendCaptchaResult turns that answer into JSON. finishWithResult stores the
 * JSON under the caller's pid and wakes whatever waits on that pid's lock.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.SdkCore;
import com.obratix.android.ObraTix;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Its state fields are filled in onCreate from the launching Intent. The WebView callbacks, the JS
 * bridge and the cancel path all read them afterwards.
 */
public class CaptchaWebActivity extends BaseActivity {

    public static final int WEBACFINISH = 5555;

    public static final int WEBACFINISH_TOURIST_LOGIN = 5556;  //游客登录

    public static final int WEBACFINISH_THRID_BIND = 5557;

    public static final int WEBACFINISH_PHONE_CAPTCHA = 5558;
    public static final int WEBACFINISH_TOURIST_BIND = 5559;

    public static final int WEBACFINISH_TOURIST_AUTH = 5560;

    public static final int WEBACFINISH_TOURIST_LOGIN_AUTH = 5561;

    public static final int WEBACFINISH_LOGIN_AUTH = 5562;

    public static final int WEBACFINISH_RENEWAL = 5563;

    public static final int WEBACFINISH_RENEW = 5564;

    public static final int WEBACFINISH_AUTO_LOGIN = 5565;  //自动登录操作验证码

    public static final int WEBACFINISH_TOURIST_AUTO_LOGIN = 5566; //游客自动登录操作验证码

    /**
     * Extra keys that goWebActivity writes and onCreate reads back.
     */
    public static final String WEB_MODEL = "web_model";

    public static final String WEB_IS_FAILED = "web_is_failed";

    public static final String WEB_TYPE = "web_type";

    public static final String CAPTCHA_TYPE_GEETEST = "geetest";

    public static final String CAPTCHA_TYPE_IMG = "img";

    /**
     * Scene value, read from the "intent" extra, that sends onCreate to requestPublicCaptcha. It
     * also makes cancelling return failure JSON instead of result code 3002. The field is a
     * non-final static, so reassigning it changes that routing for every instance.
     */
    public static String CAPTCHA_PUBLIC = "public";

    /**
     * Captcha parameters taken from the Intent. In the public scene they are replaced by the
     * fetched result before the page loads. loadCaptchaUrl hands the current value to
     * CaptchaJSBridge.
     */
    private CaptchaResult webModel = null;

    /**
     * When true, setPamaters appends failed=1, but only if a CaptchaResult is present.
     */
    private boolean isFailed = false;

    /**
     * Values 1, 2 and 3 select the base URL in onCreate. Any other value leaves the URL empty. The
     * value is also sent in every web-load error report.
     */
    private int webType = 0; //1^ 新验证  2^付款验证 3 圈图验证

    /**
     * May be null when the extra is absent. TextUtils.equals treats null as unequal to "public",
     * so the plain load path runs.
     */
    private String scene = "";

    /**
     * Set to this activity in onCreate. The reporters, toasts and the task listener use it.
     */
    Context context;
    private WebView webView;

    AnimationDrawable loadingAnimation = null;
    private RelativeLayout errorLayout;
    private ImageButton errorBackImageButton;
    private ImageButton errorFinishButton;
    private ImageView errorRefreshButton;
    private Button errorBackButton;

    private ImageView loadingImage;
    private RelativeLayout loadingLayout;    //加载中的layout
    private ImageButton loadingBackButton;
    private ImageButton loadingFinishButton;

    /**
     * Set by either error callback. It is reset at page start and again after each finish.
     * onPageFinished reads it to choose between showing the WebView and showing the error layout.
     */
    private boolean hasLoadError;

    /**
     * Key into the ActivityCallHelper maps. It is read from the extras only in the public scene
     * and otherwise stays 0.
     */
    private int callingPid;

    // 错误信息返回参数
    private String errorCode = "1001";
    /**
     * Default failure pair, error_code "1001" with this message. Every failure result produced
     * here uses it.
     */
    private String errorMessage = "获取安全验证失败，请重试";

    // 是否是圈图验证码（升级验证）
    public static boolean isUpgradeCaptcha = false;

    /**
     * Replaced by a new InfocReporter before each report rather than reused.
     */
    InfocReporter reporter;

    // 清除cookies
    private void clearCookies(Context context) {
        // On API 21 and above, all cookies are removed with no callback and then flushed to
        // storage. Older versions go through CookieSyncManager instead. Any Throwable is only
        // logged, so a cookie failure never stops creation or teardown.
        try {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        } catch (Throwable ignored) {
            LogUtils.printThrowableStackTrace(ignored);
        }
    }

    // 配置WebView的缩放与文字大小
    private void configureWebSettings(WebView webView, WebSettings webSettings) {
        // WebView缩放适应屏幕
        DisplayMetrics dm = new DisplayMetrics();
        // Maps screen density to a default zoom level. Densities 240, 320 and 213 get FAR, 120
        // gets CLOSE, and 160 or any other density gets MEDIUM.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mDensity = dm.densityDpi;
        switch (mDensity) {
            case 240:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            case 160:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
            case 120:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
            case 320:
            case 213:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            default:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
        }
        //WebView对webpage的缩放进行封装
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //4.0以上
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            // Fixes page text at 100 percent, so the page layout does not follow the system font
            // scale.
            webSettings.setTextZoom(100);
        } else {
            //WebSettings.TextSize.NORMAL:正常     WebSettings.TextSize.LARGEST:超大
            //WebSettings.TextSize.LARGER:大      WebSettings.TextSize.SMALLER:小
            //WebSettings.TextSize.SMALLEST:超小
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Chooses an initial scale from the display width in pixels. The comparisons are strict:
        // 720 gives 190, 480 gives 140, and exactly 300 falls through to 100.
        int width = wm.getDefaultDisplay().getWidth();
        // 设置以多少百分比显示
        if (width > 650) {
            webView.setInitialScale(190);
        } else if (width > 520) {
            webView.setInitialScale(160);
        } else if (width > 450) {
            webView.setInitialScale(140);
        } else if (width > 300) {
            webView.setInitialScale(120);
        } else {
            webView.setInitialScale(100);
        }
    }

    private void loadCaptchaUrl(String url) {
        // Views are looked up by resource name only here. The loading and error views therefore
        // stay null until a URL is actually loaded, which in the public scene happens after the
        // fetch succeeds.
        loadingImage = findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_iv_web_loading"));
        //加载错误的Layout
        errorLayout = findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_error_captch"));
        errorBackImageButton = findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_ib_error_back_captch"));
        errorFinishButton = findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_ib_error_finish_captch"));
        errorRefreshButton = findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_iv_error_refresh_captch"));
        errorBackButton = findViewById(ResourceUtils.getResourceIdAnyType(this, "bagamesdk_b_error_back_captch"));
        //加载中的layout
        loadingLayout = findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_layoutLoading_web"));
        loadingBackButton = findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_ib_loading_back"));
        webView = findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_web_webview_captch"));
        loadingFinishButton = findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_ib_loading_finish"));

        // All five back and close buttons on the loading and error layouts lead to cancelCaptcha.
        loadingBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCaptcha();
            }
        });
        errorBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCaptcha();
            }
        });
        errorBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCaptcha();
            }
        });
        errorFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCaptcha();
            }
        });
        loadingFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCaptcha();
            }
        });
        //重新刷新
        errorRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading overlay and hides the error layout before reloading.
                // onPageStarted then clears hasLoadError, so the retry starts with a clean state.
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                webView.reload();
            }
        });
        WebSettings webSettings = webView.getSettings();
        /* 设置支持缩放 */
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setUseWideViewPort(true);
        // JavaScript must be on for the page to reach the bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置是否允许JavaScript页面打开新窗口
        webSettings.setSupportMultipleWindows(false);
        //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // Blocks plain HTTP subresources inside an HTTPS page.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new MWebChromeClient());
        // The bridge receives webType, webModel and scene as they are at this moment. In the
        // public scene webModel is already the fetched value, because requestPublicCaptcha assigns
        // it before calling here. The callback first reports the raw JSON with code 3001. It then
        // sends failure JSON for a null model or success JSON otherwise, and both paths end in
        // finishWithResult.
        webView.addJavascriptInterface(new CaptchaJSBridge(this, webType, webModel, scene, new CaptchaJSBridge.OnBackListener() {
            @Override
            public void onClick(CaptchModel model, String captchaJson) {
                try {
                    reporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                    reporter.reportLogin(0, "", 3001, captchaJson + "==captchaJson");
                } catch (Throwable e) {
                    LogUtils.printThrowableStackTrace(e, true);
                }
                if (model == null) {
                    sendCaptchaResult(errorCode, errorMessage, null, "");
                } else {
                    sendCaptchaResult("", "", model, captchaJson);
                }
            }
        }), "BiliJsObject");
        webView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= 11) {
            // Drops three interface names that some older system WebViews register by themselves,
            // so the page does not see them alongside the bridge.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // Zoom and scale are applied after the other settings and before the load, so the first
        // render already uses them.
        configureWebSettings(webView, webSettings);
        webView.loadUrl(url);
    }

    private void sendCaptchaResult(String code, String message, CaptchModel captchModel, String captchaJson) {
        // Success JSON carries result "1", every CaptchModel field and the raw captcha_json.
        // Failure JSON carries result "0" with error_msg and error_code. A JSON error is logged,
        // and the object built so far is still passed on.
        JSONObject jsonObject = new JSONObject();
        try {
            if (captchModel != null) {
                jsonObject.put("result", "1");
                jsonObject.put("captcha_type", captchModel.getCaptcha_type());
                jsonObject.put("image_token", captchModel.getImage_token());
                jsonObject.put("captcha_code", captchModel.getCaptcha_code());
                jsonObject.put("challenge", captchModel.getChallenge());
                jsonObject.put("validate", captchModel.getValidate());
                jsonObject.put("seccode", captchModel.getSeccode());
                jsonObject.put("gt_user_id", captchModel.getGt_user_id());
                jsonObject.put("captcha_json", captchaJson);
            } else {
                jsonObject.put("result", "0");
                jsonObject.put("error_msg", message);
                jsonObject.put("error_code", code);
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        finishWithResult(jsonObject);
    }

    // 判断是否点击外部区域
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        // Coordinates are relative to the window. The touch counts as outside only beyond the
        // touch slop. For example, with slop 16 and a decor width of 600, x = 620 is outside
        // because 620 > 616.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    class MWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clears any error flag left from an earlier load, so a fresh load is not shown as
            // failed.
            hasLoadError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 加载未出错时显示WebView
            if (!hasLoadError) {
                view.setVisibility(View.VISIBLE); // 显示WebView
                errorLayout.setVisibility(View.GONE);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
            }
            // Resets the flag after it has been used, so the next finish decides from its own
            // load.
            hasLoadError = false;
        }

        // Webview 加载时出现错误，显示出错的界面
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                // Sends the failing URL, code and description to InfocReporter, plus a
                // "web_load_finish" custom event. Reporting errors are swallowed, so the switch to
                // the error layout below still happens.
                reporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                reporter.reportWebLoad(webType + "", failingUrl, errorCode, description);
                Map<String, String> payParams = new HashMap<>();
                payParams.put("code", errorCode + "");
                payParams.put("web_type", webType + "");
                payParams.put("message", "onReceivedSslError");
                payParams.put("web_loadurl", view.getUrl());
                payParams.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", payParams);
            } catch (Throwable ignored) {
            }
            hasLoadError = true;
            view.setVisibility(View.GONE); // 隐藏WebView
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            try {
                reporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                reporter.reportWebLoad(webType + "", view.getUrl(), error.getPrimaryError(), "onReceivedSslError");
                Map<String, String> payParams = new HashMap<>();
                payParams.put("code", error.getPrimaryError() + "");
                payParams.put("web_type", webType + "");
                payParams.put("message", "onReceivedSslError");
                payParams.put("web_loadurl", view.getUrl());
                payParams.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", payParams);
            } catch (Throwable ignored) {
            }
            // 证书错误时不继续加载，显示出错的界面
            try {
                // The default WebViewClient behaviour cancels the load on a certificate error.
                // Both branches show the error layout, even if the super call throws.
                super.onReceivedSslError(view, handler, error);
                hasLoadError = true;
                view.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            } catch (Throwable throwable) {
                LogUtils.printThrowableStackTrace(throwable);
                hasLoadError = true;
                view.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    class MWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            setProgress(progress * 1000);
            try {
                // Takes the animation from the loading image's background on each update. If the
                // background is not an AnimationDrawable, the field keeps its earlier value, null
                // at first, and start and stop are skipped.
                if (loadingImage.getBackground() instanceof AnimationDrawable) {
                    loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
                }
            } catch (Throwable ignored) {

            }
            try {
                // The overlay follows every progress update: at 100 the animation stops and the
                // overlay hides, and any lower value restarts the animation and shows it.
                if (progress == 100) {
                    if (loadingAnimation != null) {
                        loadingAnimation.stop();
                    }
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    if (loadingAnimation != null) {
                        loadingAnimation.start();
                    }
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }

    // 点击退出或者外部退出
    private void cancelCaptcha() {
        // In the public scene the caller receives failure JSON through sendCaptchaResult, which
        // already finishes the activity. Otherwise result code 3002 with type_js "-1" goes back
        // through onActivityResult. finish() runs after both branches.
        if (TextUtils.equals(CAPTCHA_PUBLIC, scene)) { // 公共接口验证码
            sendCaptchaResult(errorCode, errorMessage, null, "");
        } else {
            Intent intent = new Intent();
            intent.putExtra("type_js", "-1");
            setResult(3002, intent);
        }
        finish();
    }

    /**
     * Fixed type 3 with isFailed false, so onCreate loads the geetest URL and sets
     * isUpgradeCaptcha.
     */
    public static void goWebActivity(Activity activity, CaptchaResult webModel, int requestCode) {
        Intent intent = new Intent(activity, CaptchaWebActivity.class);
        intent.putExtra(CaptchaWebActivity.WEB_MODEL, webModel);
        intent.putExtra(CaptchaWebActivity.WEB_IS_FAILED, false);
        intent.putExtra(CaptchaWebActivity.WEB_TYPE, 3);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The type chooses the base URL in onCreate. isFailed adds failed=1 to the query.
     */
    public static void goWebActivity(Activity activity, CaptchaResult webModel, boolean isFailed, int type, int requestCode) {
        Intent intent = new Intent(activity, CaptchaWebActivity.class);
        intent.putExtra(CaptchaWebActivity.WEB_MODEL, webModel);
        intent.putExtra(CaptchaWebActivity.WEB_IS_FAILED, isFailed); // 是否为失败后的验证
        intent.putExtra(CaptchaWebActivity.WEB_TYPE, type); // 验证码页面类型
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds a query string that always starts with "?". Type "1" adds captcha_type, challenge,
     * gt, userid and gs. Type "2" adds captcha_type, a UTF-8 URL-encoded image url and token. The
     * literal "geetest" adds captcha_type, challenge and gt. Only the image url is encoded. For
     * example, geetest with challenge c1, gt g1 and a failed retry gives
     * ?captcha_type=geetest&challenge=c1&gt=g1&failed=1. A null result gives just "?".
     */
    private String setPamaters(CaptchaResult captchaResult) {
        StringBuffer sbf = new StringBuffer();
        try {
            sbf.append("?");
            if (captchaResult != null) {
                if (TextUtils.equals("1", captchaResult.getCaptchaType())) { // 新版验证码参数
                    sbf.append("captcha_type=");
                    sbf.append(captchaResult.getCaptchaType());
                    sbf.append("&");
                    sbf.append("challenge=");
                    sbf.append(captchaResult.getChallenge());
                    sbf.append("&");
                    sbf.append("gt=");
                    sbf.append(captchaResult.getGt());
                    sbf.append("&");
                    sbf.append("userid=");
                    sbf.append(captchaResult.getUserId());
                    sbf.append("&");
                    sbf.append("gs=");
                    sbf.append(captchaResult.getGs());
                } else if (TextUtils.equals("2", captchaResult.getCaptchaType())) { //图片验证码参数
                    sbf.append("captcha_type=");
                    sbf.append(captchaResult.getCaptchaType());
                    sbf.append("&");
                    sbf.append("url=");
                    sbf.append(URLEncoder.encode(captchaResult.getImageUrl(), "UTF-8"));
                    sbf.append("&");
                    sbf.append("token=");
                    sbf.append(captchaResult.getToken());
                } else if (TextUtils.equals("geetest", captchaResult.getCaptchaType())) {
                    sbf.append("captcha_type=");
                    sbf.append(captchaResult.getCaptchaType());
                    sbf.append("&");
                    sbf.append("challenge=");
                    sbf.append(captchaResult.getChallenge());
                    sbf.append("&");
                    sbf.append("gt=");
                    sbf.append(captchaResult.getGt());
                }
                if (isFailed) {
                    sbf.append("&");
                    sbf.append("failed=");
                    sbf.append("1");
                }
            }
        } catch (Throwable ignored) {
            // A null image url makes URLEncoder.encode throw. The Throwable is logged and the
            // partial string built so far is returned, for example ?captcha_type=2&url=.
            LogUtils.printThrowableStackTrace(ignored, true);
        }
        return sbf.toString();
    }

    /**
     * 公共接口请求验证码
     */
    protected void requestPublicCaptcha() {
        // Runs task type 1 on SdkCore.accountRequest. A non-null bundle supplies "captchResult",
        // which becomes webModel. The page is loaded only when webType is 1. A null bundle, or
        // onFailed, returns failure JSON and shows a toast.
        SdkCore.accountRequest.runTypeTask(1, new SimpleTaskCallBackListener(context) {
            @Override
            public void onSuccess(Bundle bundle) {
                if (bundle != null) {
                    CaptchaResult captchaResult = bundle.getParcelable("captchResult");
                    webModel = captchaResult;
                    if (1 == webType) {
                        loadCaptchaUrl(SdkConfigManager.getInstance().getRiskVerifyUrl() + setPamaters(webModel));
                    }
                    try {
                        reporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                                SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                        reporter.reportLogin(0, "", 0, "public_captcha_success");
                    } catch (Throwable ignore) {
                        LogUtils.printThrowableStackTrace(ignore, true);
                    }
                } else {
                    sendCaptchaResult(errorCode, errorMessage, null, "");
                    ToastUtils.show(context, "获取安全验证失败，请重试");
                    try {
                        reporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                                SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                        reporter.reportLogin(1, "", -8888, "public_captcha_failed");
                    } catch (Throwable ignore) {
                        LogUtils.printThrowableStackTrace(ignore, true);
                    }
                }
            }

            @Override
            public void onFailed(Bundle bundle) {
                sendCaptchaResult(errorCode, errorMessage, null, "");
                ToastUtils.show(context, "获取安全验证失败，请重试");
                try {
                    // A null bundle makes getInt throw inside this try block. The failure JSON has
                    // already been sent by then, and only the report is lost.
                    int errorCode = bundle.getInt("e_code");
                    String msg = bundle.getString("message");
                    reporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                            SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                    reporter.reportLogin(1, "", errorCode,
                            msg + "----public_captcha_failed");
                } catch (Throwable ignore) {
                    LogUtils.printThrowableStackTrace(ignore, true);
                }
            }
        });
    }

    /**
     * 保存结果并唤醒等待的调用方，结束当前的activity
     */
    protected void finishWithResult(JSONObject jsonObject) {
        // Stores the JSON string under callingPid, then calls notifyAll on the lock object
        // registered for that pid, which needs its monitor, hence the synchronized block. If no
        // lock is registered, synchronizing on null throws NullPointerException, which is caught
        // and logged, and finish() still runs.
        if (jsonObject != null) {
            ActivityCallHelper.pidResultMap.put(callingPid, jsonObject.toString());
        }
        Integer lockObj = ActivityCallHelper.pidLockMap.get(callingPid);
        try {
            synchronized (lockObj) {
                lockObj.notifyAll();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is handled exactly like the close buttons.
        cancelCaptcha();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once if the ObraTix singleton is not set, before any view or cookie work.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Together with onTouchEvent, this stops taps outside a dialog-styled window from
            // closing it.
            setFinishOnTouchOutside(false);
        }
        // Starts each challenge without cookies left from earlier sessions.
        clearCookies(this);
        setContentView(ResourceUtils.getLayoutId(this, "obratix_activity_captch_web"));
        context = this;
        webModel = getIntent().getParcelableExtra(WEB_MODEL);
        isFailed = getIntent().getBooleanExtra(WEB_IS_FAILED, false);
        webType = getIntent().getIntExtra(WEB_TYPE, 0);
        scene = getIntent().getStringExtra("intent");
        String url = "";
        if (1 == webType) {
            url = SdkConfigManager.getInstance().getRiskVerifyUrl() + setPamaters(webModel);
        } else if (2 == webType) {
            url = SdkConfigManager.getInstance().getRiskVerifyUrlPay() + setPamaters(webModel);
        } else if (3 == webType) {
            url = SdkConfigManager.getInstance().getGeetestUrl() + setPamaters(webModel);
            // A static flag that other code can read. It stays true until onDestroy resets it.
            isUpgradeCaptcha = true;
        }
        if (TextUtils.equals(CAPTCHA_PUBLIC, scene)) { // 来源于公共接口，验证码根据场景标识请求
            // The extras cannot be null here, because the "intent" extra just matched. Removing
            // any earlier entry keeps a stale result from being read for this pid.
            callingPid = getIntent().getExtras().getInt("CallingPid");
            ActivityCallHelper.pidResultMap.remove(callingPid);
            requestPublicCaptcha();
        } else {
            loadCaptchaUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static flag so the next instance starts false unless it is type 3.
        isUpgradeCaptcha = false;
        if (null != this.webView) {
            try {
                // Detaches the WebView from its parent before destroy(). Errors during teardown
                // are ignored.
                if (this.webView.getParent() != null) {
                    ((ViewGroup) this.webView.getParent()).removeView(this.webView);
                }
                this.webView.destroy();
                this.webView = null;
            } catch (Throwable ignored) {
            }
        }
        // Clears cookies again, so the challenge session does not outlive the activity.
        clearCookies(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ACTION_DOWN beyond the slop is consumed. Other events go to the default handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
