/*
 * Hosts SessionCheckInNoteFragment in a toolbar activity and passes the intent extras to it as
 * arguments. Back and home are handed to the fragment, so its unsaved-note check decides whether
 * to leave.
 */
package com.dralatix.conference.sessioncheckin.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class SessionCheckInNotesActivity extends QMToolbarFragmentActivity {

    private SessionCheckInNoteFragment notesFragment;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        notesFragment = new SessionCheckInNoteFragment();
        // The extras carry the check-in id that the fragment reads in initData.
        notesFragment.setArguments(getIntent().getExtras());
        setFragmentContent(notesFragment);
    }

    @Override
    protected void bindContents() {
        // Re-reads the fragment from the container after setup, so notesFragment refers to the
        // attached instance.
        notesFragment = getCurrentFragmentContent(SessionCheckInNoteFragment.class);
    }

    @Override
    protected void styleViews() {

    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics(){
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event goes to the fragment; repeats from a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            notesFragment.onBackPress();
            return false; //return false as onBackPress handles it
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home){
            // Returning false leaves the home button to the fragment's onOptionsItemSelected,
            // which runs the unsaved-note check.
            return false;
        }
        else{
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }
}
