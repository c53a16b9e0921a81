/*
 * Hosts the lead note editor and routes Back and Home to it. onCreate runs setupActivity and then
 * bindContents, which takes the fragment back from the content area, so notesFragment points at
 * the fragment actually shown. Neither the back key nor Home is handled here: both end in the
 * fragment's unsaved-changes check.
 */
package com.dralatix.conference.leadgeneration.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

/**
 * Hosts a single LeadGenerationNoteFragment (its intent extras, with "activeRecordObjectID", become
 * the fragment's arguments) and sends the back key and the toolbar home action to it.
 */
public class LeadGenerationNotesActivity extends QMToolbarFragmentActivity {

    private LeadGenerationNoteFragment notesFragment;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        notesFragment = new LeadGenerationNoteFragment();
        // getExtras() can be null; the fragment then has no lead and its Save stays disabled.
        notesFragment.setArguments(getIntent().getExtras());
        setFragmentContent(notesFragment);
    }

    @Override
    protected void bindContents() {
        // Read again from the content area after setup, replacing the reference set in
        // bindFragments.
        notesFragment = getCurrentFragmentContent(LeadGenerationNoteFragment.class);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats of a held key are ignored, so holding Back reaches the fragment only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            notesFragment.onBackPress();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is left to the fragment, which checks for unsaved changes.
        return item.getItemId() != android.R.id.home && super.onOptionsItemSelected(item);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }
}
