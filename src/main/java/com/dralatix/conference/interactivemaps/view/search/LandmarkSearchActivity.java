/*
 * Hosts the landmark search screen: the standard list activity's bindFragments hook fills the
 * content area with a LandmarkSearchFragment built from the launching intent's extras.
 */
package com.dralatix.conference.interactivemaps.view.search;

import android.os.Bundle;

import com.dralatix.qmactivity.QMStandardListFragmentActivity;

public class LandmarkSearchActivity extends QMStandardListFragmentActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindFragments() {
        setFragmentContent(LandmarkSearchFragment.newInstance(getIntent().getExtras()));
    }

}
