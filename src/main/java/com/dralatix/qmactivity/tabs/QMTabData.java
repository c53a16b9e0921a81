/*
 * Holds one tab's title, fragment and icon resource, fixed at construction. The two-argument
 * constructor passes icon 0, which QMIconTabLayout skips when adding tabs.
 */
package com.dralatix.qmactivity.tabs;

import com.dralatix.qmactivity.QMFragment;

/**
 * Data class for declaring tab content.
 *
 */
public class QMTabData {

    /**
     * Drawable resource id, or 0 when none was given.
     */
    private int mIcon;
    private String mTabTitle;
    private QMFragment mFragment;

    public QMTabData(String title, QMFragment fragment){
        this(title, fragment, 0);
    }

    public QMTabData(String tabTitle, QMFragment fragment, int icon) {
        mFragment = fragment;
        mTabTitle = tabTitle;
        mIcon = icon;
    }

    public String getTabTitle() {
        return mTabTitle;
    }

    public QMFragment getFragment() {
        return mFragment;
    }

    public int getIcon() {
        return mIcon;
    }
}
