/*
 * Hosts MessageComposeFragment as its content, giving it the launching intent's extras as
 * arguments, and serves as its MessageComposeListener when there is no parent fragment. A
 * successful send finishes the activity. A back key press goes through the fragment's discard
 * check first and finishes the activity only when nothing has been typed.
 */
package com.dralatix.conference.messaging.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.conference.messaging.view.MessageComposeListener;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MessageComposeFragmentActivity extends QMToolbarFragmentActivity implements MessageComposeListener {

    /**
     * Assigned in bindFragments, then reassigned in bindContents from whatever fragment is
     * current, which may be null.
     */
    MessageComposeFragment mMessageComposeFragment;

    public MessageComposeFragmentActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity();
        // bindContents looks up the current content fragment, so it runs after setupActivity.
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        mMessageComposeFragment = new MessageComposeFragment();
        mMessageComposeFragment.setArguments(getIntent().getExtras());
        setFragmentContent(mMessageComposeFragment);
    }

    @Override
    protected void bindContents() {
        mMessageComposeFragment = this.getCurrentFragmentContent(MessageComposeFragment.class);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            case android.R.id.home:
                // home is left to the fragment
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMessageSentSuccess() {
        finish();
    }

    @Override
    public void onMessageRecipientSelected(String attendeeId, String attendeeName) {
        mMessageComposeFragment.onMessageRecipientSelected(attendeeId, attendeeName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is handled here. Repeats and all other keys
        // return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            handleBackAction();
            return true;
        }

        return false;
    }

    private void handleBackAction() {
        // With no fragment, or with nothing typed, the activity closes at once; otherwise the
        // fragment's dialog decides.
        if (mMessageComposeFragment != null && mMessageComposeFragment.shouldShowMessageDiscardWarning()) {
            mMessageComposeFragment.showMessageDiscardWarning();
        } else {
            finish();
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }
}
