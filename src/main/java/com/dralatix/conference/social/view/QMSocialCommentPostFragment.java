/*
 * Lets the user write or edit a comment of up to 140 characters, or pick a sticker, for the object
 * named by the "ID" and "component_name" arguments. initData reads the arguments and the draft,
 * preferring saved state over the arguments. initUI fills the editor from that draft, or opens the
 * sticker dialog when the draft is a sticker. A text watcher keeps the character counter and the
 * send item's enabled state in step. Sending calls the social component with Add or Edit, posts a
 * list refresh event and leaves the screen, while leaving with changed text first shows a discard
 * warning.
 */
package com.dralatix.conference.social.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialCommentsListRefreshEvent;
import com.dralatix.conference.social.model.QMEmojiSticker;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMAlertDialogFragment;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QMSocialCommentPostFragment extends QMFragment implements AlertDialogFragmentListener, QMStickerDialogFragment.QMStickerSelectionListener{

	
	/**
	 * Used by the counter and the send-item state: a 150-character text shows -10 and disables
	 * send.
	 */
	private static final int MAX_COMMENT_LENGTH = 140;
	private static final int DIALOG_ALERT_WARNING_DISCARD = 331;
	private static final int DIALOG_STICKER = 333;
	private EditText mCommentEditText;
	private String targetComponentName;
	private String objectId;
	/**
	 * Draft to show on open: the saved editor text after recreation, otherwise the comment passed
	 * in the arguments.
	 */
	private String previousComment;
	/**
	 * Comment as first passed in the arguments, never replaced by saved state; the discard check
	 * compares the editor against it.
	 */
	private String originalComment;
	private TextView mCharactersLeftTextView;
	private int mCharRemaining = MAX_COMMENT_LENGTH;
	private QMSocialComponent qmSocialComponent;
	private MenuItem sendOption;
	/**
	 * Cached send-item state, reapplied in onPrepareOptionsMenu when the menu is rebuilt; starting
	 * false keeps send disabled until the text changes.
	 */
	private boolean shouldBeEnabled = false;
	/**
	 * Non-empty when an existing comment is being edited, which makes submitComment use Edit
	 * instead of Add.
	 */
	private String existingCommentId;

	@Override
	protected int getFragmentLayout() {
		return R.layout.comment_post;
	}
	
	/**
	 * initData reads getArguments() without a null check, so callers must pass a non-null bundle
	 * for the fragment to start.
	 */
	public static QMSocialCommentPostFragment newInstance(Bundle bundle){
		QMSocialCommentPostFragment qmSocialCommentPostFragment = new QMSocialCommentPostFragment();
		if(bundle != null){
			qmSocialCommentPostFragment.setArguments(bundle);
		}
		
		return qmSocialCommentPostFragment;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the live editor text under the key initData reads first, so an in-progress edit
		// survives recreation.
		outState.putString(QMBundleKeys.SOCIAL_COMMENT_CONTENT, mCommentEditText.getText().toString());	
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		this.qmSocialComponent = ((QMSocialComponent)qmQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey()));
		Bundle args = getArguments();
		objectId = args.getString("ID");
		targetComponentName = args.getString("component_name");
		// Saved state wins over the arguments, so after a rotation the user's edit is shown rather
		// than the original comment.
		previousComment = savedInstanceState != null ?  savedInstanceState.getString(QMBundleKeys.SOCIAL_COMMENT_CONTENT) : args.getString(QMBundleKeys.SOCIAL_COMMENT_CONTENT);
		originalComment = args.getString(QMBundleKeys.SOCIAL_COMMENT_CONTENT);
		existingCommentId = args.getString(QMBundleKeys.SOCIAL_COMMENT_ID);
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}
	
	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
		mCommentEditText = (EditText) mView.findViewById(R.id.comment_content);
		mCharactersLeftTextView = (TextView) mView.findViewById(R.id.charactersLeftTextView);		
		
		if(TextUtility.isEmpty(previousComment)){
			mCommentEditText.setHint(
				localer.getString(L.LABEL_TYPE_A_COMMENT));
			// The counter starts at 140 minus the draft length, or at 140 when the draft is null.
			mCharactersLeftTextView.setText(String.valueOf((previousComment == null ? MAX_COMMENT_LENGTH : MAX_COMMENT_LENGTH - previousComment.length())));

		}else{
			// A sticker draft is not put in the editor as text; the sticker dialog opens
			// non-cancelable with that sticker preselected.
			if(QMEmojiSticker.isTextASticker(previousComment)) {
				mCommentEditText.setText("");
				launchStickerSelectionDialog(false);
			}else {
				mCommentEditText.setText(previousComment);
				mCommentEditText.setSelection(previousComment.length());
				// For example, a 40-character draft leaves 100.
				mCharRemaining = MAX_COMMENT_LENGTH - previousComment.length();
				mCharactersLeftTextView.setText(String.valueOf(mCharRemaining));
			}
		}
		styleViews();
		// The watcher is attached only after setText, so the pre-filled draft does not trigger it
		// and send stays disabled until the user edits.
		bindContents();
		
		
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();		
		mCommentEditText.addTextChangedListener(getTextChangedListener());
	}
	
	@Override
	protected void styleViews(){
		TextUtility.setTextStyle(mCommentEditText, styleSheet.getDefaultTextSize(), Color.GRAY, Typeface.NORMAL);
		if(styleSheet.isThemeTransparent()){
			TextUtility.setTextStyle(mCharactersLeftTextView, styleSheet.getDefaultTextSize(), Color.DKGRAY, Typeface.NORMAL);
		} else {
			TextUtility.setTextStyle(mCharactersLeftTextView, styleSheet.getDefaultTextSize(), styleSheet.getSubtitleColor(), Typeface.NORMAL);
		}
		// Hint colour is the body text colour at 50% opacity.
		TextUtility.setHintTextColor(mCommentEditText, BitmapDrawableUtility.calculateOpacityByPercentage(getStyleSheet().getBodyTextColor(), 50.0));
		
		mView.setBackgroundColor(Color.WHITE);				
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	inflater.inflate(R.menu.menu_send, menu);  
		// Keeping this reference lets the text watcher toggle the send item directly, without
		// waiting for the menu to be prepared again.
		sendOption = menu.findItem(R.id.send);
		sendOption.setVisible(true);    	    	
		updateOptionsMenuTitle(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {   
	    switch (item.getItemId()) {
	    case R.id.send:
	    	// Surrounding whitespace is trimmed before submitComment's emptiness check.
	    	submitComment(mCommentEditText.getText().toString().trim());
	    	return true;
	    case android.R.id.home:	    	
	    	// Up returns at once only when there is nothing to discard; otherwise the warning
	    	// dialog decides.
	    	if(!checkAndShowCommentDiscardWarning()) {
	    		requestReturnToPreviousState();
	    	};
	    	return true;
	    default:
	    	return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			int id = item.getItemId();
			if (id == R.id.send) {
				this.sendOption = item;
				sendOption.setEnabled(shouldBeEnabled);
				
				break;
			}
		}
	}
	private TextWatcher getTextChangedListener(){
		return new TextWatcher() {
	    	@Override
	    	public void afterTextChanged(Editable s) {}
	    	@Override
	    	public void onTextChanged(CharSequence s, int start, int before, int count) {
	    		// Counts the whole editor text, not the changed range: 0 characters gives 140 and
	    		// disables send, 141 gives -1 with a red counter and disables send, and 1 to 140
	    		// enable it.
	    		mCharRemaining = MAX_COMMENT_LENGTH - mCommentEditText.getText().toString().length();
	    		mCharactersLeftTextView.setText(String.valueOf(mCharRemaining));
	    		if(mCharRemaining == MAX_COMMENT_LENGTH){
	    			mCharactersLeftTextView.setTextColor(Color.BLACK);
	    			QMSocialCommentPostFragment.this.shouldBeEnabled = false;
	    		} else if(mCharRemaining < 0){
	    			mCharactersLeftTextView.setTextColor(Color.RED);
	    			QMSocialCommentPostFragment.this.shouldBeEnabled = false;
	    		}       
	    		else{
	    			mCharactersLeftTextView.setTextColor(Color.BLACK);
	    			QMSocialCommentPostFragment.this.shouldBeEnabled = true;
	    		}
	    		// sendOption is null until the menu is created, so edits made earlier only update
	    		// shouldBeEnabled for onPrepareOptionsMenu to apply.
	    		if(QMSocialCommentPostFragment.this.sendOption != null) {
	    			QMSocialCommentPostFragment.this.sendOption.setEnabled(QMSocialCommentPostFragment.this.shouldBeEnabled);
	    		}
	    	}
	    	@Override
	    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	    };
	}
	
	private View.OnClickListener getEmojis(){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QL.with(qmContext,this).i(
						"click emoji");
				launchStickerSelectionDialog(true); 
			}
		};
	}
	
	private void submitComment(String comment) {
		if(TextUtility.isEmpty(comment)){
			ActivityUtility.showSmartToastMessage(mContext, localer.getString(L.ALERT_COMMENT_EMPTY_MESSAGE));
		}else {
			// isOnlineForAction decides whether the comment and the refresh event go out; the
			// screen is left either way.
			if (ActivityUtility.isOnlineForAction(mContext)) {
				qmSocialComponent.comment(targetComponentName, objectId,
						existingCommentId, comment,
						TextUtility.isEmpty(existingCommentId)?QMSocialNetworkHelper.SocialAction.Add:QMSocialNetworkHelper.SocialAction.Edit, null);
				// Lets a subscribed comments list reload and scroll to its last item.
				QMEventBus
				.getInstance().post(
						new QMSocialCommentsListRefreshEvent());
			}
			requestReturnToPreviousState();
		}
		
	}


	/**
	 * Returns true when the dialog was shown, so the activity's back handler and Up skip leaving;
	 * false means nothing needs discarding.
	 */
	protected boolean checkAndShowCommentDiscardWarning() {
		boolean shouldDiscard = shouldShowCommentDiscardWarning();
		if (shouldDiscard) {
			showCommentDiscardWarning();
		} else {
			return false;
		}
		return true;
	}
	
	private boolean shouldShowCommentDiscardWarning() {
		// Warn when new text was typed for a fresh comment, or when an existing comment's text
		// differs: with original "Hi", an editor holding "Hi" gives false and an empty editor
		// gives true.
		return (( this.mCommentEditText.getText().length() != 0 ) && (TextUtility.isEmpty(originalComment))) || 
				(!TextUtility.isEmpty(originalComment) && !TextUtils.equals(this.mCommentEditText.getText(), originalComment));
	}
	
	private void showCommentDiscardWarning() {
		QMAlertDialogFragment fragment = QMAlertDialogFragment
				.newInstance(
						DIALOG_ALERT_WARNING_DISCARD,
						null,
						null,
						localer.getString(L.ALERT_COMMENT_CLOSE_WITHOUT_SAVING_MESSAGE),
						localer.getString(L.BUTTON_OK),
						localer.getString(L.BUTTON_CANCEL));
		fragment
				.show(getChildFragmentManager(), QMAlertDialogFragment.TAG);
	}
	@Override
	public void onPositiveButtonClicked(int requestCode, Bundle bundle) {
		// Any positive click leaves without saving; the request code is not checked.
		mQMFragmentManager.requestReturnToPreviousState();		
	}
	/**
	 * Cancel keeps the user on the editor with the text unchanged.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode, Bundle bundle) {
		
	}
	
	/**
	 * showClose sets cancelability: it is false when the screen opens for a sticker draft and true
	 * otherwise.
	 */
	protected void launchStickerSelectionDialog(boolean showClose) {
		ArrayList<QMEmojiSticker> stickerList = QMEmojiSticker.toArray();
		QMStickerDialogFragment fragment = QMStickerDialogFragment.newInstance(qmQuickEvent, stickerList);
		// Preselects the sticker that is currently the comment, using its position in the freshly
		// built list.
		if(QMEmojiSticker.isTextASticker(previousComment)) {
			fragment.setSelectedIndex(stickerList.indexOf(QMEmojiSticker.getEnum(previousComment)));
		}
		fragment.setCancelable(showClose);
		fragment.show(getChildFragmentManager(), QMStickerDialogFragment.TAG);		
	}
	
	@Override
	public void onStickerSelected(QMEmojiSticker sticker) {
		// A chosen sticker is submitted at once as its text, through the same path as a typed
		// comment.
		submitComment(sticker.getText());
		
	}

	@Override
	public void onCancelSelection() {
		// Cancelling the sticker picker leaves the screen without any discard warning.
		requestReturnToPreviousState();
	}	
}
