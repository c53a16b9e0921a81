/*
 * Sets itself up in onCreate and fills its layout with a new note fragment; the content and style
 * hooks are empty.
 */
package com.dralatix.conference.mynotes.view.details;

import android.os.Bundle;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts the note view fragment; the intent extras (note "ID", object type) are its arguments.
 */
public class MyNotesDetailsViewFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        MyNotesDetailsViewFragment fragment = new MyNotesDetailsViewFragment();
        // The intent's extras become the fragment's arguments unchanged, so the ID key the
        // launcher put there is the one loadNote reads.
        fragment.setArguments(getIntent().getExtras());
        setFragmentContent(fragment);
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
