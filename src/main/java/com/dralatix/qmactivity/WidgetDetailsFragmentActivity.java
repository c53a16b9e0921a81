/*
 * Hosts the object-detail fragment supplied by qmComponent. bindFragments creates that fragment
 * and sets it as content, logging a warning if none is returned. bindContents then reads back
 * whichever QMFragment is currently shown, so frag also points to a fragment recreated by the
 * system. The activity listens on QMEventBus only between onResume and onPause, and it opts out of
 * screen-active analytics.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;

/**
 * Fragment Activity used for displaying the details of an object.
 * this Fragment Activity holds a details {@link QMFragment} inside of it.
 */
public class WidgetDetailsFragmentActivity extends QMToolbarFragmentActivity {

    private QMFragment frag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();

    }

    @Override
    protected void bindFragments() {
        // The second argument is passed as null; a null result leaves the activity with no content
        // fragment.
        frag = qmComponent.getDetailFragment(this, null);

        if(frag != null) {
            setFragmentContent(frag);
        }
        else {
            QL.with(qmContext, this).w("WidgetDetailsFragmentActivity does not have a details fragment.");
        }
    }

    @Override
    protected void bindContents() {
        frag = getCurrentFragmentContent(QMFragment.class);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with unregistration in onPause, so bus events reach this activity
        // only while it is in the foreground.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    protected void styleViews() {
    }


    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }



}
