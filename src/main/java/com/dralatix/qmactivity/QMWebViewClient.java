/*
 * Routes every navigation in a WebView. mailto, tel and qmlink URLs are handed to intents or the
 * component navigator. Links are loaded in place, with auth headers, when in-app mode is on or the
 * domain is trusted, unless a RequestCallback takes over; when offline, the cached local HTML is
 * loaded instead. All other URLs open in a custom tab or the device browser. Page and error events
 * are passed on to the registered callback sets. The last URL loaded in place is tracked and can
 * be saved to and restored from a Bundle.
 */
package com.dralatix.qmactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.dagger.components.QMApplicationComponent;
import com.dralatix.core.networking.QMNetworkHelper;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.UrlCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Provides additional hooks to cache and respond to different states of a WebView
 */
public class QMWebViewClient extends WebViewClient {


    /**
     * The Bundle key under which saveState and restoreState store mLastUrl.
     */
    private static final String STATE_CURRENT_URL = "currentUrl";

    interface PageCallback {
        void onPageStarted(WebView view, String url, Bitmap favicon);
        void onPageFinished(WebView view, String url);
    }

    interface ErrorCallback {
        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
    }

    /**
     * A callback returns true to take over loading of a URL that would otherwise load in place. It
     * receives the header map from getAuthHeaders, which is empty for untrusted domains.
     */
    interface RequestCallback {
        boolean onLoadUrl(WebView view, String url, Map<String, String> additionalHeaders);
    }

    private final Context mContext;
    private String mLastUrl;
    /**
     * When true, every URL that is not a handled protocol loads in place, whatever its domain.
     */
    private Boolean mOpenLinksInApp = false;
    /**
     * Being sets, adding the same instance twice has no effect, and callbacks run in no guaranteed
     * order.
     */
    private final Set<PageCallback> onPageCallbacks = new HashSet<>();
    private final Set<ErrorCallback> onErrorCallbacks = new HashSet<>();
    private final Set<RequestCallback> onRequestCallbacks = new HashSet<>();
    /**
     * May be null; every use below checks for null before reading trusted-domain settings.
     */
    private final QMQuickEvent qmQuickEvent;
    private final QMFileManager qmFileManager;

    public QMWebViewClient(Context context) {
      this(context, false);
    }

    @Inject QMComponentNavigator componentNavigator;

    /**
     * inject(this) fills componentNavigator, which handleUrlProtocols needs for qmlink URLs. The
     * current quick event is captured once here, so the client keeps using the event that was
     * current when it was built.
     */
    public QMWebViewClient(Context context, boolean openLinksInDralaTix) {
        mContext = context;
        QMApplicationComponent component = new AppComponentAccessor(mContext).getAppComponent();
        component.inject(this);
        mOpenLinksInApp = openLinksInDralaTix;
        qmQuickEvent = component.getMultiEventManager().getCurrentQuickEvent();
        qmFileManager = new QMFileManagerCore(mContext);
    }

    /**
     * Overrides the default behavior for opening links
     * @param allowLinks if true, allow HTTP links to load in place
     */
    public QMWebViewClient setOpenLinksInApp(boolean allowLinks) {
        this.mOpenLinksInApp = allowLinks;
        // Returns this so the call can be chained.
        return this;
    }

    public void addErrorCallback(ErrorCallback callback) {
        onErrorCallbacks.add(callback);
    }

    public void addPageCallback(PageCallback callback) {
        onPageCallbacks.add(callback);
    }

    public void addRequestCallback(RequestCallback callback) {
        onRequestCallbacks.add(callback);
    }

    /**
     * @return the last url loaded in place
     */
    public String getCurrentUrl() {
        return mLastUrl;
    }

