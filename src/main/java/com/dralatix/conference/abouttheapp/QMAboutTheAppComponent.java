/*
 * Registers an "About the App" feature whose only view is a web screen. getMainViewIntent opens
 * QMWebActivity with the component's bundle plus web-view options that allow zooming and keep
 * links inside the app. Its detail, search and fragment hooks return null, and its refresh, setup
 * and teardown hooks do nothing.
 */
package com.dralatix.conference.abouttheapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.QMWebViewOptions;

public class QMAboutTheAppComponent extends QMComponentBase {

    private static final String COMPONENT_KEY = "about-the-app";
    private static final String COMPONENT_NAME = "About the App";

    public QMAboutTheAppComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public Intent getMainViewIntent(Context snapContext) {
        // The component bundle is added before the web options, so on a key clash the web option
        // value wins.
        Intent launchIntent = new Intent(snapContext, QMWebActivity.class);
        Bundle launchBundle = prepareBundle(snapContext);
        launchIntent.putExtras(launchBundle);
        launchIntent.putExtras(new QMWebViewOptions()
            .enableZooming(true)
            .openLinksInBrowser(false)
            .build());

        return launchIntent;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    /**
     * Returns null because this component has no detail screen; callers must handle the null
     * intent.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public Intent getSearchIntent(Context snapContext) {
        return null;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public void tearDown() {
    }

    /**
     * Returns null, so a host activity that asks for a main fragment gets nothing to show.
     */
    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        return null;
    }

    @Override
    public void setup(Context context) {
    }
}
