/*
 * Carries the settings for loading a URL or an HTML string into a WebView, and passes them between
 * components as a Parcelable. Setters return this so options can be chained, and each getter
 * shares its setter's name without the argument. build wraps the finished object in a Bundle under
 * QMBundleKeys.QM_WEBVIEW_OPTIONS. The no-argument constructor applies the defaults from reset,
 * while the Parcel constructor rebuilds every field from the stream that writeToParcel wrote.
 */
package com.dralatix.utility;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dralatix.common.QMBundleKeys;

/**
 * Options for loading content in a WebView.
 */
public class QMWebViewOptions implements Parcelable {
    /**
     * -1 means no record id was set. Both reset and the Parcel round trip keep that value.
     */
    private long recordId = -1L;    // optional

    private boolean enableJavaScript;
    private boolean enableZooming;
    private boolean reportAnalytics;
    private boolean showNavigation;
    private boolean openLinksInBrowser;
    private boolean hideWebViewOffline;

    private String titleActivity;
    private String url;
    private String content;
    private String componentName;

    public QMWebViewOptions() {
        reset();
    }

    /**
     * Must read in exactly the order writeToParcel writes: the six flags as one boolean array,
     * then title, url, content, componentName and recordId. Changing one side without the other
     * shifts every field that follows.
     */
    public QMWebViewOptions(Parcel in) {
        // The length must equal the written length, because Parcel.readBooleanArray throws on a
        // mismatch. Adding a flag means growing both arrays and both index mappings.
        boolean[] booleans = new boolean[6];
        in.readBooleanArray(booleans);
        enableJavaScript = booleans[0];
        enableZooming = booleans[1];
        reportAnalytics = booleans[2];
        showNavigation = booleans[3];
        openLinksInBrowser = booleans[4];
        hideWebViewOffline = booleans[5];

        titleActivity = in.readString();
        url = in.readString();
        content = in.readString();

        componentName = in.readString();
        recordId = in.readLong();
    }

    /**
     * The platform uses this to recreate the options when the Bundle from build is unparcelled.
     */
    public static final Parcelable.Creator<QMWebViewOptions> CREATOR
            = new Parcelable.Creator<QMWebViewOptions>() {
        @Override public QMWebViewOptions createFromParcel(Parcel in) {
            return new QMWebViewOptions(in);
        }

        @Override public QMWebViewOptions[] newArray(int size) {
            return new QMWebViewOptions[size];
        }
    };

    /**
     * Enable or disable JavaScript
     */
    public QMWebViewOptions enableJavaScript(boolean enableJavaScript) {
        this.enableJavaScript = enableJavaScript;
        return this;
    }

    public boolean enableJavaScript() {
        return enableJavaScript;
    }

    /**
     * Enable or disable zooming
     */
    public QMWebViewOptions enableZooming(boolean enableZooming) {
        this.enableZooming = enableZooming;
        return this;
    }

    public boolean enableZooming() {
        return enableZooming;
    }

    /**
     * Enable or disable reporting analytics
     */
    public QMWebViewOptions reportAnalytics(boolean reportAnalytics) {
        this.reportAnalytics = reportAnalytics;
        return this;
    }

    public boolean reportAnalytics() {
        return reportAnalytics;
    }

    /**
     * Enable or disable navigation tray
     */
    public QMWebViewOptions showNavigation(boolean showNavigation) {
        this.showNavigation = showNavigation;
        return this;
    }

    public boolean showNavigation() {
        return showNavigation;
    }

    /**
     * Set the title of the activity.
     */
    public QMWebViewOptions titleActivity(String titleActivity) {
        this.titleActivity = titleActivity;
        return this;
    }

    public boolean openLinksInBrowser() {
        return openLinksInBrowser;
    }

    public QMWebViewOptions openLinksInBrowser(boolean openLinksInBrowser) {
        this.openLinksInBrowser = openLinksInBrowser;
        return this;
    }

    public String titleActivity() {
        return titleActivity;
    }

    /**
     * URL to load on WebView
     */
    public QMWebViewOptions url(String url) {
        this.url = url;
        return this;
    }

    public String url() {
        return url;
    }

    /**
     * Content string to load on WebView
     */
    public QMWebViewOptions content(String content) {
        this.content = content;
        return this;
    }

    public String content() {
        return content;
    }

    /**
     * Set componentName and record id
     */
    public QMWebViewOptions componentNameAndIdForDownload(String componentName, long recordId) {
        // The two values are set together. reset passes null and -1 to clear them.
        this.componentName = componentName;
        this.recordId = recordId;
        return this;
    }

    public String componentName() {
        return componentName;
    }

    public long recordId() {
        return recordId;
    }

    public boolean hideWebViewOffline() {
        return hideWebViewOffline;
    }

    public QMWebViewOptions hideWebViewOffline(boolean hideWebViewOffline) {
        this.hideWebViewOffline = hideWebViewOffline;
        return this;
    }

    /**
     * Restore default options.
     */
    protected void reset() {
        // Defaults: JavaScript and navigation on; zooming, analytics, opening links in the browser
        // and hiding when offline off; all strings null and recordId -1. For example, new
        // QMWebViewOptions().url(u) has JavaScript enabled and a null title.
        enableZooming = false;
        enableJavaScript = true;
        reportAnalytics = false;
        openLinksInBrowser = false;
        showNavigation = true;
        hideWebViewOffline = false;

        titleActivity(null);
        url(null);
        content(null);
        componentNameAndIdForDownload(null, -1L);
    }

    public Bundle build() {
        Bundle qmWebViewData = new Bundle();
        qmWebViewData.putParcelable(QMBundleKeys.QM_WEBVIEW_OPTIONS, this);
        return qmWebViewData;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        // These index positions must mirror the ones read in the Parcel constructor.
        boolean[] booleans = new boolean[6];
        booleans[0] = enableJavaScript;
        booleans[1] = enableZooming;
        booleans[2] = reportAnalytics;
        booleans[3] = showNavigation;
        booleans[4] = openLinksInBrowser;
        booleans[5] = hideWebViewOffline;
        out.writeBooleanArray(booleans);

        out.writeString(titleActivity);
        out.writeString(url);
        out.writeString(content);

        out.writeString(componentName);
        out.writeLong(recordId);
    }
}
