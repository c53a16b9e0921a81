/*
 * Hosts the Twitter detail fragment in a toolbar activity: onCreate runs setup, binding and
 * styling in that order, and the fragment itself is obtained from the component in bindFragments.
 */
package com.dralatix.conference.twitter.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class TwitterDetailFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
                
        setupActivity();
        bindContents();
        styleViews();
        
    }

    @Override
    protected void bindFragments() {
    
        // If the component returns null, the activity gets no content and only a warning is
        // logged.
        QMFragment fragment = qmComponent.getDetailFragment(this, null);
        if(fragment != null) {
            setFragmentContent(fragment);
        } else {
            QL.with(qmContext, this).w("TwitterDetailFragmentActivity does not have a details fragment.");
        }
        
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    protected void bindContents() {

    }

    @Override
    protected void styleViews() {

    }
    
}
