/*
 * Web-view component that identifies itself with the fixed key "facebook" and the name "Facebook".
 * It reuses all of QMWebViewComponent's behavior and overrides only the analytics name and the
 * analytics view key.
 */
package com.dralatix.conference.facebook;

import android.content.Context;

import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMFacebookComponent extends QMWebViewComponent {

    private static final String COMPONENT_NAME = "Facebook";
    /**
     * Looked up through getComponentKey, unlike the display name, which is also used as the
     * analytics name.
     */
    private static final String COMPONENT_KEY = "facebook";
    
    public static String getComponentName() {
        return COMPONENT_NAME;
    }
    public static String getComponentKey() {
        return COMPONENT_KEY;
    }
    
    public QMFacebookComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
        
    }

    @Override
    public String getAnalyticsName() {
        return getComponentName();
    }
    
    @Override
    public String getAnalyticsViewKey() {
        return "details:primary";
    }
}
