/*
 * Hosts a web page for real-name verification in a WebView sized by screen orientation. onCreate
 * clears WebView cookies, then loads the configured real-name address plus a query of user and SDK
 * identifiers. The page reports back through a JavaScript bridge whose callback reaches
 * handleJsResult. That method parses the JSON, builds a result intent for the caller based on the
 * pageType extra, sets the result and finishes. The two nested clients share the loadFailed flag
 * and the loading and error layouts with the activity, switching between spinner, page and error
 * screen and reporting load failures. goWebActivity packs the extras this class later reads.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTix;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实名认证页面
 */
public class RealNameWebActivity extends BaseActivity implements RealNameJSBridge.IJsBradgeCallBack {

    public final static int RESULT_CODE_LOGIN_REG = 11001;
    public final static int RESULT_CODE_TOURIST = 11002;
    /**
     * These values go into the result intent's "type" extra in handleJsResult, telling the caller
     * whether verification passed, entry was refused, or the anti-addiction branch applied.
     */
    public static final String BACK_TYPE_ANTI = "back_type_anti";
    public static final String BACK_TYPE_LIMIT = "back_type_limit";
    public static final String BACK_TYPE_SUCCESS = "back_type_success";
    /**
     * These are the expected values of the pageType extra; handleJsResult compares against them to
     * choose the result activity class, and any other value makes it return without finishing.
     */
    public static final String TYPE_LOGIN_REG = "type_login_reg";
    public static final String TYPE_LOGIN_TOURIST = "type_login_tourist";
    /**
     * Re-read from loadingImage's background on each progress callback; it stays null while that
     * background is not an AnimationDrawable.
     */
    AnimationDrawable loadingAnimation = null;
    private FrameLayout webContainer;
    private WebView webView;
    private ImageView loadingImage;
    private RelativeLayout errorLayout;
    private ImageButton errorBackButton;
    private ImageButton errorFinishButton;
    private ImageView errorRefreshView;
    private Button errorBackTextButton;
    private RelativeLayout loadingLayout;
    private ImageButton loadingBackButton;
    /**
     * Read once in onCreate from the launch intent and only compared later, so it may be null if
     * the caller passed none.
     */
    private String pageType;
    /**
     * Set by either error callback during a load, read by onPageFinished to decide between page
     * and error screen, and reset when a load starts or finishes.
     */
    private boolean loadFailed;
    private ImageButton loadingFinishButton;

