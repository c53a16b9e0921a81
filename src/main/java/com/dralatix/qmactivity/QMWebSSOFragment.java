/*
 * Runs a web-based sign-on page and, when the page sets an authData cookie, returns the sign-on
 * result to the calling activity. It does this only when the arguments contain
 * SSO_LOGON_PARSE_COOKIE. In that case, setupWebView keeps links inside the WebView and adds a
 * page callback to the shared QMWebViewClient. After each page finishes, that callback reads the
 * URL's cookies, decodes the URL-encoded JSON in authData, and, if both nameId and token are
 * present, sets RESULT_OK with both values as extras. Cookies are wiped after each matching page
 * and again in onDestroy.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.TextUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QMWebSSOFragment extends QMWebFragment {

    /**
     * Used twice: as a substring marker in the raw cookie header, and as the JSON key read from
     * the decoded authData value.
     */
    private static String SSO_COOKIE_NAME_KEY = "nameId";
    private static String SSO_COOKIE_TOKEN_KEY = "token";
    private static String SSO_COOKIE_AUTH_DATA_KEY = "authData";

    public static QMWebSSOFragment newInstance(Bundle args) {
        QMWebSSOFragment fragment = new QMWebSSOFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Page callbacks are only added when the arguments carry SSO_LOGON_PARSE_COOKIE; without it
     * the fragment behaves like a plain QMWebFragment.
     */
    @Override protected void setupWebView() {
        super.setupWebView();
        Bundle bundle = getArguments();
        if ( bundle != null && bundle.containsKey(QMBundleKeys.SSO_LOGON_PARSE_COOKIE) ) {
            // Links must load in place so that the sign-on redirects stay in this WebView, where
            // their cookies can be read.
            getWebViewOptions().openLinksInBrowser(false);
            QMWebViewClient webViewClient = getWebViewClient();
            webViewClient.addPageCallback(new QMWebViewClient.PageCallback() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                  // Cookies are flushed (API 21+) or synced first, so that a cookie set by the
                  // page that just finished can be read by getCookie below.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush();
                  } else {
                    CookieSyncManager.getInstance().sync();
                  }
                  String cookies = CookieManager.getInstance().getCookie(url);

                    // This is a plain substring test, so it also passes when the key names appear
                    // only inside the encoded authData value.
                    if ( cookies != null && cookies.contains(SSO_COOKIE_NAME_KEY) && cookies.contains(SSO_COOKIE_TOKEN_KEY)) {

                        // The cookie header has the form "a=1; authData=...". Each part is split
                        // on "=", and only parts with a value are examined.
                        String[] cs = cookies.split(";");
                        for ( String c : cs ) {
                            String[] s = c.split("=");
                            if ( s.length > 1 ) {
                                if ( s[0].trim().equalsIgnoreCase(SSO_COOKIE_AUTH_DATA_KEY)) {

                                    String nameId = null;
                                    String token = null;

                                    try {
                                        // The value is URL-decoded and then parsed as JSON. For
                                        // example, a value that decodes to
                                        // {"nameId":"u1","token":"t9"} gives nameId "u1" and token
                                        // "t9". A parse or decode failure logs an error and stops
                                        // scanning the remaining cookies.
                                        String decoded = URLDecoder.decode(s[1].trim(), "UTF-8");
                                        JSONObject js = new JSONObject(decoded);
                                        nameId = js.getString(SSO_COOKIE_NAME_KEY);
                                        token = js.getString(SSO_COOKIE_TOKEN_KEY);
                                    } catch (JSONException e1) {
                                        QL.tag(qmContext, "QMWebSSOFragment").e("SSO Cookie not in JSON format");
                                        break;
                                    } catch (UnsupportedEncodingException e) {
                                        QL.tag(qmContext, "QMWebSSOFragment").e("Unable to decode cookie value: " + e.getLocalizedMessage());
                                        break;
                                    }

                                    // The result is only delivered when both fields are non-empty;
                                    // otherwise scanning continues with the next cookie part.
                                    if ( !TextUtility.isEmpty(nameId) && !TextUtility.isEmpty(token) ) {
                                        Intent intent = new Intent();
                                        intent.putExtra(QMBundleKeys.SSO_QM_NAME, nameId);
                                        intent.putExtra(QMBundleKeys.SSO_QM_TOKEN, token);
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                        requestReturnToPreviousState();
                                        break;
                                    }
                                }
                            }
                        }

                        // This runs after every page whose cookies passed the check above, whether
                        // or not a result was delivered.
                        cleanUpCookies();
                    }
                }
            });
        }
    }

    /**
     * Clears every cookie in the app's shared CookieManager, not only the sign-on ones. On API 21+
     * the removal runs without a completion callback.
     */
    private void cleanUpCookies() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        CookieManager.getInstance().removeAllCookies(null);
      } else {
        CookieManager.getInstance().removeAllCookie();
      }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanUpCookies();
    }

  /**
   * While attached, the window resizes for the soft keyboard, so form fields on the sign-on page
   * stay visible. onDetach restores pan mode.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  @Override public void onDetach() {
    super.onDetach();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }

}
