/*
 * Shows either a web page or inline HTML in a WebView, configured by QMWebViewOptions taken from
 * the fragment arguments. initData injects dependencies, then initUI runs setupFragment, which
 * builds the WebView clients and reads the options, before restoring client state, styling and
 * binding content. bindContents loads, in order of precedence, the client's current URL, then an
 * options or component URL, then options content. For the Facebook component with nothing to load,
 * it shows a placeholder instead. Downloads started in the page open an already stored document,
 * or fetch the file through the shared FileDownloader and open it when done. An optional menu
 * gives back, forward and refresh.
 */
package com.dralatix.qmactivity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.analytics.v1.QMAnalyticsHelper;
import com.dralatix.conference.facebook.QMFacebookComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.QMWebViewOptions;
import com.dralatix.utility.TextUtility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.Map;

import javax.inject.Inject;

public class QMWebFragment extends QMFragment {

	/**
	 * Log key used by the client's error callbacks so WebView errors can be filtered together.
	 */
	public static String WEB_LOG_TAG = "WebView";
	
	protected WebView webView;

	protected QMAnalyticsHelper mAnalyticsHelper;

    @Inject
    QMComponentNavigator mComponentNavigator;

	/**
	 * Created in setupFragment; initUI, bindContents and onSaveInstanceState dereference it, so
	 * setupFragment must run before any of them.
	 */
	QMWebViewClient qmWebViewClient;
	/**
	 * Set in setupFragment from the arguments, or to defaults, so it is non-null once setup has
	 * run.
	 */
	QMWebViewOptions qmWebViewOptions;
	
	public static QMWebFragment newInstance(Bundle arguments) {
		QMWebFragment fragment = new QMWebFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set, as newInstance does when given a non-null bundle; the flag
        // is forced to false on every creation.
        getArguments().putBoolean("fragmentIgnoreBackground", false);
    }

    @Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		mAnalyticsHelper = getQMQuickEvent().getQMAnalyticsHelper();

		// Fills the injected mComponentNavigator field.
		getQMQuickEvent().getQuickEventComponent().inject(this);
	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
		setupFragment(mView);

		// Must follow setupFragment, which creates the client, and precede bindContents, which
		// reads the client's current URL first.
		qmWebViewClient.restoreState(savedInstanceState);

