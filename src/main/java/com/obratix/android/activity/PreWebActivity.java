/*
 * Shows a pre-login web page in a WebView and returns to the caller with the same code it was
 * started with. goWebActivity starts it for a result, putting the code and URL in the intent.
 * onCreate clears cookies, sets the layout and calls loadPage. loadPage binds the views, wires the
 * back and close buttons to closeActivity, registers the JS bridge and applies initWebSettings
 * before loading. The WebViewClient and WebChromeClient share pageLoadFailed and the loading and
 * error layouts to decide which panel is visible. Cookies are cleared again in onDestroy, after
 * the WebView is detached and destroyed.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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
import com.obratix.android.ObraTix;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 预登陆中的WEBVIEW
 */

public class PreWebActivity extends BaseActivity implements PreJSBridge.IJsBradgeCallBack {

    public static final int PRE_REQUESTCODE = 10001;
    private WebView webView;
    Context context;
    InfocReporter reporter;
    //web error layout
    private RelativeLayout errorLayout;
    private ImageButton errorBackButton;
    private ImageButton errorFinishButton;
    private ImageView errorRefreshIcon;
    private Button errorBackTextButton;
    private ImageView loadingIcon;
    private RelativeLayout loadingLayout;
    private ImageButton loadingBackButton;
    private ImageButton loadingFinishButton;
    /**
     * Holds the request code read from the launch intent and is passed to setResult on each close,
     * so the caller's onActivityResult gets back the number it passed in.
     */
    private int resultCode;
    /**
     * Set by the two error callbacks and read by onPageFinished; onPageStarted and onPageFinished
     * reset it so one failure does not mark the next load as failed.
     */
    private boolean pageLoadFailed;
    /**
     * Cached by the chrome client from the loading icon's background; it stays null if that
     * background is not an AnimationDrawable, and both the start and stop calls check for that.
     */
    AnimationDrawable loadingAnimation = null;

