/*
 * Registers a web-view-based component under the key city-guide. It reports analytics with the
 * fixed view key details:primary and uses the component name City Guide in place of a per-page
 * name.
 */
package com.dralatix.conference.cityguide;

import android.content.Context;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMCityGuideComponent extends QMWebViewComponent {

	public QMCityGuideComponent(Context context, QMQuickEvent quickEvent) {
		super(context, quickEvent);
	}

	@Override
	public String getAnalyticsViewKey() {
		return "details:primary";
	}

	@Override
	public String getAnalyticsName() {
		//ignore the detail page name
		return getComponentName();
	}
	
	public static String getComponentKey() {
		return "city-guide";
	}

	public static String getComponentName() {
		return "City Guide";
	}
}
