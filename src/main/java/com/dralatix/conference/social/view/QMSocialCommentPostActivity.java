/*
 * Hosts the comment-posting fragment in a toolbar activity and sends the back key through that
 * fragment, so an unsaved comment brings up a discard warning instead of closing the screen.
 * bindFragments creates the fragment from the intent extras. bindContents then looks up the
 * fragment currently shown, so postFragment points at the live instance, including one restored
 * after recreation.
 */
package com.dralatix.conference.social.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class QMSocialCommentPostActivity extends QMToolbarFragmentActivity {
	
	private QMSocialCommentPostFragment postFragment;
	@Override
	protected int getActivityLayout() {
		return R.layout.list_fragment_activity_basic;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActivity();
		bindContents();
		styleViews();
	}

	@Override
	protected void styleViews() {
		
	}

	@Override
	protected void bindFragments() {
		postFragment = QMSocialCommentPostFragment.newInstance(getIntent().getExtras());
		setFragmentContent(postFragment);
	}
	
	@Override
	protected void bindContents() {
		postFragment = getCurrentFragmentContent(QMSocialCommentPostFragment.class);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Returning false leaves the home item to the fragment's own onOptionsItemSelected, which
		// runs the discard check.
		case android.R.id.home:
			// Up navigation is handled by the fragment
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first, non-repeated back press is consumed; repeats from a held key and all other
		// keys fall through as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			handleBackAction();
			return true;
		}
		return false;
	}

	private void handleBackAction() {
		if(postFragment != null){
			// True means the warning dialog is now showing and decides whether to leave, so finish
			// is skipped.
			boolean showedWarning = postFragment.checkAndShowCommentDiscardWarning();
			if (!showedWarning) {
				finish();
			}				
		}

	}
}
