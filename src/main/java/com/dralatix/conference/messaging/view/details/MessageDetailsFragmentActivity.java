/*
 * Builds its screen in a fixed order during onCreate: base setup first, then the content and style
 * hooks, which are both empty here. Its only content is the component's detail fragment, added
 * when the component returns one.
 */
package com.dralatix.conference.messaging.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts the message detail fragment inside a toolbar activity; the intent extras ("ID", "folder")
 * become its arguments.
 */
public class MessageDetailsFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        // No Bundle is passed; when the component returns null, the activity stays empty instead
        // of failing.
        QMFragment detailFragment = qmComponent.getDetailFragment(this, null);
        if (detailFragment != null) {
            setFragmentContent(detailFragment);
        } else {
            QL.with(qmContext, this).w("MessageDetailsFragmentActivity does not have a details fragment");
        }
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    protected void styleViews() {
    }
}
