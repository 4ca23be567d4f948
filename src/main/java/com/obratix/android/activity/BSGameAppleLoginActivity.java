package com.obratix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Apple web sign-in. The page is opened for the client id and redirect URL of the server config;
 * when it redirects to that URL, the code it carries goes back to the caller under "apple_code"
 * with APPLE_LOGIN_CODE as both request and result code. Back closes it cancelled.
 */
public class BSGameAppleLoginActivity extends BaseActivity {
    public static final int APPLE_LOGIN_CODE = 10086;
    static final String AUTHORIZE_URL = "https://appleid.platform.example/auth/authorize";

    private String redirectUri;

    /**
     * Starts the page for a result, so the caller's onActivityResult gets APPLE_LOGIN_CODE as its
     * request code.
     */
    public static void goWebActivity(Activity activity, String clientId, String redirectUri) {
        Intent intent = new Intent(activity, BSGameAppleLoginActivity.class);
        intent.putExtra("client_id", clientId);
        intent.putExtra("redirect_uri", redirectUri);
        activity.startActivityForResult(intent, APPLE_LOGIN_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because handleRedirect compares every URL the page navigates to with it.
        redirectUri = getIntent().getStringExtra("redirect_uri");
        // response_mode "query" puts the code in the redirect URL's query string, where
        // handleRedirect reads it.
        String url = Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("client_id", getIntent().getStringExtra("client_id"))
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("response_mode", "query")
                .build().toString();
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True keeps the WebView from loading the redirect URL itself once the code is
                // taken.
                return handleRedirect(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    /**
     * A URL under the redirect URL ends the sign-in: its "code" is handed back and the screen
     * closes. Any other URL stays in the page.
     */
    boolean handleRedirect(String url) {
        // Without a redirect URL nothing matches, so only Back closes the screen.
        if (redirectUri == null || url == null || !url.startsWith(redirectUri)) {
            return false;
        }
        Intent data = new Intent();
        // A redirect without "code" hands back null under "apple_code".
        data.putExtra("apple_code", Uri.parse(url).getQueryParameter("code"));
        // The result code is APPLE_LOGIN_CODE, not RESULT_OK, so callers must check for that
        // value.
        setResult(APPLE_LOGIN_CODE, data);
        finish();
        return true;
    }
}
