/*
 * Hosts the component's detail fragment inside the basic list layout with a toolbar. onCreate runs
 * setupActivity, then bindContents, then styleViews; both of the latter are empty here.
 * bindFragments asks the component for a detail fragment. If none comes back, it logs a warning
 * and the content area stays empty.
 */
package com.dralatix.conference.articles.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class ArticleDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity();

        bindContents();

        styleViews();
    }

    @Override
    protected int getActivityLayout(){
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    protected void bindContents(){
        // no contents for this guy
    }

    @Override
    protected void bindFragments(){
        // The null second argument is passed through to the component unchanged.
        QMFragment detailFragment = qmComponent.getDetailFragment(this, null);
        if(detailFragment != null) {
            setFragmentContent(detailFragment, true);
        } else {
            QL.with(qmContext, this).w("ArticleDetailsFragmentActivity does not have a details fragment.");
        }
    }

    @Override
    protected void styleViews(){
        // no module specific views for this guy
    }
}
