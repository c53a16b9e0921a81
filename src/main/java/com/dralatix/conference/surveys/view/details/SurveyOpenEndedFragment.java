/*
 * Lets an attendee write or edit a free-text answer to one survey question within a survey
 * session. initData loads the question and session named in the argument bundle, then finds this
 * attendee's stored response or builds a new one. initUI's bindContents reads that response, so
 * initData must have run first. Each text change invalidates the options menu, so
 * onPrepareOptionsMenu enables Save only while the field is non-empty. The home button and the
 * back key both go through showWarningOfUnsavedSurveyAnswerDialog, which either closes at once or
 * offers discard, save or cancel.
 */
package com.dralatix.conference.surveys.view.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyResponseDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.event.QMSurveyOpenEndedUpdatedEvent;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class SurveyOpenEndedFragment extends QMFragment {

	protected View surveyHeaderLayout;
	protected ImageView surveyActiveRecordDetailsImageView;
	protected EditText surveyResponseTextView;
	protected TextView surveyHeaderTextView;
	private QMSurveyQuestion mSurveyQuestion;
	private QMSurveySession mSurveySession;
	private QMSurveysComponent mSurveysComponent;
	private SurveyQuestionDAO mSurveyQuestionDAO;
	private SurveyResponseDAO mSurveyResponseDAO;
	private SurveySessionDAO mSurveySessionDAO;
	private QMSurveyUserResponse mSurveyUserResponse;
	/**
	 * Bundle key for the in-progress text. It is written in onSaveInstanceState and read back at
	 * the end of initUI.
	 */
	private static final String STATE_CONTENTS = "stateContents";

	/**
	 * initData reads "ID" (the question) and QMBundleKeys.SURVEY_SESSION_ID from this bundle, so
	 * both should be present.
	 */
	public static SurveyOpenEndedFragment newInstance(Bundle bundle) {
		SurveyOpenEndedFragment fragment = new SurveyOpenEndedFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps unsaved typing across recreation. It needs initUI to have assigned
		// surveyResponseTextView already.
		outState.putString(STATE_CONTENTS, surveyResponseTextView.getText()
				.toString());
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		initializeDAOS();
		Bundle bundle = getArguments();
		// Without arguments, mSurveyQuestion and mSurveySession must already be set, as
		// prepareUnitTestData does, because they are dereferenced just below.
		if (bundle != null) {
			// Bundle.getLong yields 0 when the key is absent.
			long recordId = bundle.getLong("ID");
			mSurveyQuestion = mSurveyQuestionDAO.init(recordId);

			long sessionId = bundle.getLong(QMBundleKeys.SURVEY_SESSION_ID);
			mSurveySession = mSurveySessionDAO.init(sessionId);
		}
		String questionId = mSurveyQuestion.getSurveyQuestionId();
		String sessionIdString = mSurveySession.getSurveySessionId();
		String attendeeId = qmQuickEvent.getQMUserManager().getUserAttendeeId();
		// The lookup is by session, question and attendee, so each attendee has at most one
		// response per question and session here.
		mSurveyUserResponse = mSurveyResponseDAO.init(sessionIdString,
				questionId, attendeeId);
		// With no stored response, a fresh one is filled in. Its id joins session id and question
		// id, e.g. "S1" + "Q7" gives "S1Q7". Its answer stays unset until saveSurveyAnswer.
		if (!mSurveyUserResponse.exists()) {
			mSurveyUserResponse = mSurveyResponseDAO.init();
			mSurveyUserResponse.setSurveyResponseId(sessionIdString
					+ questionId);
			mSurveyUserResponse.setSurveySessionId(sessionIdString);
			mSurveyUserResponse.setSurveyId(mSurveySession.getSurveyId());
			mSurveyUserResponse.setSurveyQuestionId(questionId);
			mSurveyUserResponse.setAttendeeId(attendeeId);
		}
	}

	private void initializeDAOS() {
		// The surveys component is fetched by its key from the event's component map, and all
		// three DAOs come from it.
		mSurveysComponent = (QMSurveysComponent) qmQuickEvent.getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
		mSurveyQuestionDAO = mSurveysComponent.getSurveyQuestionDAO();
		mSurveyResponseDAO = mSurveysComponent.getSurveyResponseDAO();
		mSurveySessionDAO = mSurveysComponent.getSurveySessionDAO();

	}

	@Override
	protected void initUI(Bundle savedInstanceState) {
		super.initUI(savedInstanceState);
		this.surveyHeaderLayout = mView
				.findViewById(R.id.surveyAnswerTitleRowLayout);
		this.surveyHeaderTextView = (TextView) mView
				.findViewById(R.id.headerTextView);
		this.surveyResponseTextView = (EditText) mView
				.findViewById(R.id.surveyAnswerText);
		this.surveyActiveRecordDetailsImageView = (ImageView) mView
				.findViewById(R.id.surveyEventImageView);
		TextUtility.setViewVisibility(surveyHeaderLayout, View.GONE);
		styleViews();
		bindContents();

		// This runs after bindContents, so text saved in the instance state replaces the stored
		// answer. setText also fires the watcher, which refreshes the Save state.
		if (savedInstanceState != null) {
			surveyResponseTextView.setText(savedInstanceState
					.getString(STATE_CONTENTS));
		}

	}

	@Override
	@SuppressWarnings("deprecation")
	protected void styleViews() {
		surveyResponseTextView.setTextColor(Color.GRAY);

		// A transparent theme gets a plain white background; otherwise the style sheet supplies
		// it.
		if (getStyleSheet().isThemeTransparent()) {
			mView.setBackgroundColor(Color.WHITE);
		} else {
			mView.setBackgroundColor(this.styleSheet.getBackgroundColor());
		}
		this.surveyHeaderLayout.setBackgroundColor(this.styleSheet
				.getRowHeaderBackgroundColor());
		this.surveyHeaderTextView.setTextColor(this.styleSheet
				.getRowHeaderTextColor());
		this.surveyResponseTextView.setTextSize(this.styleSheet
				.getDefaultTextSize());
	}

	@Override
	protected void bindContents() {
		super.bindContents();

		// The stored answer is filled in before the watcher is attached, so this first setText
		// does not invalidate the menu.
		surveyResponseTextView.setText(mSurveyUserResponse
				.getSurveyAnswerSet());
		surveyResponseTextView
				.addTextChangedListener(getSurveyAnswerChangeListener());
		surveyResponseTextView.requestFocus();
		surveyResponseTextView.setHint(this.localer
				.getString(L.LABEL_COMMENTS));
		surveyResponseTextView.setHintTextColor(Color.GRAY);
	}

	private TextWatcher getSurveyAnswerChangeListener() {
		return new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				// intentional no-op
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
				// intentional no-op
			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				// Each edit re-runs onPrepareOptionsMenu, so Save's enabled state tracks whether
				// the field is empty.
				invalidateOptionsMenu();
			}
		};
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.menu_my_notes_edit_details, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Only the first item with the save id is updated; the loop stops there.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);
			if (menuItem.getItemId() == R.id.save) {
				final boolean enableMenuItem = isSaveButtonEnabled();
				menuItem.setEnabled(enableMenuItem);
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// goBack and doNothing end in the same call in handleUnsavedDialogPositiveAction.
			showWarningOfUnsavedSurveyAnswerDialog(OnExitingEditAction.goBack);
			return true;
		case R.id.save:
			// The screen closes only when saveSurveyAnswer reports that the answer was stored.
			if (saveSurveyAnswer()) {
				requestReturnToPreviousState();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Copies the field text into the response and persists it. On success it sets RESULT_OK on the
	 * activity and posts the new text on the event bus. Any exception is logged and gives false,
	 * though the in-memory response keeps the new text.
	 */
	private boolean saveSurveyAnswer() {
		String newSurveyAnswer = surveyResponseTextView.getText().toString();
		try {
			mSurveyUserResponse.setSurveyAnswerSet(newSurveyAnswer);
			mSurveyUserResponse.save();
			getActivity().setResult(Activity.RESULT_OK);
			QMEventBus.getInstance().post(new QMSurveyOpenEndedUpdatedEvent(newSurveyAnswer));
			return true;
		} catch (Exception e) {
			QL.with(qmQuickEvent.getQMContext(), this).w(
					"Failed to save the survey response.");
			return false;
		}
	}

	private boolean isSaveButtonEnabled() {
		String surveyAnswer = surveyResponseTextView.getText().toString();
		return !TextUtility.isEmpty(surveyAnswer);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each field is checked for null because destruction can happen before initData has
		// assigned it.
		if (mSurveyQuestion != null) {
			mSurveyQuestion.invalidate();
		}
		if (mSurveySession != null) {
			mSurveySession.invalidate();
		}
		if (mSurveyUserResponse != null) {
			mSurveyUserResponse.invalidate();
		}
	}

	enum OnExitingEditAction {
		doNothing, goBack
	}

	protected void showWarningOfUnsavedSurveyAnswerDialog(
			final OnExitingEditAction actionType) {
		String updatedSurveyAnswer = surveyResponseTextView.getText()
				.toString();
		// Closes without asking when the stored and typed answers are both empty. It also closes
		// when both are non-empty and equal after trimming, e.g. stored "Good" and typed "Good ".
		// In every other case, such as a cleared answer or a first answer, it shows the dialog.
		if (TextUtils.isEmpty(mSurveyUserResponse.getSurveyAnswerSet())
				&& TextUtils.isEmpty(updatedSurveyAnswer)) {
			requestReturnToPreviousState();
		} else if (!TextUtils.isEmpty(mSurveyUserResponse.getSurveyAnswerSet())
				&& !TextUtils.isEmpty(updatedSurveyAnswer)
				&& mSurveyUserResponse.getSurveyAnswerSet().trim()
						.equals(updatedSurveyAnswer.trim())) {
			// Neither answer is saved here; the screen only closes.
			handleUnsavedDialogPositiveAction(actionType);
		} else {
			final String positiveStringMessage = localer
					.getString(L.BUTTON_DISCARD);
			final String alertString = localer
					.getString(L.ALERT_SURVEY_ANSWER_CLOSE_WITHOUT_SAVING_MESSAGE);
			final String saveStringMessage = localer
					.getString(L.BUTTON_SAVE);

			final AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(
					mContext)
					.setMessage(alertString)
					.setPositiveButton(positiveStringMessage,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Discard closes the screen without writing the typed text.
									handleUnsavedDialogPositiveAction(actionType);
								}
							})
					.setNeutralButton(saveStringMessage,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The screen closes only if the save succeeded. On failure the
									// dialog is dismissed and the editor stays open.
									if (saveSurveyAnswer()) {
										handleUnsavedDialogPositiveAction(actionType);
									}
								}
							})
					.setNegativeButton(
							localer.getString(L.BUTTON_CANCEL),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// we want do nothing when cancel is pressed
								}
							});
			mAlertDialog.show();
		}
	}

	private void handleUnsavedDialogPositiveAction(OnExitingEditAction action) {
		// Both enum values return to the previous state; the default branch is unreachable with
		// the current values.
		switch (action) {
		case goBack:
		case doNothing:
			requestReturnToPreviousState();
			break;
		default:
			break;
		}
	}

	/**
	 * Called by the hosting activity when the back key goes down.
	 */
	public void onBackPressed() {
		showWarningOfUnsavedSurveyAnswerDialog(OnExitingEditAction.doNothing);
	}

	/**
	 * Sets collaborators directly instead of through the argument bundle. initData still reads the
	 * question and session after its bundle check.
	 */
	protected void prepareUnitTestData(QMQuickEvent qmQuickEvent,
			QMSurveyQuestion surveyQuestion, QMSurveySession surveySession) {
		this.qmQuickEvent = qmQuickEvent;
		this.mSurveyQuestion = surveyQuestion;
		this.mSurveySession = surveySession;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.survey_open_ended_response;
	}

	@Override
	protected boolean providesOptionsMenu() {
		return true;
	}
}
