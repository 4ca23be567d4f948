/*
 * Shows one web page in a WebView, in one of two modes. In agreement mode, the URL is built from
 * SDK configuration and the result goes back to a waiting caller. Otherwise, the URL, title and
 * numeric type come from intent extras and the result goes back through setResult. onCreate picks
 * the mode and URL, and setupAndLoad binds the views, wires the buttons for the chosen webType,
 * configures the WebView and loads the page. The two client classes share pageError, hasResult and
 * the load timestamps with the activity to switch between the loading, page and error layouts and
 * to report slow or failed loads. Agreement results go into ActivityCallHelper maps keyed by
 * callingPid, and onDestroy writes a preference unless this instance's finish ran first.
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
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.deviceutils.utils.SPUtils;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTix;
import com.obratix.android.CallbackHub;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Only webType 3 changes the dialog sizing, hides the back buttons, suppresses load reporting and
 * enables the preference write in onDestroy. Values 0, 1 and 2 are the only ones onBackPressed
 * acts on.
 */
public class WebActivity extends BaseActivity {

    public static final String WEB_TITLE = "title";
    public static final String WEB_TYPE = "web_type";
    public static final String WEB_URL = "url";
    public static final int WEBACFINISH = 3001;
    /**
     * Result code set by every close path outside mode 3 and by onBackPressed. Callers launched
     * through the request-code overload of goWebActivity receive it in onActivityResult.
     */
    public static final int WEBACFINISH_AGGREEN = 3002;

    /**
     * Shown in titleView. It stays empty in agreement mode, because onCreate reads the title extra
     * only in the other branch.
     */
    String pageTitle = "";

    /**
     * Forced to 3 for agreement intents. Otherwise it is read from the WEB_TYPE extra and is -1
     * when that extra is absent.
     */
    int webType;

    /**
     * Set by onPageFinished when the finished URL contains "result". onBackPressed then adds a
     * type_js extra to its result intent.
     */
    boolean hasResult = false;

    /**
     * Assigned to this in onCreate and passed to every InfocReporter built by the web client.
     */
    Context hostContext;
    InfocReporter httpReporter;

    private WebView webView;
    private ImageView loadingImage;
    private RelativeLayout loadingLayout;
    private ImageButton loadingBackButton;
    private ImageButton loadingFinishButton;
    private TextView titleView;
    private RelativeLayout errorLayout;
    private ImageButton errorBackButton;
    private ImageButton errorFinishButton;
    private Button errorBackTextButton;
    private ImageView errorRefreshView;
    private FrameLayout rootLayout;

    /**
     * Set by onPageStarted and onPageFinished. Their difference is the load time that
     * onPageFinished compares against 2000 ms.
     */
    private long pageStartTime = 0L, pageFinishTime = 0L;

    /**
     * Set by the error callbacks and by the delayed step in showErrorPage. Cleared by
     * onPageStarted and after each onPageFinished, so one failed load does not mark the next one.
     */
    private boolean pageError;

    //参数
    private Bundle extras;
    /**
     * Key into ActivityCallHelper.pidResultMap and pidLockMap. It is read from extras only in
     * agreement mode and stays 0 otherwise.
     */
    private int callingPid;
    /**
     * Assigned inside onCreate's condition from the "intent" extra. The finish buttons and
     * JSBridge check it, so a mode-3 launch without an agreement intent leaves it null and takes
     * the non-agreement branches.
     */
    String intentType;
    /**
     * The final URL after onCreate has appended any query parameters. onDestroy checks whether it
     * contains "type=1".
     */
    String requestUrl;
    /**
     * Cleared by the finish override. The preference in onDestroy is therefore written only when
     * the activity is destroyed without this instance's finish having run.
     */
    private boolean shouldSaveMessage = true;

    /**
     * Cached from loadingImage's background on each progress callback. It stays null if that
     * background is not an AnimationDrawable, which skips the start and stop calls.
     */
    AnimationDrawable loadingAnimation = null;