    /**
     * Must run before loadUrl because it installs the two clients that drive the loading and error
     * panels; JavaScript is enabled so the page can reach the bridge registered in loadPage.
     */
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // 主动打开新窗体
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up, blocks http subresources on an https page.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new MWebChromeClient());
        // 设置水平滚动条是否可见
        webView.setHorizontalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//fix for 3.0
            // Removes interfaces that some older system WebViews expose to page scripts, so pages
            // cannot call them.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        adjustZoomAndScale(webView, webSettings);
    }

    /**
     * 根据屏幕密度和宽度设置缩放
     */
    private void adjustZoomAndScale(WebView webView, WebSettings settings) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Picks the default zoom by screen density: DENSITY_XHIGH and DENSITY_TV fall through to
        // FAR, and any density not listed, such as xxhigh, gets MEDIUM.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
            case DisplayMetrics.DENSITY_LOW:
                settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_TV:
                settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            default:
                settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Pins text zoom at 100 percent on API 14 and up, and uses the older TextSize NORMAL
        // otherwise.
        if (Build.VERSION.SDK_INT >= 14) {
            settings.setTextZoom(100);
        } else {
            settings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        // The initial scale is picked by width in pixels. A 480-pixel-wide screen is above 450 but
        // not above 520, so it gets 140; a width of 300 or less gets 100.
        int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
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

    /**
     * Called before loading and after destroy so each visit starts without cookies; any failure is
     * only logged, so it never aborts onCreate or onDestroy.
     */
    private void clearCookies(Context context) {
        try {

            if (Build.VERSION.SDK_INT >= 21) {
                // With a null callback the removal runs asynchronously, and flush writes the
                // cleared store to storage.
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                // Before API 21, the removal is wrapped in a sync so the cleared store is written
                // out.
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
        }

    }

    class MWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // If an error callback fired during this load, the WebView stays hidden and the error
            // panel stays up.
            if (!pageLoadFailed) {
                //如果页面加载成功
                view.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            } else {
                //如果页面加载失败
                errorLayout.setVisibility(View.VISIBLE);
            }
            // Reset here so a later reload, started from the refresh icon, is not treated as
            // failed.
            pageLoadFailed = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageLoadFailed = false;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            try {
                // A new reporter is built for each error; reporting failures are swallowed so the
                // error panel below still appears.
                reporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                reporter.reportWebLoad("pre", failingUrl, errorCode, description);
                Map<String, String> params = new HashMap<>();
                params.put("code", errorCode + "");
                params.put("web_type", "pre");
                params.put("message", "onReceivedSslError");
                params.put("web_loadurl", view.getUrl());
                params.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", params);
            } catch (Throwable e) {
            }

            // Set here so that onPageFinished keeps the error panel shown instead of revealing the
            // WebView.
            pageLoadFailed = true;
            view.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            try {
                reporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1", SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                reporter.reportWebLoad("pre", view.getUrl(), error.getPrimaryError(), "onReceivedSslError");
                Map<String, String> params = new HashMap<>();
                params.put("code", error.getPrimaryError() + "");
                params.put("web_type", "pre");
                params.put("message", "onReceivedSslError");
                params.put("web_loadurl", view.getUrl());
                params.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", params);
            } catch (Throwable e) {
            }

            // 证书错误时不继续加载,显示错误页
            try {
                // The base implementation cancels the request, so the page does not load over a
                // bad certificate; the catch still shows the error panel if that call throws.
                super.onReceivedSslError(view, handler, error);
                view.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                pageLoadFailed = true;
            } catch (Throwable e) {
                LogUtils.printThrowableStackTrace(e);
                view.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                pageLoadFailed = true;
            }

        }
    }

    class MWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Scales the 0 to 100 WebView progress by 1000 for the activity's progress indicator.
            setProgress(newProgress * 1000);
            try {
                // Looks the animation up again on every progress step; if the background is not
                // animated, loadingAnimation keeps its previous value.
                Drawable btn = loadingIcon.getBackground();
                if (btn instanceof AnimationDrawable) {
                    loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
                }
            } catch (Throwable ex) {
            }
            try {
                // At 100 the loading panel hides and the animation stops; any lower value shows
                // the panel again, which also covers reloads.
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

    //初始化视图并加载页面
    private void loadPage(String url) {
        //背景加载动画
        loadingIcon = (ImageView) findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_iv_web_loading"));
        //错误页
        errorLayout = (RelativeLayout) findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_error_captch"));
        // Back, finish, text-back and the two loading buttons all end in closeActivity; every view
        // is found through its resource name.
        errorBackButton = (ImageButton) findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_ib_error_back_captch"));
        errorFinishButton = (ImageButton) findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_ib_error_finish_captch"));
        errorRefreshIcon = (ImageView) findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_iv_error_refresh_captch"));
        errorBackTextButton = (Button) findViewById(ResourceUtils.getResourceIdAnyType(this, "bagamesdk_b_error_back_captch"));
        //加载层
        loadingLayout = (RelativeLayout) findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_layoutLoading_web"));
        loadingBackButton = (ImageButton) findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_ib_loading_back"));
        webView = (WebView) findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_web_webview_real_name"));
        loadingFinishButton = (ImageButton) findViewById(ResourceUtils.getResourceIdAnyType(this, "obratix_ib_loading_finish"));
        loadingBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        errorBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        errorBackTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        errorFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        loadingFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Refresh hides the error panel and reloads; onPageStarted then clears the failed flag for
        // the new attempt.
        errorRefreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                webView.reload();
            }
        });
        // Registered before loadUrl so the page sees BiliJsObject from its first load; this
        // activity is passed as the bridge's callback target.
        webView.addJavascriptInterface(new PreJSBridge(this), "BiliJsObject");
        initWebSettings();
        webView.loadUrl(url);
    }

    //判断触摸发生的位置,点了空白位置
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        // Coordinates are relative to the window. A touch counts as outside when it lies more than
        // the scaled slop beyond an edge: with a slop of 16, a touch at x = -20 counts and one at
        // x = -10 does not.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    private void closeActivity() {
        // Sends back the launch request code as the result code.
        setResult(resultCode);
        finish();
    }

    /**
     * The same value serves as the request code and as the requestCode extra, which onCreate reads
     * back into resultCode.
     */
    public static void goWebActivity(Activity context, int resultCode, String url) {
        Intent intent = new Intent(context,
                PreWebActivity.class);
        intent.putExtra("requestCode", resultCode);
        intent.putExtra("url", url);
        context.startActivityForResult(intent,
                resultCode);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close buttons, so the caller gets the stored result code.
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the SDK instance the activity closes at once with no result set.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A touch outside the window does not finish the activity; onTouchEvent also consumes
            // such presses.
            setFinishOnTouchOutside(false);
        }
        // Cookies are cleared before any page loads, and the layout must be set before loadPage
        // looks up its views.
        clearCookies(this);
        setContentView(ResourceUtils.getLayoutId(this, "obratix_activity_pre_web"));
        context = this;
        // Assumes the activity was started through goWebActivity, which puts both the requestCode
        // and url extras.
        resultCode = getIntent().getExtras().getInt("requestCode");
        loadPage(getIntent().getStringExtra("url"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                // Detaches the view from its parent before destroy, and nulling the field drops
                // the activity's reference to it.
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
            } catch (Throwable ignored) {
            }
        }
        clearCookies(this);
    }

    @Override
    public void onJsBradgeCallBack() {
        // The bridge callback closes the activity with the stored result code, the same as the
        // buttons.
        closeActivity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes ACTION_DOWN outside the window so it cannot dismiss the activity; all other
        // events get the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
            return true; //拦截窗口外的点击
        }
        return super.onTouchEvent(event);
    }
}
