/*
 * Quickstart component for web content: it builds intents for a web activity and an SSO web
 * activity, fragments for the main and community web views, and forwards HTTP HEAD requests to a
 * helper. The helper is created in onPostSetup from the event's network manager, so getHTTPHead
 * works only after that call. Refresh, search and detail views are unsupported: refresh only logs
 * a warning, and the search and detail methods return null.
 */
package com.dralatix.conference.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.sso.view.QMSSOWebActivity;
import com.dralatix.conference.webview.service.WebNetworkHelper;
import com.dralatix.conference.webview.service.WebNetworkHelperImpl;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMWebViewOptions;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMWebViewComponent extends QMComponentBase{

    /**
     * Assigned only in onPostSetup, so it stays null until then.
     */
    private WebNetworkHelper webNetworkHelper;

    private static final String COMPONENT_NAME = "WebView";
    private static final String COMPONENT_KEY = "webview";

    public QMWebViewComponent(Context context, QMQuickEvent quickevent) {
        super(context, quickevent);

    }

    @Override
    public void setup(Context context) {

    }
    
    @Override
    public void onPostSetup(Context context) {
    	super.onPostSetup(context);
    	NetworkManagerInterface networkManager = getQMQuickEvent().getQuickEventComponent().getNetworkManager();
        webNetworkHelper = new WebNetworkHelperImpl(getQMQuickEvent(), networkManager);
    }

	@Override
	protected Set<String> getDependentComponentKeys() {
		// An empty set: this component depends on no other component.
		Set<String> dependantComponentKeys = new HashSet<String>();
		return dependantComponentKeys;
	}
    
    @Override
    public void refresh() {
    	QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the WebView Component");
    }
    
    @Override
    public void refresh(QMCallback callback) {
    	QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the WebView Component");
    }

    @Override
    public Intent getMainViewIntent(Context context) {
    	Intent intent = new Intent(context, QMWebActivity.class);
        intent.putExtras(prepareBundle(context));
        // Added after the prepared bundle, so for any key both bundles share, the zoom options
        // win.
        intent.putExtras(new QMWebViewOptions().enableZooming(true).build());
        return intent;
    }

    public Intent getSSOViewIntent(Context context) {
    	Intent intent = new Intent(context, QMSSOWebActivity.class);
        // Unlike the main intent, no web view options are added here.
        intent.putExtras(prepareBundle(context));
        return intent;
    }

    /**
     * Default Web Fragment; none when the bundle already carries a component URL
     */
    @Override
    public QMFragment getMainFragment(Bundle args) {
    	// When component_url holds a URL the caller gets null instead of a fragment and must
    	// handle that; null args skip the check and go straight to prepareBundle.
    	if(args!=null && args.containsKey("component_url") && TextUtility.containsUrl(args.getString("component_url"))){
    		return null;
    	}
    	return QMWebFragment.newInstance(prepareBundle(args));
    }

	/**
     * Web Fragment with Community Settings
     */
    public QMFragment getCommunityWebviewFragment(Bundle args) {
    	Bundle bundle = prepareBundle(args);
    	// The options object is stored under QM_WEBVIEW_OPTIONS as a Parcelable, whereas
    	// getMainViewIntent adds built options as extras; here links stay out of the browser,
    	// zooming is on and the view is hidden when offline.
    	bundle.putParcelable(QMBundleKeys.QM_WEBVIEW_OPTIONS, new QMWebViewOptions().openLinksInBrowser(false).enableZooming(true).hideWebViewOffline(true));
		return QMWebFragment.newInstance(bundle);
    }


    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("search is unsupported for the WebView Component");
        return null;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public void tearDown() {

    }

    @Override
    public Intent getDetailIntent(Context context, QMObject quickdatamodel) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject quickdatamodel) {
        return null;
    }

	@Override
	public String getAnalyticsName() {
		// Reports the fixed name WebView.
		return getComponentName();
	}

    public Map<String, String> getHTTPHead(String url) throws NetworkManagerException {
		// Any NetworkManagerException from the helper passes straight to the caller.
		return webNetworkHelper.getHTTPHead(url);
	}
}
