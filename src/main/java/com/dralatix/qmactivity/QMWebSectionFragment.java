/*
 * Displays web content under a section header, using the info-fragment layout. setupFragment finds
 * the header view, and bindContents later fills it with the "activity_title" argument. The text
 * uses the stylesheet's subtitle colour and a size 3 larger than the default, so a default of 14
 * gives 17. styleViews is deliberately empty, and the fragment opts out of active-fragment
 * analytics.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.view.View;

import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMWebSectionFragment extends QMWebFragment {

    public static QMWebSectionFragment newInstance(Bundle args) {
        QMWebSectionFragment fragment = new QMWebSectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned in setupFragment and read in bindContents, so bindContents relies on setupFragment
     * having run first.
     */
    protected View mSectionHeader;


    @Override
    protected int getFragmentLayout() {
        return R.layout.qmwebview_info_fragment;
    }

    @Override
    protected void setupFragment(View v) {
        super.setupFragment(v);
        mSectionHeader = v.findViewById(R.id.qmWebViewHeaderSection);
    }


    @Override
    protected void bindContents() {
        super.bindContents();
        // Reads from the arguments bundle, so the fragment is expected to be created through
        // newInstance with non-null arguments.
        String title = getArguments().getString("activity_title");
        QMStyleSheet ss = getStyleSheet();
        TextUtility.setSectionHeaderView(mSectionHeader,
                title,
                ss.getSubtitleColor(),
                ss.getDefaultTextSize()+3,0,0);
    }

    @Override
    protected void styleViews() {

    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return false;
    }

}