    /**
     * Hides the WebView at once, then after 100 ms on the main looper hides it again, shows the
     * error layout and sets pageError. The second hide undoes any onPageFinished that made the
     * WebView visible in the meantime.
     */
    private void showErrorPage() {
        webView.setVisibility(View.GONE);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                pageError = true;
            }
        }, 100);
    }

    /**
     * Sizes the root layout as a fixed dialog in mode 3 only. When answer is true, the given
     * orientation is used. Otherwise the current configuration is read, so the orientation
     * argument is ignored.
     */
    private void updateLayoutSize(int orientation, boolean answer) {
        try {
            if (3 != webType) {
                return;
            }
            int orientationN = 0;
            if (answer) {
                orientationN = orientation;
            } else {
                orientationN = getResources().getConfiguration().orientation;
            }
            // The cast requires rootLayout's parent to be a FrameLayout. Any failure here,
            // including a ClassCastException, is swallowed by the outer catch and leaves the size
            // unchanged.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            if (orientationN == Configuration.ORIENTATION_LANDSCAPE) {
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so landscape becomes 490 by 310 dp. At a
                // density of 2.0 this gives 980 by 620 pixels. Portrait swaps the two sides.
                params.width = (int) (TypedValue.applyDimension(1, 490, getResources().getDisplayMetrics()));
                params.height = (int) (TypedValue.applyDimension(1, 310, getResources().getDisplayMetrics()));
            } else if (orientationN == Configuration.ORIENTATION_PORTRAIT) {
                params.height = (int) (TypedValue.applyDimension(1, 490, getResources().getDisplayMetrics()));
                params.width = (int) (TypedValue.applyDimension(1, 310, getResources().getDisplayMetrics()));
            } else {
                // An undefined or square orientation keeps the current layout params untouched.
                return;
            }
            rootLayout.setLayoutParams(params);
        } catch (Throwable e) {
            //ignore
        }
    }

    /**
     * Empties the app's shared WebView cookie store. It runs in onCreate before the layout is set
     * and again in onDestroy, so each page starts and ends without cookies from earlier sessions.
     */
    private void clearCookies(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // From API 21, removal is asynchronous (a null callback means no completion
                // notice), and flush persists the empty store.
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            }else {
                // Before API 21, cookie changes go through a CookieSyncManager. The store is
                // started, cleared of all cookies and session cookies, then stopped and synced to
                // storage.
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
                cookieSyncManager.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncManager.stopSync();
                cookieSyncManager.sync();
            }
        } catch (Throwable ex) {
            // Cookie failures are only logged, so onCreate and onDestroy continue either way.
            LogUtils.printThrowableStackTrace(ex);
        }

    }


    /**
     * Picks a default zoom from the screen density and an initial scale from the screen width in
     * pixels. For example, 120 dpi gives CLOSE, 213, 240 and 320 give FAR, and 480 dpi falls to
     * the MEDIUM default.
     */
    private void configureZoom(WebView webView, WebSettings settings) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WebSettings.ZoomDensity density = WebSettings.ZoomDensity.MEDIUM;
        switch (metrics.densityDpi) { // 屏幕密度（120/160/213/240/320）
            case 120:
                density = WebSettings.ZoomDensity.CLOSE;
                break;
            case 160:
                density = WebSettings.ZoomDensity.MEDIUM;
                break;
            case 240:
                density = WebSettings.ZoomDensity.FAR;
            case 213:
            case 320:
                density = WebSettings.ZoomDensity.FAR;
                break;
            default:
                density = WebSettings.ZoomDensity.MEDIUM;
                break;
        }
        settings.setDefaultZoom(density);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A fixed text zoom of 100 percent stops the system font-size setting from scaling
            // page text on API 14 and above.
            settings.setTextZoom(100);
        } else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // The width is in pixels, and each branch needs strictly more than its bound. For example,
        // 1080 gives 190, 480 gives 140, and exactly 300 gives 100.
        if (screenWidth > 650) {
            webView.setInitialScale(190);
        } else if (screenWidth > 520) {
            webView.setInitialScale(160);
        } else if (screenWidth > 450) {
            webView.setInitialScale(140);
        } else if (screenWidth > 300) {
            webView.setInitialScale(120);
        } else {
            webView.setInitialScale(100);
        }
    }

    /**
     * Must run after setContentView, because every view is looked up by resource name through
     * ResourceUtils in the layout loaded in onCreate. The button wiring depends on webType and
     * intentType, so both must already be set.
     */
    private void setupAndLoad(final String url) {
        int nResource;
        nResource = ResourceUtils.getResourceIdAnyType(this, "obratix_iv_web_loading");
        loadingImage = (ImageView) findViewById(nResource);

        nResource = ResourceUtils.getResourceIdAnyType(this, "obratix_layoutLoading_web");
        loadingLayout = (RelativeLayout) findViewById(nResource);

        nResource = ResourceUtils.getResourceIdAnyType(this, "obratix_ib_loading_back");
        loadingBackButton = (ImageButton) findViewById(nResource);

        nResource = ResourceUtils.getResourceIdAnyType(this, "obratix_ib_loading_finish");
        loadingFinishButton = (ImageButton) findViewById(nResource);

        nResource = ResourceUtils.getResourceIdAnyType(this, "obratix_web_title");
        titleView = (TextView) findViewById(nResource);

        nResource = ResourceUtils.getResourceIdAnyType(this, "obratix_iv_error_refresh_captch");
        errorRefreshView = (ImageView) findViewById(nResource);

        nResource = ResourceUtils.getResourceIdAnyType(this, "obratix_error_captch");
        errorLayout = (RelativeLayout) findViewById(nResource);

        nResource = ResourceUtils.getResourceIdAnyType(this, "obratix_web_webview");
        webView = (WebView) findViewById(nResource);

        nResource = ResourceUtils.getResourceIdAnyType(this, "obratix_ib_error_back_captch");
        errorBackButton = (ImageButton) findViewById(nResource);

        nResource = ResourceUtils.getResourceIdAnyType(this, "obratix_ib_error_finish_captch");
        errorFinishButton = (ImageButton) findViewById(nResource);

        nResource = ResourceUtils.getResourceIdAnyType(this, "bagamesdk_b_error_back_captch");
        errorBackTextButton = (Button) findViewById(nResource);

        nResource = ResourceUtils.getResourceIdAnyType(this, "obratix_web_root");
        rootLayout = (FrameLayout) findViewById(nResource);

        // The MATCH_PARENT argument is ignored because answer is false. The current configuration
        // orientation decides the first size.
        updateLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, false);
        //error layout
        if (3 == webType) {
            errorBackButton.setVisibility(View.GONE);
            loadingBackButton.setVisibility(View.GONE);
            errorBackTextButton.setVisibility(View.GONE);

            if (!SdkConfigManager.getInstance().isLoadingCloseSwitch()) {
                loadingFinishButton.setVisibility(View.GONE);
            } else {
                loadingFinishButton.setVisibility(View.VISIBLE);
                loadingFinishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For an agreement intent, the waiting caller receives result 1 through
                        // closeWithSuccess. Otherwise the activity finishes and dispatches
                        // "cb_web" through CallbackHub with empty type_js and state values.
                        if (TextUtils.equals("agreement", intentType)) {
                            closeWithSuccess();
                        }else{
                            WebActivity.this.finish();
                            Bundle data = new Bundle();
                            data.putString("type_js", "");
                            data.putString("state", "");
                            CallbackHub.getInstance().dispatch("cb_web", data);
                        }
                    }
                });
            }
            errorFinishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals("agreement", intentType)) {
                        closeWithSuccess();
                    }else {
                        WebActivity.this.finish();
                        Bundle data = new Bundle();
                        data.putString("type_js", "");
                        data.putString("state", "");
                        CallbackHub.getInstance().dispatch("cb_web", data);
                    }
                }
            });
        } else {
            // In every other mode, each back and finish button closes with WEBACFINISH_AGGREEN and
            // an empty intent. Only this branch wires the error refresh view.
            errorBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(WEBACFINISH_AGGREEN, new Intent());
                    WebActivity.this.finish();
                }
            });

            errorBackTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(WEBACFINISH_AGGREEN, new Intent());
                    WebActivity.this.finish();
                }
            });

            errorRefreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading overlay is shown before reloading. MWebChromeClient hides it
                    // again when progress reaches 100.
                    loadingLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    webView.reload();
                }
            });

            loadingBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(WEBACFINISH_AGGREEN, new Intent());
                    WebActivity.this.finish();
                }
            });
            loadingFinishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(WEBACFINISH_AGGREEN, new Intent());
                    WebActivity.this.finish();
                }
            });
            errorFinishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(WEBACFINISH_AGGREEN, new Intent());
                    WebActivity.this.finish();
                }
            });
        }
        titleView.setText(pageTitle);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true); //support zoom
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }

        webSettings.setUseWideViewPort(true);
        // JavaScript must stay enabled for the page to call the JSBridge object registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, compatibility mode lets an HTTPS page load some HTTP
            // subresources instead of blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //set web client
        webView.setWebViewClient(new MWebViewClient());
        //set web chrome client
        webView.setWebChromeClient(new MWebChromeClient());
        // add javascript interface
        webView.addJavascriptInterface(new JSBridge(this, intentType, new JSBridge.OnBackListener() {
            @Override
            public void onClick(String content) {
                closeWithSuccess();
            }
        }), "BiliJsObject");

        webView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes interfaces that older system WebViews may register under these names, so
            // page scripts cannot reach them.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // Runs before loadUrl so the chosen initial scale and zoom density apply to the first
        // page.
        configureZoom(webView, webSettings);
        webView.loadUrl(url);
    }

    /**
     * Builds {"result":"1"} and hands it to returnJsonResult, which stores it, wakes the waiter
     * and finishes the activity. A failed put is only logged, and the object is still returned.
     */
    private void closeWithSuccess() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", "1");
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
        returnJsonResult(jsonObject);
    }

    /**
     * Joins SDK identifiers, a fixed version, the server time and fixed flags into a query string
     * without URL-encoding. onCreate appends it after "&", so the base URL must already contain a
     * query.
     */
    private String buildQueryParams() {
        return "game_id=" + SdkConfig.gameId
            + "&merchant_id=" + SdkConfig.merchantId
            + "&server_id=" + SdkConfig.serverId
            + "&version=1"
            + "&timestamp=" + SdkConfigManager.getServerTime()
            + "&sdk_log_type=1"
            + "&net=5";
    }




    /**
     * Starts the page without expecting a result. type becomes webType and title becomes the
     * header text.
     */
    public static void goWebActivity(Activity ctx, String url, String title, int type) {
        Intent it = new Intent(ctx, WebActivity.class);
        it.putExtra(WEB_URL, url);
        it.putExtra(WEB_TITLE, title);
        it.putExtra(WEB_TYPE, type);
        ctx.startActivity(it);
    }

    /**
     * resultCode is passed as the request code of startActivityForResult. The result code the
     * caller sees is whatever the closing path sets, such as WEBACFINISH_AGGREEN.
     */
    public static void goWebActivity(Activity ctx, String url, String title, int type, int resultCode) {
        Intent it = new Intent(ctx, WebActivity.class);
        it.putExtra(WEB_URL, url);
        it.putExtra(WEB_TITLE, title);
        it.putExtra(WEB_TYPE, type);
        ctx.startActivityForResult(it, resultCode);
    }

    /**
     * Stores the JSON string under callingPid before notifying, so a thread woken from the lock
     * finds the result already in pidResultMap. With a null result, only the notification happens,
     * and since onCreate removed any old entry, the waiter finds no result.
     */
    protected void returnJsonResult(JSONObject result) {
        if (result != null) {
            //将json结果存到内存中
            ActivityCallHelper.pidResultMap.put(callingPid, result.toString());
        }

        //唤醒等待中的线程，并将json结果回传表示结束
        Integer lock = ActivityCallHelper.pidLockMap.get(callingPid);
        // notifyAll wakes every thread waiting on the Integer registered for this pid. Any
        // exception here, including one from a missing lock, is only logged, and finish still
        // runs.
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }

        finish();
    }



    /**
     * Clearing shouldSaveMessage after super.finish makes onDestroy skip the agreement preference
     * for every close that went through finish, including the early exit in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        shouldSaveMessage = false;
    }

    /**
     * Back closes the page only for webType 0, 1 or 2. For 3 or -1, it does nothing, because super
     * is never called.
     */
    @Override
    public void onBackPressed() {
        if(webType == 0){
            Intent it;
            if (hasResult) {
                it = new Intent();
                // For example, webType 0 after a URL containing "result" gives an intent with
                // type_js "0" and result code 3002. Without hasResult, the intent is empty.
                it.putExtra("type_js", "0");
            } else {
                it = new Intent();
            }
            setResult(WEBACFINISH_AGGREEN, it);
            finish();
        }
        if (1 == webType || 2 == webType) {
            Intent it;
            if (hasResult) {
                it = new Intent();
                // For webType 1 or 2 with hasResult, type_js is "2" instead of "0". The result
                // code is still WEBACFINISH_AGGREEN.
                it.putExtra("type_js", "2");
            } else {
                it = new Intent();
            }
            setResult(WEBACFINISH_AGGREEN, it);
            finish();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new orientation directly (answer true) so the dialog size swaps sides. The
        // call is a no-op outside mode 3.
        updateLayoutSize(newConfig.orientation, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an ObraTix instance, the activity finishes before any view or cookie work.
        // Because finish runs, onDestroy writes no preference.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        hostContext = this;
        // 清空cookie
        clearCookies(this);

        setContentView(ResourceUtils.getLayoutId(this, "obratix_activity_web"));
        Intent intent = getIntent();
        String applyUrl = "";
        // The condition also stores the "intent" extra in intentType. In agreement mode, webType
        // is forced to 3 and callingPid comes from the "CallingPid" extra.
        if (intent!=null && TextUtils.equals("agreement", intentType = intent.getStringExtra("intent"))) {
            webType = 3;
            extras = intent.getExtras();
            callingPid = extras.getInt("CallingPid");
            // Drops any earlier result for this pid, so the caller cannot read a stale value
            // before this page answers.
            ActivityCallHelper.pidResultMap.remove(Integer.valueOf(callingPid));

            // A url_type extra of 1 selects type=1. Any other value, including the -1 default,
            // selects type=2, giving for example base?alone=1&type=2&game_id=…
            if (getIntent().getIntExtra("url_type", -1) == 1) {
                applyUrl = SdkConfigManager.getInstance().getBiliSdkYhxyUrl() + "?" + "alone=1&type=1" + "&"+buildQueryParams();
            } else {
                applyUrl = SdkConfigManager.getInstance().getBiliSdkYhxyUrl() + "?" + "alone=1&type=2" + "&"+buildQueryParams();
            }
        }else {
            pageTitle = getIntent().getStringExtra(WebActivity.WEB_TITLE);
            webType = getIntent().getIntExtra(WebActivity.WEB_TYPE, -1);
            // A mode-3 URL passed in extras gets the query parameters appended after "&". Every
            // other type loads the URL extra exactly as given.
            if (webType != 3) {
                applyUrl = getIntent().getStringExtra(WebActivity.WEB_URL);
            } else {
                applyUrl = getIntent().getStringExtra(WebActivity.WEB_URL) + "&" + buildQueryParams();
            }
        }
        requestUrl = applyUrl;
        setupAndLoad(requestUrl);
    }


    @Override
    protected void onDestroy() {
        // Writes "agreement_message" only in mode 3, with a non-empty URL and no finish on this
        // instance. The value is "2" when requestUrl contains "type=1" and "3" otherwise.
        if(shouldSaveMessage && 3 == webType && !TextUtils.isEmpty(requestUrl)){
            String type = requestUrl.contains("type=1") ? "2" : "3";
            SPUtils.put(this, "agreement_message", type);
        }

        super.onDestroy();
        if (webView != null) {
            try {
                // The WebView is detached from its parent before destroy and then nulled, so later
                // callbacks see null. Errors in this teardown are ignored so cookie clearing still
                // runs.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
            } catch (Throwable e) {
                // ignore
            }
        }
        clearCookies(this);
    }

    /**
     * Reads and writes the activity's pageError, hasResult and timestamps. It drives the error
     * layout and reports failures only when webType is not 3.
     */
    class MWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (!pageError) {
                view.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                if (url.contains("result")) {
                    hasResult = true;
                } else {
                    hasResult = false;
                }
            } else {
                errorLayout.setVisibility(View.VISIBLE);
            }
            pageError = false;
            try {
                pageFinishTime = System.currentTimeMillis();
                long pageHttpTime = pageFinishTime - pageStartTime;
                // For example, a start at 1000 ms and a finish at 3500 ms give 2500, which is over
                // 2000. That load is reported as "HttpTimeOut_2500" through InfocReporter and a
                // custom event, with any reporting failure ignored.
                if (pageHttpTime > 2000) {
                    if(webType !=3) {
                        httpReporter = new InfocReporter(hostContext, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                                SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                        httpReporter.reportWebLoad("0", view.getUrl(), 2, "HttpTimeOut_" + pageHttpTime);
                        Map<String, String> data = new HashMap<String, String>();
                        data.put("code", "2");
                        data.put("web_type", "0");
                        data.put("message", "HttpTimeOut_" + pageHttpTime);
                        data.put("web_loadurl", view.getUrl());
                        data.put("actionname", "webload");

                        BaseSDKConnectManager.getInstance().reportCustomEvent(true,"WebActivity", "web_load_finish", "", "1",data);
                    }
                }
            } catch (Throwable tt) {
                // ignore
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Resets the error flag and start time for each load, including reloads from the
            // refresh button.
            pageError = false;
            pageStartTime = System.currentTimeMillis();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // These are WebViewClient.ERROR_HOST_LOOKUP, ERROR_CONNECT and ERROR_TIMEOUT, which
            // also schedule the delayed error page. Every error code hides the WebView and shows
            // the error layout immediately below.
            if (errorCode == -2 || errorCode == -6 || errorCode == -8) {
                showErrorPage();
            }
            if(webType !=3) {
                try {
                    httpReporter = new InfocReporter(hostContext, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                            SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                    httpReporter.reportWebLoad("0", failingUrl, errorCode, description);
                    Map<String, String> data1 = new HashMap<String, String>();
                    data1.put("code", errorCode + "");
                    data1.put("web_type", "0");
                    data1.put("message", "onReceivedSslError");
                    data1.put("web_loadurl", view.getUrl());
                    data1.put("actionname", "webload");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true,"WebActivity", "web_load_finish", "", "1", data1);
                } catch (Throwable tv2) {

                }
            }

            pageError = true;
            view.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedHttpError(WebView wv, WebResourceRequest req, WebResourceResponse resp) {
            // This callback is delivered only from API 23. Below that, onReceivedTitle checks the
            // page title instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int code = resp.getStatusCode();
                // Only a 404 or 500 on the main frame shows the error page. Other status codes and
                // subresource failures are only reported.
                if ((404 == code || 500 == code) && req.isForMainFrame()) {
                    showErrorPage();
                }

                if(webType !=3) {
                    try {
                        httpReporter = new InfocReporter(hostContext, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                                SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                        httpReporter.reportWebLoad("0", wv.getUrl(), resp.getStatusCode(), "onReceivedHttpError");
                        Map<String, String> data1 = new HashMap<String, String>();
                        data1.put("code", resp.getStatusCode() + "");
                        data1.put("web_type", "0");
                        data1.put("message", "onReceivedHttpError");
                        data1.put("web_loadurl", wv.getUrl());
                        data1.put("actionname", "webload");
                        BaseSDKConnectManager.getInstance().reportCustomEvent(true,"WebActivity", "web_load_finish", "", "1", data1);
                    } catch (Throwable tb2) {
                        // ignore
                    }
                }
            }

            super.onReceivedHttpError(wv, req, resp);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Reports the primary SSL error code, then applies the same error state in both the
            // normal and the exception path. The error view therefore appears even if the
            // superclass call throws.
            if(webType !=3) {
                try {
                    httpReporter = new InfocReporter(hostContext, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                            SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                    httpReporter.reportWebLoad("0", view.getUrl(), error.getPrimaryError(), "onReceivedSslError");
                    Map<String, String> data1 = new HashMap<String, String>();
                    data1.put("code", error.getPrimaryError() + "");
                    data1.put("web_type", "0");
                    data1.put("message", "onReceivedSslError");
                    data1.put("web_loadurl", view.getUrl());
                    data1.put("actionname", "webload");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true,"WebActivity", "web_load_finish", "", "1", data1);
                } catch (Throwable tv2) {
                    // ignore
                }
            }

            // certificate errors are never accepted; the page load is cancelled and the error view shown
            try {
                super.onReceivedSslError(view, handler, error);
                view.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                pageError = true;
            } catch (Throwable ex) {
                LogUtils.printThrowableStackTrace(ex);
                view.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                pageError = true;
            }
        }
    }

    /**
     * Drives the loading overlay from load progress and, below API 23, detects error pages from
     * the title.
     */
    class MWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The window progress range is 0 to 10000, so a WebView progress of 100 maps to 10000.
            WebActivity.this.setProgress(newProgress * 1000);

            try{
                // The background is re-read on each callback. Any failure leaves the previous
                // animation reference in place.
                if (loadingImage.getBackground() instanceof AnimationDrawable) {
                    loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
                }
            }catch (Throwable v){

            }

            try {
                // Only progress 100 stops the animation and hides the overlay. Every lower value
                // starts the animation and shows the overlay again.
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
            } catch (Exception ex) {
                LogUtils.printExceptionStackTrace(ex);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Before API 23, where HTTP status callbacks are unavailable, a title containing
            // "404", "500" or "Error" is treated as a failed load and triggers the delayed error
            // page.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (title.contains("404") || title.contains("500") || title.contains("Error"))) {
                showErrorPage();
            }
        }
    }
}