    /**
     * Loosely handles found protocols
     * @param url the url to inspect for protocol
     * @return if the url was handled and no further intervention should take place
     */
    private boolean handleUrlProtocols(String url) {
        // The prefix checks are case-sensitive, and "qmlink" has no colon, so any URL starting
        // with those letters goes to the navigator.
        if ( url == null ) {
            return false;
        } else if (url.startsWith("mailto:")) {
            final MailTo mailTo = MailTo.parse(url);
            Intent i = ActivityUtility.getEmailComposerIntent(mContext, mailTo.getTo(), mailTo.getSubject(), mailTo.getBody());
            mContext.startActivity(i);
            return true;
        } else if ( url.startsWith("tel:")) {
            Uri toCall = Uri.parse(url);
            ActivityUtility.dialNumber(mContext,toCall);
            return true;
        } else if( url.startsWith("qmlink")) {
            componentNavigator.open(mContext, Uri.parse(url));
            return true;
        }
        return false;
    }

    private Map<String, String> getAuthHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        // Headers are added only for trusted domains; other URLs, or a null quick event, get an
        // empty map.
        if ( qmQuickEvent != null && qmQuickEvent.getQuickEventComponent().getTrustedDomainManager().isTrustedDomainWithURL(url) ) {
            QMNetworkHelper qmNetworkHelper = new QMNetworkHelper();
            String userAgent = "Android";
            qmNetworkHelper.setUserAgent(userAgent);
            headers.put("Authorization", qmQuickEvent.getAndroidHeader());
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }

    void saveState(Bundle outState) {
        // A null bundle is ignored; a null mLastUrl is stored as null.
        if ( outState != null ) {
            outState.putString(STATE_CURRENT_URL, mLastUrl);
        }
    }
    void restoreState(Bundle inState) {
        if ( inState != null  ) {
            mLastUrl = inState.getString(STATE_CURRENT_URL);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // On API 21+ the request form delegates to the String overload, so both entry points share
        // one decision path.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Protocol handling comes first, so a mailto link on a trusted page still opens the
        // composer instead of loading.
        if ( handleUrlProtocols(url) ) {
            return true;
        } else if ( mOpenLinksInApp || (qmQuickEvent != null && qmQuickEvent.getQuickEventComponent().getTrustedDomainManager().isTrustedDomainWithURL(url))) {
            // Recorded before the callbacks run, so it updates even when a callback consumes the
            // load.
            mLastUrl = url;
            Map<String, String> additionalHeaders = getAuthHeaders(url);
            boolean callbackResponse = false;
            // Every callback is invoked, because onLoadUrl is evaluated before the sticky flag.
            // For example, callbacks returning true then false still leave callbackResponse true.
            for ( RequestCallback c : onRequestCallbacks ) {
                if ( c.onLoadUrl(view, url, additionalHeaders) || callbackResponse ) {
                    callbackResponse = true;
                }
            }

            if( callbackResponse ) {
                // A callback consumed the call
            } else if ( ActivityUtility.isOnline(mContext) ) {
                // Online, the page loads with its auth headers, and the URL is registered with
                // UrlCache so it can be served when offline.
                view.loadUrl(url, additionalHeaders);
                UrlCache.getInstance().registerCache(mContext, url, qmQuickEvent, qmFileManager);
            } else {
                // Offline, the WebView loads whatever UrlCache returns for this URL, without
                // headers.
                view.loadUrl(UrlCache.getInstance().getLocalHtml(url));
            }
            // Every branch returns true, so the WebView never loads a URL by its default handling.
            return true;
        } else {
          // A custom tab is tried first; the device browser is used only when launchCustomTab
          // reports failure.
          if (!ActivityUtility.launchCustomTab(mContext, qmQuickEvent, url)) {
            ActivityUtility.openInDeviceBrowser(mContext,url);
          }
          return true;
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The superclass runs before the callbacks, in both the page and the error handlers.
        super.onPageStarted(view, url, favicon);
        for ( PageCallback c : onPageCallbacks ) {
            c.onPageStarted(view,url,favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        for ( PageCallback c : onPageCallbacks ) {
            c.onPageFinished(view,url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        for ( ErrorCallback c : onErrorCallbacks ) {
            c.onReceivedError(view,errorCode,description,failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        for ( ErrorCallback c : onErrorCallbacks ) {
            c.onReceivedSslError(view,handler,error);
        }
    }
}
