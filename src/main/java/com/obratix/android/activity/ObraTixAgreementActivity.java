/*
 * Shows one agreement web page in a WebView, picking its URL from the "type" intent extra, and
 * switches between the page, a loading overlay and an error overlay. onCreate finds the views,
 * applies WebView settings, and installs two clients. A chrome client drives the loading overlay
 * and spots error titles, and a web client reports load and SSL failures. The hasLoadError flag is
 * shared by these callbacks and the offline check: error paths set it, onPageStarted clears it,
 * and onPageFinished reads it to decide whether the page or the error overlay stays visible before
 * clearing it again.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.SdkCore;
import com.obratix.android.ObraTix;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class ObraTixAgreementActivity extends BaseActivity {
    /**
     * Values expected in the "type" extra; each one selects a different URL from SdkConfigManager
     * in onCreate.
     */
    public static final String TYPE_SERVICE = "type_service";
    public static final String TYPE_PRIVACY = "type_privacy";
    public static final String TYPE_BILI_SERVICE = "type_bili_service";
    private WebView webView;
    private Context context;
    private String url = "";
    private String type;
    /**
     * Set by the title check, the offline check and both error callbacks; onPageFinished consults
     * it and then resets it, so the flag describes only the load in progress.
     */
    private boolean hasLoadError;
    private TextView titleView;
    private ImageButton closeButton;
    private ImageView refreshButton;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    InfocReporter reporter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves before any layout or view lookup when the SDK has no instance, so none of the
        // fields below are initialised in that case.
        if(ObraTix.getInstance() == null)
        {
            finish();
            return;
        }
        setContentView(ResourceIds.LayoutRes.agreementActivity);
        context = this;
        webView = (WebView) this.findViewById(ResourceIds.IdRes.agreementWebView);
        titleView = (TextView)findViewById(ResourceIds.IdRes.agreementTitlerTitle);
        closeButton = (ImageButton)findViewById(ResourceIds.IdRes.buttonBack);
        type = getIntent().getStringExtra("type");
        // These four views are found by resource name at runtime through ResourceUtils rather than
        // through the ResourceIds constants used above.
        errorLayout = (LinearLayout)findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_linearLayoutError_ag"));
        loadingLayout = (LinearLayout)findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_linearLayoutLoad_ag"));
        refreshButton = (ImageView)findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_iv_error_refresh_captch_ag"));
        loadingImage = (ImageView)findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_iv_web_loading_ag"));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObraTixAgreementActivity.this.finish();
            }
        });
        // Must come after webView is found, since it reads and changes the view's settings.
        configureWebView();

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading overlay again and hides the error overlay before reloading;
                // onPageFinished then decides which view stays visible.
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                webView.reload();
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setProgress(newProgress * 1000);
                try {
                    // The animation is taken from the loading image's background on every progress
                    // update and kept only when it is an AnimationDrawable; any failure is ignored
                    // and leaves loadingAnimation as it was.
                    if(loadingImage.getBackground() instanceof AnimationDrawable)
                    {
                        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
                    }
                }catch (Throwable e) {}

                try {
                    // At 100 percent the spinner stops, the overlay hides and the page title is
                    // copied into the title bar; below 100 the spinner runs and the overlay stays
                    // visible.
                    if (newProgress == 100) {
                        if(loadingAnimation != null)
                            loadingAnimation.stop();
                        loadingLayout.setVisibility(View.GONE);
                        titleView.setText(webView.getTitle());
                        // Titles containing "404", "500" or "Error" are blanked, so "500 Internal
                        // Server Error" shows an empty title bar.
                        if(webView.getTitle().contains("404") || webView.getTitle().contains("500") || webView.getTitle().contains("Error"))
                        {
                            titleView.setText("");
                        }
                    } else {
                        if(loadingAnimation != null)
                            loadingAnimation.start();
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                try {
                    // Uses the same title markers as the progress handler, but here it also hides
                    // the page and shows the error overlay, with the flag set so onPageFinished
                    // keeps the overlay up.
                    if(title.contains("404") || title.contains("500") || title.contains("Error"))
                    {
                        view.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        hasLoadError = true;
                        titleView.setText("");
                    }
                } catch (Throwable e) {
                }
            }
        });
        webView.setWebViewClient(new MWebViewClient());
        // TextUtils.equals tolerates a null type; the three checks are independent, and a type
        // matching none of them leaves url at its initial value.
        if(TextUtils.equals(type,TYPE_SERVICE))
        {
            url = SdkConfigManager.getInstance().getUserAgreementUrl();
        }
        if(TextUtils.equals(type, TYPE_PRIVACY))
        {
            url = SdkConfigManager.getInstance().getBiliPrivacyUrl();
        }
        if(TextUtils.equals(type,TYPE_BILI_SERVICE))
        {
            url = SdkConfigManager.getInstance().getBiliLicenceUrl();
        }
        webView.loadUrl(url);
        // Runs after loadUrl, so when offline the error overlay replaces the page without waiting
        // for the load to fail; exceptions from the connectivity check are ignored.
        try {
            if(!SdkCore.authManager.isConnectingToInternet(context))
            {
                titleView.setText("");
                hasLoadError = true;
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e){

        }
    }
    /**
     * Shared by the progress callbacks; it stays null when the loading image's background is not
     * an AnimationDrawable, and then start and stop are skipped.
     */
    AnimationDrawable loadingAnimation = null;

    @Override
    protected void onDestroy() {
        LoadingDialog.dismiss();
        super.onDestroy();
        if(null != webView){
            try{
                // The WebView is detached from its parent before destroy and the field is nulled
                // afterwards; any exception during teardown is swallowed.
                if(null != webView.getParent())
                    ((ViewGroup)webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }catch(Throwable e){
            }
        }
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        if (url.startsWith("file://")) {
            settings.setJavaScriptEnabled(false);
        } else {
            settings.setJavaScriptEnabled(true);
        }
        settings.setLoadsImagesAutomatically(true);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Low density maps to CLOSE, high to FAR, and every other density to MEDIUM;
        // configureZoom, called at the end, sets the default zoom again.
        if (densityDpi != DisplayMetrics.DENSITY_LOW) {
            if (densityDpi != DisplayMetrics.DENSITY_MEDIUM) {
                if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
                    zoomDensity = WebSettings.ZoomDensity.FAR;
                } else {
                    zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                }
            } else {
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
            }
        } else {
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
        }
        settings.setDefaultZoom(zoomDensity);
        int densityDpiFontSize = DisplayMetrics.DENSITY_DEFAULT;
        // The DENSITY_DEFAULT starting value is always replaced: low and medium densities get 20,
        // all others 16.
        if (densityDpi == DisplayMetrics.DENSITY_LOW
                || densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            densityDpiFontSize = 20;
        } else {
            densityDpiFontSize = 16;
        }
        settings.setDefaultFontSize(densityDpiFontSize);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setDrawingCacheEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        // removeJavascriptInterface exists only from API 11, hence the check; the three names are
        // objects that older system WebViews register on their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // Runs last, so its default zoom and initial scale are the ones that stay in effect.
        configureZoom(webView, settings);
    }

    /**
     * 设置缩放
     */
    private void configureZoom(WebView wb, WebSettings webSettings) {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // High, TV and extra-high densities zoom out (FAR), low density zooms in (CLOSE), and
        // medium or any other density stays at MEDIUM.
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            zoomDensity = WebSettings.ZoomDensity.FAR;
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
        } else if (densityDpi == DisplayMetrics.DENSITY_TV
                || densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            zoomDensity = WebSettings.ZoomDensity.FAR;
        } else {
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        }
        webSettings.setDefaultZoom(zoomDensity);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // setTextZoom exists from API 14; older platforms fall back to the TextSize.NORMAL
        // setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        } else {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // Initial scale grows with display width in pixels: 720 gives 190, 600 gives 160, 480
        // gives 140, and exactly 300 gives 100 because each bound is strict.
        int width = wm.getDefaultDisplay().getWidth();
        if (width > 650) {
            wb.setInitialScale(190);
        } else if (width > 520) {
            wb.setInitialScale(160);
        } else if (width > 450) {
            wb.setInitialScale(140);
        } else if (width > 300) {
            wb.setInitialScale(120);
        } else {
            wb.setInitialScale(100);
        }
    }
    /**
     * Inner class, so it reads and writes the activity's hasLoadError, errorLayout, titleView,
     * reporter, context and type.
     */
    class MWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // An error reported after onPageStarted keeps the error overlay up; without one the
            // page is shown. The flag is then cleared so the next load starts clean.
            if(!hasLoadError) {
                view.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }else{
                errorLayout.setVisibility(View.VISIBLE);
            }
            hasLoadError = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation, including link taps, is loaded in this same WebView, and returning
            // true stops the system from handing it elsewhere.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clears any error left from an earlier load, so only errors reported during this load
            // affect onPageFinished.
            hasLoadError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            //加载错误
            try {
                // Reports the failure through InfocReporter and as a custom event; any exception
                // while reporting is swallowed so the error UI below still appears.
                reporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                        SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                reporter.reportWebLoad(""+type,failingUrl,errorCode,description);
                Map<String, String> map = new HashMap<String, String>();
                map.put("code",""+errorCode);
                map.put("web_type",""+type);
                map.put("message", "onReceivedSslError");
                map.put("web_loadurl",view.getUrl());
                map.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true,"", "web_load_finish", "","1",map);
            }catch (Throwable t){
            }
            // Blanks the title, sets the flag and swaps the page for the error overlay, so
            // onPageFinished keeps the overlay visible.
            titleView.setText("");
            hasLoadError = true;
            view.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }


        /**
         * Reports the SSL error, cancels the load and shows the error view.
         */
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Reports the primary SSL error code through the same two channels as onReceivedError,
            // with failures ignored.
            try {
                reporter = new InfocReporter(context, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, "", "1",
                        SdkConfig.sdkVersion, SdkConfig.channelId, "3");
                reporter.reportWebLoad("" + type, view.getUrl(), error.getPrimaryError(), "onReceivedSslError");
                Map<String, String> map = new HashMap<String, String>();
                map.put("code", "" + error.getPrimaryError());
                map.put("web_type", "" + type);
                map.put("message", "onReceivedSslError");
                map.put("web_loadurl", view.getUrl());
                map.put("actionname", "webload");
                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", map);
            } catch (Throwable t) {
            }
            try {
                // The default WebViewClient behaviour cancels the load; both branches then show
                // the error overlay, so it appears even if the super call throws.
                super.onReceivedSslError(view, handler, error);
                view.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                hasLoadError = true;
            } catch (Throwable t) {
                LogUtils.printThrowableStackTrace(t);
                view.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                hasLoadError = true;
            }
        }
    }
}
