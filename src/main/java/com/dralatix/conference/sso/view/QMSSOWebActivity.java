package com.dralatix.conference.sso.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.utility.QMWebViewOptions;
import com.dralatix.utility.TextUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the SSO web login. It watches cookies after each page load and returns the name and token
 * to the caller once a valid authData cookie appears.
 */
public class QMSSOWebActivity extends QMToolbarFragmentActivity {

    private static final String SSO_COOKIE_NAME_KEY = "nameId",
            SSO_COOKIE_TOKEN_KEY = "token",
            SSO_COOKIE_AUTH_DATA_KEY = "authData";

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setupActivity();
        bindContents();
        styleViews();

        Bundle bundle = getIntent().getExtras();
        // getExtras() is assumed non-null; launching without extras throws here.
        if (bundle.containsKey(QMBundleKeys.QM_WEBVIEW_OPTIONS)) {
            QMWebViewOptions options = bundle.getParcelable(QMBundleKeys.QM_WEBVIEW_OPTIONS);
            if (!TextUtility.isEmpty(options.titleActivity())) {
                setActivityTitle(options.titleActivity());
            }
        }

    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_qmsso_web;
    }

    @Override
    protected void bindFragments() { }

    @Override
    protected void styleViews() { }

    @Override
    protected void bindContents() {

        // Setup the web view component
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
                // Keeps every navigation inside this WebView so the login cookies land where
                // checkCookies reads them.
                view.loadUrl(req.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Checking for Cookies and parsing on machine login response
                if (checkCookies(url)) {
                    cleanUpCookies();
                    // Passing back SSO response data to the calling activity
                    finish();
                }
            }
        });
        // Enable JavaScript and DOM storage for the login page
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Bundle of desired set-up data
        QMWebViewOptions options = getIntent().getParcelableExtra(QMBundleKeys.QM_WEBVIEW_OPTIONS);
        // The URL is read directly, so the options extra must be present or this throws.
        webView.loadUrl(options.url());

    }

    /**
     * Returns true only after setting RESULT_OK with both values. Any decoding or JSON failure
     * returns false without setting a result.
     */
    @SuppressWarnings("deprecation")
    private boolean checkCookies(String url) {

        // Flush all new Cookies to current db
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Cookies are flushed first so getCookie sees values set by the page that just
            // finished.
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }

        // Basic check of any possible Cookies at current WebView URL
        String strCookies = CookieManager.getInstance().getCookie(url);
        // Check for the SSO name and token keys
        if ((strCookies != null) && strCookies.contains(SSO_COOKIE_NAME_KEY) && strCookies.contains(SSO_COOKIE_TOKEN_KEY)) {

            // If SSO cookie is POTENTIALLY present, break down the entire string cookie into its
            // possible parsed versions
            String[] cookieList = strCookies.split(";");
            for (String cookie : cookieList) {
                // split("=") also splits on any '=' inside the value, so only the text up to the
                // second '=' is decoded.
                String[] cookiePair = cookie.split("=");

                if ((cookiePair.length > 1) &&
                        (cookiePair[0].trim().equalsIgnoreCase(SSO_COOKIE_AUTH_DATA_KEY))) {

                    // SSO details to be parsed and used for going direct to their silent login
                    String ssoQUName = "", ssoQMToken = "";
                    try {
                        // Converting URLDecoding of JSON
                        String decodedVal = URLDecoder.decode(cookiePair[1].trim(), "UTF-8");

                        JSONObject ssoJSON = new JSONObject(decodedVal);
                        ssoQUName   = ssoJSON.getString(SSO_COOKIE_NAME_KEY);
                        // getString throws JSONException when a key is missing, which returns
                        // false below.
                        ssoQMToken  = ssoJSON.getString(SSO_COOKIE_TOKEN_KEY);
                        // Validated data in case the cookie value is malformed even if key is present
                    } catch (JSONException jsonEx) {
                        Log.e("QMWebSSOFragment", "SSO Cookie not in JSON format");
                        return false;
                    } catch (UnsupportedEncodingException utfEx) {
                        Log.e("QMWebSSOFragment", "Unable to decode cookie value: " + utfEx.getLocalizedMessage());
                        return false;
                    }

                    // If successful parsing of entire JSON blob, then return the details to the calling activity
                    if (!TextUtility.isEmpty(ssoQUName) &&
                            !TextUtility.isEmpty(ssoQMToken)) {

                        Intent data = new Intent();
                        data.putExtra(QMBundleKeys.SSO_QM_NAME, ssoQUName);
                        data.putExtra(QMBundleKeys.SSO_QM_TOKEN, ssoQMToken);
                        setResult(RESULT_OK, data);
                        return true;
                    }
                }
            }

        }
        return false;
    }

    // Boolean marker is nullable, so we're doing THREE states here..
    private void cleanUpCookies() {
        // removeAllCookies reports its outcome asynchronously, so the log may come after finish().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    // A null callback value is treated as not cleared.
                    if (aBoolean != null && aBoolean == true) {
                        Log.i("QMWebSSOFragment", "Cookies cleared after login");
                    } else {
                        Log.w("QMWebSSOFragment", "Did not clear cookies after login");
                    }
                }
            });
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
    }

}
