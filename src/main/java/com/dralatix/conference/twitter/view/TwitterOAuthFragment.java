/*
 * Runs the OAuth handshake as a dialog. Its network calls go to one shared background thread,
 * while the web view and the listener are only touched on the main thread. initUI queues the
 * request-token fetch, and the web view's client hands the callback redirect to onCallbackUrl.
 * onCallbackUrl exchanges the verifier using the Twitter object and request token that initUI's
 * task stored, so it depends on that task having finished. The success path, fail and onCancel all
 * set mFinished, and fail and onCancel stop reporting once it is set. onDestroyView clears the web
 * view so a late token result no longer loads into it.
 */
package com.dralatix.conference.twitter.view;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in dialog (OAuth 1.0a): gets a request token with the component's consumer key,
 * shows Twitter's authorize page in a web view, catches the redirect to {@link #CALLBACK_URL}
 * and trades the verifier for the access token, which goes to the {@link OnAuthListener}.
 */
public class TwitterOAuthFragment extends QMDialogFragment {

    /**
     * Passed as the OAuth callback when the request token is fetched. Redirects are matched by
     * prefix, so a callback that carries a query such as ?oauth_verifier=v still matches.
     */
    public static final String CALLBACK_URL = "qmtwitter://oauth-callback";

    /**
     * Told the outcome of the sign-in, on the main thread.
     */
    public interface OnAuthListener {
        void onAuthFinished(String accessToken, String secret, String screenName, long userId);

        void onAuthFailed(Exception exception);
    }

    /**
     * Implemented by a host activity that wants to know when the dialog was left with back.
     */
    public interface OnButtonSelectedListener {
        void onBackButtonClicked();
    }

    /**
     * One static single-thread executor shared by every instance, so request-token fetches and
     * access-token exchanges run one after another, never at once, even across dialogs.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Set only by getInstance; every use checks it for null.
     */
    private OnAuthListener mAuthListener;
    private Twitter mTwitter;
    /**
     * Written on the executor thread by initUI's task and read by the verifier exchange and by a
     * repeated initUI.
     */
    private RequestToken mRequestToken;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * True once an outcome has been delivered; fail and onCancel return early when it is set.
     */
    private boolean mFinished;

    public static TwitterOAuthFragment getInstance(OnAuthListener listener) {
        TwitterOAuthFragment fragment = new TwitterOAuthFragment();
        fragment.mAuthListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        mWebView = new WebView(inflater.getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the callback redirect is handled here. Returning true keeps the web view
                // from trying to load the custom scheme; any other URL returns false and loads
                // normally.
                if (url != null && url.startsWith(CALLBACK_URL)) {
                    onCallbackUrl(Uri.parse(url));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner after any page finishes; onCallbackUrl shows it again while
                // the access token is fetched.
                mProgressBar.setVisibility(View.GONE);
            }
        });
        layout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(inflater.getContext());
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = android.view.Gravity.CENTER;
        layout.addView(mProgressBar, progressParams);
        mView = layout;
        return mView;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // When a request token already exists, a repeated initUI reloads its authorize URL instead
        // of fetching a new token.
        if (mRequestToken != null) {
            mWebView.loadUrl(mRequestToken.getAuthenticationURL());
            return;
        }
        QMTwitterComponent twitterComponent = (QMTwitterComponent) qmQuickEvent.getQMComponentsByKey().get(QMTwitterComponent.getComponentKey());
        final String consumerKey = twitterComponent.getConsumerKey(mContext);
        final String consumerSecret = twitterComponent.getConsumerSecret(mContext);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh client for each fetch, kept in mTwitter because onCallbackUrl
                    // exchanges the verifier through this same client.
                    mTwitter = new TwitterFactory().getInstance();
                    mTwitter.setOAuthConsumer(consumerKey, consumerSecret);
                    mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroyView nulls mWebView if the view went away during the fetch,
                            // and this check then drops the load.
                            if (mWebView != null) {
                                mWebView.loadUrl(mRequestToken.getAuthenticationURL());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure of the client setup or the fetch goes to fail, which moves to
                    // the main thread itself.
                    fail(e);
                }
            }
        });
    }

    private void onCallbackUrl(Uri uri) {
        // Reads the verifier from the callback query, e.g. ...?oauth_token=t&oauth_verifier=v
        // gives v. When it is absent, no exchange is queued.
        final String verifier = uri.getQueryParameter("oauth_verifier");
        if (verifier == null) {
            // The user pressed "cancel" on Twitter's page (the redirect then carries "denied").
            fail(new Exception("Twitter authorization denied"));
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking network call on the executor thread, using the client and request
                    // token stored by initUI's task.
                    final AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set before the listener runs, so a later back press or failure
                            // report sends no second outcome.
                            mFinished = true;
                            if (mAuthListener != null) {
                                mAuthListener.onAuthFinished(accessToken.getToken(), accessToken.getTokenSecret(),
                                        accessToken.getScreenName(), accessToken.getUserId());
                            }
                        }
                    });
                } catch (Exception e) {
                    fail(e);
                }
            }
        });
    }

    private void fail(final Exception e) {
        // Logs on the calling thread, which may be the executor; everything touching the UI or the
        // listener is posted to the main thread.
        QL.with(qmQuickEvent.getQMContext(), this).e("Twitter sign-in failed", e);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An outcome already delivered (success, an earlier failure or a cancel) wins, and
                // this report and its toast are dropped.
                if (mFinished) {
                    return;
                }
                mFinished = true;
                if (mAuthListener != null) {
                    mAuthListener.onAuthFailed(e);
                }
                ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_CONNECTION_ERROR_TITLE));
                // Dismisses only while the fragment is attached. Allowing state loss lets the
                // dismissal go ahead even after the activity has saved its state.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Leaving the sign-in with back ends it unsigned, which the listener is told as a failure.
        if (!mFinished) {
            mFinished = true;
            if (mAuthListener != null) {
                mAuthListener.onAuthFailed(new Exception("Twitter sign-in cancelled"));
            }
        }
        // The host is told of back whether or not an outcome was already sent.
        if (getActivity() instanceof OnButtonSelectedListener) {
            ((OnButtonSelectedListener) getActivity()).onBackButtonClicked();
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // Stops any pending load; clearing the field is what the token task's null check
            // relies on.
            mWebView.stopLoading();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