		styleViews();
		bindContents();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.qmwebview;
	}

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);

		// Rebinds content whenever the fragment becomes visible; the null check skips calls that
		// arrive before setupFragment has found the WebView.
		if (visible && webView != null) {
			bindContents();
		}
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);

		webView = (WebView) view.findViewById(R.id.qmWebViewWebView);
		// Needed so that links asking for a new window reach onCreateWindow below.
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar is shown on every progress update and hidden again once progress reaches
				// 100.
				setLoadingProgressBarVisible(true);
				setProgressBarStatus(progress);

				if (progress >= 100) {
					setLoadingProgressBarVisible(false);
				}
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The hit-test extra holds the touched link's target; it is opened by an external
                // ACTION_VIEW activity, and false is returned so no new WebView window is created.
                String data = view.getHitTestResult().getExtra();
				if (data == null) {
					return false;
				}
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
				getContext().startActivity(browserIntent);
				return false;
			}
		});

		if (getArguments() != null && getArguments().containsKey(QMBundleKeys.QM_WEBVIEW_OPTIONS)) {
			qmWebViewOptions = getArguments().getParcelable(QMBundleKeys.QM_WEBVIEW_OPTIONS);
		} else {
			qmWebViewOptions = new QMWebViewOptions();
		}

		// Only a non-empty title overrides the activity title.
		if (!TextUtils.isEmpty(qmWebViewOptions.titleActivity())) {
			setActivityTitle(qmWebViewOptions.titleActivity());
		}
		qmWebViewClient = createWebViewClient();

		webView.setWebViewClient(qmWebViewClient);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDownloadListener(getFileDownloadListener());
		// Hook for subclasses to adjust the WebView after the base setup is complete.
		setupWebView();
	}
	
	protected void setupWebView() {

	}

	protected final QMWebViewOptions getWebViewOptions() {
		return qmWebViewOptions;
	}

	@Override
	protected void bindContents() {
		super.bindContents();

		applyWebViewSettings();

		// Links stay inside the app unless the options ask for the browser.
		qmWebViewClient.setOpenLinksInApp(!qmWebViewOptions.openLinksInBrowser());

		String url;
		boolean loadFromUrl = true;

		// Precedence example: with a current URL already in the client, that URL is reloaded even
		// if the options or component name another one; with none, the options/component URL is
		// tried, and only when that is null is the content used as HTML.
		if (!TextUtility.isEmpty(qmWebViewClient.getCurrentUrl())) {
			url = qmWebViewClient.getCurrentUrl();
		} else {
			url = getUrl();
			if (url == null) {
				loadFromUrl = false;
				url = getContent();
			}
		}

		// Empty means neither a URL nor content was found; only the Facebook component gets a
		// placeholder, and other components fall through to the load step below.
		if (TextUtils.isEmpty(url)) {
			QL.with(qmQuickEvent.getQMContext(), this).w("No URL or content provided to the webview.");

			// default content
			if (TextUtils.equals(qmComponent.getKey(), QMFacebookComponent.getComponentKey())) {
				TextUtility.setViewVisibility(webView, View.GONE);
				View emptyDetailsView = mView.findViewById(R.id.emptyDetailsView);
				if (emptyDetailsView != null) {
					ImageView backgroundImage = (ImageView) emptyDetailsView.findViewById(R.id.background_icon_imageView);
					TextView title = (TextView) emptyDetailsView.findViewById(R.id.title_textView);
					TextView subtitle = (TextView) emptyDetailsView.findViewById(R.id.subtitle_textView);

					backgroundImage.setVisibility(View.GONE);
					// Title is drawn 2 units larger than the default text size, in bold; the
					// subtitle uses the default size.
					TextUtility.setTextStyle(title, styleSheet.getDefaultTextSize() + 2, styleSheet.getBodyTextColor(), Typeface.BOLD);
					TextUtility.setTextStyle(subtitle, styleSheet.getDefaultTextSize(), styleSheet.getBodyTextColor(), Typeface.NORMAL);
					TextUtility.setText(title, qmComponent.getName());
					TextUtility.setText(subtitle, localer.getString(L.ALERT_COMMUNITY_NO_FACEBOOK));
                    emptyDetailsView.setBackgroundColor(styleSheet.getBackgroundColor());
				}

				TextUtility.setViewVisibility(emptyDetailsView, View.VISIBLE);
				return;
			}
		}

		// Otherwise load content or just url.
		if (loadFromUrl) {
			// Offline with hideWebViewOffline hides the WebView, but loadUrl is still called, so
			// the WebView keeps its load.
			if (!ActivityUtility.isOnlineForAction(mContext) && qmWebViewOptions.hideWebViewOffline()) {
				webView.setVisibility(View.GONE);			
			}

			webView.loadUrl(url);
		} else {
			// In this branch url holds the HTML content, rendered with the stylesheet's body text
			// and link colours as hex strings.
			TextUtility.setTextInWebView(webView, url, styleSheet.toHexString(styleSheet.getBodyTextColor()), 
					styleSheet.toHexString(styleSheet.getURLLinksColor()));
			// Hidden here because this path is not a URL load.
			setLoadingProgressBarVisible(false);
		}
	}
	
	@Override
	protected void styleViews() {
		// A background image is loaded only for transparent themes, from the Artifacts storage
		// folder.
		if (styleSheet != null && styleSheet.isThemeTransparent()) {
			QMFileManagerCore qmFileManager = new QMFileManagerCore(mContext);
			String mainBackground = styleSheet.getMainBackground();
			//load the transparent theme image
			String completeMainBackground = qmFileManager.getCompleteFilePath(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, mainBackground);
			qmQuickEvent.getQPicContext().with(mContext)
					.load(completeMainBackground)
					.into(getBackgroundQPicTarget());
		}
	}

	@Override
	protected Target getBackgroundQPicTarget() {
		// The Target is kept in mTarget and reused, because Picasso holds targets only weakly and
		// an unreferenced one could be collected before the bitmap arrives.
		if (mTarget == null) {
			mTarget = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					BitmapDrawable backgroundDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
					// Tints the loaded bitmap with the WebView filter colour before it becomes the
					// fragment background.
					BitmapDrawableUtility.styleDrawable(backgroundDrawable, QMWebFragment.this.getResources().getColor(R.color.bg_webview_filter));
					mView.setBackgroundDrawable(backgroundDrawable);
				}

				@Override
				public void onBitmapFailed(Exception e, Drawable errorDrawable) {
					//nothing to do
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
					//nothing to do
				}
			};
		}

		return mTarget;
	}

	private void applyWebViewSettings() {
		WebSettings settings = webView.getSettings();
		// The stylesheet's default text size is truncated to an int; for example 14.5 becomes 14.
		settings.setMinimumFontSize((int) styleSheet.getDefaultTextSize());

		// Zooming enables pinch zoom without on-screen controls and fits wide pages to the screen;
		// disabling turns zoom and wide viewport off.
		if (qmWebViewOptions.enableZooming()) {
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			settings.setDisplayZoomControls(false);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
		} else {
			settings.setSupportZoom(false);
			settings.setLoadWithOverviewMode(false);
			settings.setUseWideViewPort(false);
		}


		// JavaScript and DOM storage are only ever switched on here, never off, so a reused
		// WebView keeps them enabled.
		if (qmWebViewOptions.enableJavaScript()) {
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
		}
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}

	private String getUrl() {
		return getUrl(qmComponent, qmWebViewOptions);
	}

	private static String getUrl(QMComponent qmComponent, QMWebViewOptions options) {
		String url = null;

		// A URL set in the options takes precedence over the component's URL.
		if (options != null && !TextUtils.isEmpty(options.url())) {
			return options.url();
		}

		if (qmComponent != null && !TextUtils.isEmpty(qmComponent.getUrl())) {
			url = qmComponent.getUrl();
		}

		if (url != null && url.trim().matches("((https?):(//)+[\\w\\d:#@*%/;$()~_?\\+-=\\\\.&!]+)")) {
			return url;
		}

		return null;
	}

	/**
	 * When the bundle carries options this defers to the options variant; otherwise only the
	 * component URL is checked against the same pattern.
	 */
	static String getUrl(QMComponent qmComponent, Bundle bundle) {
		String url = null;

		if (bundle == null || !bundle.containsKey(QMBundleKeys.QM_WEBVIEW_OPTIONS)) {
			if (qmComponent != null && !TextUtils.isEmpty(qmComponent.getUrl())) {
				url = qmComponent.getUrl();
			}

			if (url != null && url.trim().matches("((https?):(//)+[\\w\\d:#@*%/;$()~_?\\+-=\\\\.&!]+)")) {
				return url;
			}
		} else {
			QMWebViewOptions options = bundle.getParcelable(QMBundleKeys.QM_WEBVIEW_OPTIONS);
			return getUrl(qmComponent, options);
		}

		return null;
	}

	private String getContent() {
		String content = null;

		if (!TextUtils.isEmpty(qmWebViewOptions.content())) {
			content = qmWebViewOptions.content();
		}

		// Content that is itself a URL is not treated as content.
		if (content != null && !content.trim().matches("((https?):(//)+[\\w\\d:#@*%/;$()~_?\\+-=\\\\.&!]+)")) {
			return content;
		}

		return null;
	}

	protected final QMWebViewClient getWebViewClient() {
		return qmWebViewClient;
	}

	private QMWebViewClient createWebViewClient() {
		QMWebViewClient webViewClient = new QMWebViewClient(mContext, true);
		webViewClient.addRequestCallback(new QMWebViewClient.RequestCallback() {
			@Override
			public boolean onLoadUrl(WebView view, String url, Map<String, String> headers) {
				// The result of applyHostLevelSettings is not used; this callback always returns
				// false.
				applyHostLevelSettings(view, url);
				return false;
			}

			boolean applyHostLevelSettings(WebView webView, String url) {
				Uri uri = Uri.parse(url);

				boolean requiresChanges = false;

				// Matching is a substring test on the lower-cased host. The user agent and DOM
				// storage changes stay on the WebView's settings for every later page.
				if (TextUtility.toLower(uri.getHost()).contains("twitter") 
						|| TextUtility.toLower(uri.getHost()).contains("linkedin")) {
					// Use a tablet user agent for Twitter and LinkedIn pages.
					webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 3.0; en-us; Xoom Build/HRI39) AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13");
					webView.getSettings().setDomStorageEnabled(true);
					requiresChanges = true;
				}

				return requiresChanges;
			}
		});
		webViewClient.addPageCallback(new QMWebViewClient.PageCallback() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Invalidating at page start and finish makes onPrepareOptionsMenu re-read
				// canGoBack and canGoForward.
				invalidateOptionsMenu();
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				invalidateOptionsMenu();
			}
		});
		webViewClient.addErrorCallback(new QMWebViewClient.ErrorCallback() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				String message = String.format("Received Error to URL - errorCode = %d", errorCode);
				QL.with(qmQuickEvent.getQMContext(), QMWebFragment.this).key(WEB_LOG_TAG).w(message);
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// After logging the SSL error code, both dialog buttons cancel the handler, so the
				// page never proceeds past an SSL error.
				String message = String.format("SSL Received Error to URL - error = %d", error.getPrimaryError());
				QL.with(qmQuickEvent.getQMContext(), QMWebFragment.this).key(WEB_LOG_TAG).w(message);
					// Tell the user about the SSL error; either button cancels the load.
					ActivityUtility.getAlertDialogBuilder(mContext)
						.setMessage(localer.getString(L.ALERT_WEBVIEW_SSL_ERROR))
						.setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handler.cancel();
							}
						})
						.setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handler.cancel();
							}
						})
						.show();
			}
		});
		return webViewClient;
	}

	@Override
	public String[] getAnalyticsParams() {
		// Reports the component id and current URL; with no current URL a single empty string is
		// returned.
		if (qmWebViewClient != null && !TextUtils.isEmpty(qmWebViewClient.getCurrentUrl())) {
			return new String[]{qmComponent.getComponentId(), qmWebViewClient.getCurrentUrl()};
		}

		return new String[]{""};
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The navigation menu is inflated only when the options request it.
		if (qmWebViewOptions != null && qmWebViewOptions.showNavigation()) {
			inflater.inflate(R.menu.menu_webview, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.webview_back:
			// Back and forward act only when history allows, but the item is consumed either way.
			if (webView.canGoBack()) {
				webView.goBack();
				invalidateOptionsMenu();
			}
			return true;
		case R.id.webview_forward:
			if (webView.canGoForward()) {
				webView.goForward();
				invalidateOptionsMenu();
			}
			return true;
		case R.id.refresh:
			webView.reload();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem back = menu.findItem(R.id.webview_back);
		MenuItem next = menu.findItem(R.id.webview_forward);

		if (back != null) {
			// Items are null when the navigation menu was not inflated, hence the checks.
			back.setEnabled(webView.canGoBack());
		}

		if (next != null) {
			next.setEnabled(webView.canGoForward());
		}
	}

	protected DownloadListener getFileDownloadListener() {
		return new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, 
					String mimetype, long contentLength) {
				QL.with(qmQuickEvent.getQMContext(), this).d("WebView file download started from primary method with mime type " + mimetype);
				// Logs the MIME type, then passes the URL on to downloadFile.
				downloadFile(url, mimetype);
			}
		};
	}

	private void openExistingDocument(final String filePath) {
		// Guarded by isAdded because this also runs from the download callback, which can fire
		// after the fragment is detached.
		if (isAdded()) {
			try {
				// A null intent or a missing handling app both end in the same "no app available"
				// toast.
				if (ActivityUtility.getOpenDocumentIntent(mContext, filePath) != null) {
					startActivity(ActivityUtility.getOpenDocumentIntent(mContext, filePath ));
				} else {
					ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
				}
			} catch (ActivityNotFoundException exception) {
				ActivityUtility.showShortToastMessage(mContext, localer.getString(L.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
			}
		}
	}

	private QMCallback<File> getFileDownloadCallback() {
		return new QMCallback<File>() {

			@Override
			public void done(File result, Exception e) {
				// Opens the downloaded file by its absolute path as soon as the download
				// completes.
				QMWebFragment.this.openExistingDocument(result.getAbsolutePath());
			}
		};
	}

	protected synchronized void downloadFile(String fileUrl, String mimetype) {
		// Null means the document already existed locally and was opened, so there is nothing to
		// download.
		File downloadFile = attemptToOpenDownloadedFile(fileUrl);

		if (downloadFile != null) {
			FileDownloader fileDownloader = qmQuickEvent.getFileDownloader();
			int downloadProgress = fileDownloader.getDownloadFileProgress(getWebViewFileDownloadTagId(fileUrl));

			// -1 from the downloader is taken to mean no download is running for this tag, so
			// repeated taps on the same link do not start duplicates.
			if (downloadProgress == -1) {
				fileDownloader.downloadFile(mContext, getFileDownloadCallback(), fileUrl, downloadFile.getAbsolutePath(), getWebViewFileDownloadTagId(fileUrl));
			}
		}
	}

	protected String getWebViewFileDownloadTagId(String tagId) {
		// The URL itself serves as the download tag; subclasses can override this to tag downloads
		// differently.
		return tagId;
	}

	protected File attemptToOpenDownloadedFile(String url) {
		File downloadedFile = IOUtility.isDocumentExistent(mContext, this.qmQuickEvent.getQMContext(), url);

		if (downloadedFile != null) {
			openExistingDocument(downloadedFile.getAbsolutePath());
			return null;
		} else {
			// Not found locally: returns the target file at the path IOUtility derives from the
			// URL, without creating it.
			return new File(IOUtility.getFilePath(mContext, url));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved here and restored in initUI through restoreState.
		qmWebViewClient.saveState(outState);
	}

	@Override
	protected void registerBusStops() {
		super.registerBusStops();
		// Registers this fragment with the shared event bus; unregisterBusStops removes it again.
		QMEventBus.getInstance().register(this);
	}

	@Override
	protected void unregisterBusStops() {
		super.unregisterBusStops();
		QMEventBus.getInstance().unregister(this);
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}

	public WebView getWebView() {
		return webView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(webView != null){
			// Pauses and resumes the WebView together with the fragment; the null check covers
			// calls before setupFragment.
			webView.onPause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(webView != null){
			webView.onResume();
		}
	}

}