    /**
     * @return 给认证H5页面的固定参数,放入webview的url中显示
     */
    private String buildQueryString() {
        // This builds, for example,
        // "?uid=42&user_token=abc&game_id=1&merchant_id=2&server_id=3&timestamp=" followed by the
        // current epoch milliseconds. A missing uid or access_key extra is appended as the text
        // "null".
        StringBuilder query = new StringBuilder();
        String timestamp = String.valueOf(System.currentTimeMillis());
        try {
            query.append("?");
            query.append("uid=").append(getIntent().getStringExtra("uid"))
                    .append("&");
            query.append("user_token=").append(getIntent().getStringExtra("access_key"))
                    .append("&");
            query.append("game_id=").append(SdkConfig.gameId)
                    .append("&");
            query.append("merchant_id=").append(SdkConfig.merchantId)
                    .append("&");
            query.append("server_id=").append(SdkConfig.serverId)
                    .append("&");
            query.append("timestamp=").append(timestamp);
        } catch (Throwable e) {
            // to do nothing
        }

        return query.toString();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing true makes updateLayoutSize use the new orientation directly instead of
        // re-reading the resources configuration.
        updateLayoutSize(newConfig.orientation, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the SDK singleton the activity closes before inflating anything, so initViews
        // and the web load never run.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        // On API 11 and later, taps outside the window no longer finish the activity; onTouchEvent
        // also consumes such taps.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }
        // Cookies are wiped before the page loads so no session from an earlier visit reaches the
        // verification page; onDestroy wipes them again.
        clearCookies(this);
        setContentView(ResourceUtils.getLayoutId(this,
                "obratix_activity_real_name_web"));
        // This must be set before any load error, since the reporters in MWebViewClient are built
        // from it.
        context = this;
        pageType = getIntent().getStringExtra("pageType");
        // The query string carries its own leading "?" and is appended directly to the configured
        // URL.
        initViews(SdkConfigManager.getInstance().getRealNameUrl() + buildQueryString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before destroy and the field is nulled; any
        // failure here is ignored so the cookie clearing below still runs.
        if (webView != null) {
            try {
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
            } catch (Throwable e) {
            }
        }
        clearCookies(this);
    }

    /**
     * 调整webview的尺寸
     */
    private void updateLayoutSize(int orientation, boolean init) {
        try {
            int oritentation = orientation;
            // When init is false the argument is ignored and the current configuration orientation
            // is used, which is why initViews can pass -1.
            if (!init) {
                oritentation = getResources().getConfiguration().orientation;
            }
            FrameLayout.LayoutParams webViewLayoutParams = (FrameLayout.LayoutParams) webContainer
                    .getLayoutParams();
            // Example: at density 2.0, landscape gives 490dp x 320dp = 980 x 640 px, and portrait
            // gives 320dp x 446dp = 640 x 892 px.
            if (oritentation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
                webViewLayoutParams.width = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 490,
                                getResources().getDisplayMetrics());
                webViewLayoutParams.height = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                                getResources().getDisplayMetrics());
            } else if (oritentation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
                webViewLayoutParams.height = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 446,
                                getResources().getDisplayMetrics());
                webViewLayoutParams.width = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                                getResources().getDisplayMetrics());
            } else {
                // Any other orientation value leaves the container's layout params untouched.
                return;
            }
            // Assigning the params back requests a new layout with the changed size.
            webContainer.setLayoutParams(webViewLayoutParams);
        } catch (Throwable e) {
        }
    }

    /**
     * Starts this activity for a result. The bundle's extras are copied first, so the explicit
     * requestCode, pageType, uid and access_key extras overwrite any same-named keys in it.
     * requestCode is also stored as an extra because handleJsResult returns it as the result code.
     */
    public static void goWebActivity(Activity act, Bundle bundle,
                                     int requestCode, String pageType, String uid, String accessKey) {
        Intent intent = new Intent(act, RealNameWebActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("pageType", pageType);
        intent.putExtra("uid", uid);
        intent.putExtra("access_key", accessKey);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * 清除WebView的Cookie
     */
    private void clearCookies(Context context) {
        try {

            // On API 21+, removeAllCookies runs asynchronously with no callback and flush persists
            // the cleared store; older versions wrap the removals in the deprecated
            // CookieSyncManager's start, stop and sync calls.
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                @SuppressWarnings("deprecation")
                CookieSyncManager cookieSyncMngr = CookieSyncManager
                        .createInstance(context);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        } catch (Throwable throwable) {
            // Failures are only logged, so a cookie problem never blocks creating or destroying
            // the page.
            LogUtils.printThrowableStackTrace(throwable);
        }
    }

    /**
     * 配置缩放
     */
    private void configureZoom(WebView webView, WebSettings settings) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The density maps to a default zoom: 120 gives CLOSE, 160 gives MEDIUM, and 213, 240 and
        // 320 give FAR; any other density, for example 480, falls back to MEDIUM.
        switch (metrics.densityDpi) {
            case 120:
                settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
            case 160:
                settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
            case 240:
                settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            case 320:
            case 213:
                settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            default:
                settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= 14) {
            settings.setTextZoom(100);
        } else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Initial scale in percent is picked from the raw display width in pixels: 720 gives 190,
        // 600 gives 160, 480 gives 140, 320 gives 120, and 300 or less gives 100. The bounds are
        // strict, so exactly 650 gets 160.
        int displayWidth = wm.getDefaultDisplay().getWidth();
        if (displayWidth > 650) {
            webView.setInitialScale(190);
        } else if (displayWidth > 520) {
            webView.setInitialScale(160);
        } else if (displayWidth > 450) {
            webView.setInitialScale(140);
        } else if (displayWidth > 300) {
            webView.setInitialScale(120);
        } else {
            webView.setInitialScale(100);
        }
    }

    /**
     * Looks up every view by resource name through ResourceUtils, hides the back and close buttons
     * of both overlays, then sizes, configures and loads the WebView; the steps after the lookups
     * need those fields set.
     */
    private void initViews(String url) {
        webContainer = (FrameLayout) findViewById(ResourceUtils.getViewId(this,
                "obratix_fl_realname_web"));
        loadingImage = (ImageView) findViewById(ResourceUtils.getViewId(this,
                "obratix_iv_web_loading"));
        errorLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId(this,
                "obratix_error_captch"));
        errorBackButton = (ImageButton) findViewById(ResourceUtils.getViewId(this,
                "obratix_ib_error_back_captch"));
        errorFinishButton = (ImageButton) findViewById(ResourceUtils.getViewId(this,
                "obratix_ib_error_finish_captch"));
        errorRefreshView = (ImageView) findViewById(ResourceUtils.getViewId(this,
                "obratix_iv_error_refresh_captch"));
        errorBackTextButton = (Button) findViewById(ResourceUtils.getViewId(this,
                "bagamesdk_b_error_back_captch"));
        loadingLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId(this,
                "obratix_layoutLoading_web"));
        loadingBackButton = (ImageButton) findViewById(ResourceUtils.getViewId(this,
                "obratix_ib_loading_back"));
        webView = (WebView) findViewById(ResourceUtils.getViewId(this,
                "obratix_web_webview_real_name"));
        loadingFinishButton = (ImageButton) findViewById(ResourceUtils.getViewId(this,
                "obratix_ib_loading_finish"));
        // None of the hidden buttons gets a listener here, so the overlays offer only the refresh
        // action.
        loadingBackButton.setVisibility(View.INVISIBLE);
        errorBackButton.setVisibility(View.INVISIBLE);
        errorBackTextButton.setVisibility(View.INVISIBLE);
        errorFinishButton.setVisibility(View.INVISIBLE);
        loadingFinishButton.setVisibility(View.INVISIBLE);

        errorRefreshView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spinner is shown and the error screen hidden before reload; onPageStarted
                // then clears loadFailed for the new attempt.
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                webView.reload();
            }
        });


        // This must run after webContainer is found; -1 is ignored because init is false.
        updateLayoutSize(-1, false);
        // The bridge is registered before loadUrl so the page's script can call it from the first
        // load; its callback lands in onJsBradgeCallBack.
        webView.addJavascriptInterface(new RealNameJSBridge(this),
                "BiliJsObject");
        // Settings and clients must be in place before loadUrl; otherwise the first page would
        // load without JavaScript or the progress and error handling.
        configureWebSettings();
        webView.loadUrl(url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked; a press outside the window is consumed, and all other
        // events go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 当手指按下的点为悬浮窗口外面时返回true，否则返回false。
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        // Coordinates are window-relative, so a touch is outside when it is negative or beyond the
        // decor view size plus the window touch slop. Example: with slop 16 and width 1000, x =
        // 1010 is inside and x = 1017 is outside.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Left empty so the back key never closes the page; in this class the activity finishes only
     * from onCreate's early exit or handleJsResult.
     */
    @Override
    public void onBackPressed() {
    }

    private void configureWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // Zoom is allowed through built-in gestures, while the on-screen zoom buttons are hidden
        // on API 11+.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // These clients drive the loading overlay, the error screen and the failure reports.
        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new MWebChromeClient());
        webView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= 11) {
            // Detaches these three named JavaScript interfaces if the platform WebView has
            // registered them.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // Runs last, so its zoom, text size and initial scale choices are applied on top of the
        // settings above.
        configureZoom(webView, webSettings);
    }

    /**
     * 处理通过webview返回的认证结果
     */
    private void handleJsResult(String data) {
        // Expects JSON with a string "type": "0" passes, "1" refuses entry, and "2" is
        // anti-addiction with a numeric "code". Each accepted case copies the launch extras into
        // the result intent, adds a BACK_TYPE value as "type", and uses the requestCode extra
        // (default -1) as the result code. Any unmatched case returns without a result or finish,
        // so the page stays open.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String type = jsonObject.optString("type");
            Intent intent = null;
            int resultCode = -1;
            if (TextUtils.equals("0", type)) { // 认证通过
                if (TextUtils.equals(pageType, TYPE_LOGIN_REG)) {
                    intent = new Intent(this, Login_RegActivity.class);
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("type", BACK_TYPE_SUCCESS);
                    resultCode = getIntent().getIntExtra("requestCode", -1);
                } else if (TextUtils.equals(pageType, TYPE_LOGIN_TOURIST)) {
                    intent = new Intent(this, TouristActivity.class);
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("type", BACK_TYPE_SUCCESS);
                    resultCode = getIntent().getIntExtra("requestCode", -1);
                } else {
                    return;
                }
                setResult(resultCode, intent);
            } else if (TextUtils.equals("1", type)) { // 拒绝进入游戏
                // getString throws if "message" is missing; the outer catch swallows that, so no
                // result is set and the page stays open.
                String message = jsonObject.getString("message");
                if (TextUtils.equals(pageType, TYPE_LOGIN_REG)) {
                    intent = new Intent(this, Login_RegActivity.class);
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("type", BACK_TYPE_LIMIT);
                    intent.putExtra("message", message);
                    resultCode = getIntent().getIntExtra("requestCode", -1);
                } else {
                    return;
                }
                setResult(resultCode,
                        intent);
            } else if (TextUtils.equals("2", type)) { // 防沉迷
                // The code arrives as a string; a non-numeric value makes Integer.valueOf throw,
                // which the outer catch also swallows. Only the four listed codes close the page;
                // any other code returns without a result.
                int code = Integer.valueOf(jsonObject.getString("code"));
                if (code == 500034 || code == 500035 || code == 500037
                        || code == 500038) {
                    String message = jsonObject.getString("message");
                    if (TextUtils.equals(pageType, TYPE_LOGIN_REG)) {
                        intent = new Intent(this, Login_RegActivity.class);
                        intent.putExtras(getIntent().getExtras());
                        intent.putExtra("type", BACK_TYPE_ANTI);
                    } else if (TextUtils.equals(pageType, TYPE_LOGIN_TOURIST)) {
                        intent = new Intent(this, TouristActivity.class);
                        intent.putExtras(getIntent().getExtras());
                        intent.putExtra("type", BACK_TYPE_ANTI);
                    } else {
                        return;
                    }
                    // "code" and "message" are added after the branch, so both target classes
                    // receive them.
                    intent.putExtra("code", code);
                    intent.putExtra("message", message);
                    resultCode = getIntent().getIntExtra("requestCode", -1);
                    setResult(resultCode, intent);
                } else {
                    return;
                }

            } else {
                return;
            }
            // Reached only after setResult in one of the three handled branches.
            finish();
        } catch (Throwable e) {

        }
    }

    @Override
    public void onJsBradgeCallBack(String data) {
        // Called by the RealNameJSBridge registered in initViews, passing the string the page
        // sent.
        handleJsResult(data);
    }

    /**
     * Rebuilt on every load error in MWebViewClient and read nowhere else in this class.
     */
    InfocReporter errorReporter;
    Context context;

    /**
     * Shows the loading overlay and runs its animation while progress is below 100, and stops both
     * at 100.
     */
    class MWebChromeClient extends WebChromeClient {

        /**
         * 显示加载进度
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            RealNameWebActivity.this.setProgress(newProgress * 1000);
            try {
                // The background is checked on each callback; if it is not an AnimationDrawable,
                // the cached loadingAnimation keeps its old value and may be null.
                if (loadingImage.getBackground() instanceof AnimationDrawable) {
                    loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
                }
            } catch (Throwable throwable) {
            }
            try {
                if (newProgress == 100) {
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

    class MWebViewClient extends WebViewClient {

        /**
         * Each new load starts with the flag cleared, so an error from an earlier attempt is not
         * carried over.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // If an error callback set loadFailed during this load, the error screen stays up
            // instead of the page.
            if (!loadFailed) {
                view.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
            }
            // Cleared after use so the next load is judged only by its own callbacks.
            loadFailed = false;
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            try {
                // Reports the failure twice: through InfocReporter with the failing URL, code and
                // description, and as a custom event with the WebView's current URL. Any reporting
                // failure is ignored so the error screen still shows.
                errorReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                errorReporter.reportWebLoad("realName", s1, i, s);

                Map<String, String> customParams = new HashMap<>();
                customParams.put("code", "" + i);
                customParams.put("web_type", "realName");
                customParams.put("message", "onReceivedSslError");
                customParams.put("web_loadurl", webView.getUrl());
                customParams.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", customParams);
            } catch (Throwable e) {
            }
            // Hides the WebView and shows the error screen; the refresh view is the only control
            // wired to leave it.
            loadFailed = true;
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            try {
                // Reported the same way as in onReceivedError, using the SSL primary error as the
                // code.
                errorReporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                errorReporter.reportWebLoad("realName", webView.getUrl(), sslError.getPrimaryError(), "onReceivedSslError");

                Map<String, String> customParams = new HashMap<>();
                customParams.put("code", "" + sslError.getPrimaryError());
                customParams.put("web_type", "realName");
                customParams.put("message", "onReceivedSslError");
                customParams.put("web_loadurl", webView.getUrl());
                customParams.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", customParams);
            } catch (Throwable e) {
            }
            // 证书错误时不继续加载，显示错误页
            try {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                loadFailed = true;

            } catch (Throwable throwable) {
                LogUtils.printThrowableStackTrace(throwable);
                // Falls back to the same error state if the default handling throws.
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                loadFailed = true;
            }
        }
    }

}
