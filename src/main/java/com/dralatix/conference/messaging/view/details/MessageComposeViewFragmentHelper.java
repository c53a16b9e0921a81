/*
 * Builds and runs the compose form for a message: a header with a recipient field and a subject
 * field, and a body field below them. getWidgetSections creates every widget from the seed data
 * held in mMessageComposeInitialData, so getCurrentComposeTextData, the save and restore methods
 * and checkSendAvailability all need it to have run first. Whether the message can be sent is
 * checked again on each recipient text change and on each QMEditTextWidgetEvent after
 * setTextWatcher. Sending is allowed when there is at least one recipient and the subject has
 * non-blank text. closeObjects removes the bus registration that setTextWatcher made.
 */
package com.dralatix.conference.messaging.view.details;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.messaging.chat.adapter.QMChatMessageRecipientAdapter;
import com.dralatix.conference.messaging.chat.model.Recipient;
import com.dralatix.conference.messaging.chat.view.QMChatRecipientsWidget;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMLeftLabelEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.input.QMAutoCompleteTextWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidgetEvent;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWithLabelWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMMultiLineEditTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class MessageComposeViewFragmentHelper extends QMDetailViewFragmentHelper<MessageComposeFragment> {
	
	/**
	 * Limit passed to the recipient widget, so at most one recipient is taken; addRecipient keeps
	 * to this by clearing the list before it adds.
	 */
	private final int mRecipientCount =1;
	private Context mContext;
	private QMEditTextDataMapper mBodyEditTextDataMapper;
	private QMMultiLineEditTextWidget mBodyEditTextWidget;
	private QMLeftLabelEditTextDataMapper mSubjectEditTextDataMapper;
	private QMAutoCompleteTextWidgetDataMapper mAutoCompleteTextDataMapper;
	private QMEditTextWithLabelWidget mSubjectEditTextWidget;
	private FragmentManager mFragmentManager;
	private QMStyleSheet mStyleSheet;
	/**
	 * Seed for the widgets built in getWidgetSections, and also the object that
	 * getCurrentComposeTextData overwrites and returns.
	 */
	private MessageComposeTextData mMessageComposeInitialData;
	private QMQuickEvent mQuickEvent;
	private MessageDAO mMessageDAO;
	private AttendeeDAO mAttendeeDAO;
	private View.OnClickListener mSelectRecipientListener;
	private QMContext mQMContext;
	private Localer mLocaler;
	private QMChatMessageRecipientAdapter mAutoCompleteAdpter;

	private QMChatRecipientsWidget mRecipientAutoCompleteTextWidget;


	
	/**
	 * initialComposedData must not be null, because both section builders read it before any null
	 * check.
	 */
	public MessageComposeViewFragmentHelper(QMQuickEvent quickEvent,
											MessageDAO messageDAO, AttendeeDAO attendeeDAO,
											QMChatMessageRecipientAdapter autoCompleteAdapter,
											@NonNull MessageComposeTextData initialComposedData) {
		mQuickEvent = quickEvent;
		mMessageDAO = messageDAO;
		mAttendeeDAO = attendeeDAO;
		mQMContext = quickEvent.getQMContext();
		mLocaler = mQuickEvent.getLocaler();
		mAutoCompleteAdpter = autoCompleteAdapter;
		mMessageComposeInitialData = initialComposedData;
	}
	
	
	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject,
			FragmentManager fragmentManager) {
		// These are kept in fields because the section builders read them from there rather than
		// as parameters.
		mContext = context;
		mStyleSheet = styleSheet;
		mFragmentManager = fragmentManager;
		
		ArrayList<QMWidgetSectionInterface> answer = new ArrayList<>();
		
		answer.add(getMessageComposeHeaderSection());
		
		answer.add(getMessageComposeBodySection());
		
		return answer;
	}


	protected QMWidgetSectionInterface getMessageComposeHeaderSection(){
		
		QMWidgetSection section = new QMWidgetSection(mContext);
		
		mAutoCompleteTextDataMapper = new QMAutoCompleteTextWidgetDataMapper(mStyleSheet);
		String label = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_TO);
		mAutoCompleteTextDataMapper.setTextView1Data(label);
		mAutoCompleteTextDataMapper.setTextView2Style(new QMWidgetStyle()
				.setTextColor(mStyleSheet.getBodyTextColor())
				.setTextAlignment(Gravity.START | Gravity.CENTER_VERTICAL)
				.setTextSize((int) mStyleSheet.getDefaultTextSize()));

		// In a reply the recipient field is disabled; otherwise, with no recipients yet, focus
		// starts in the recipient field.
		if (mMessageComposeInitialData.isReply()) { //currently a reply
			mAutoCompleteTextDataMapper.setEditTextIsEnabled(false);
		} else if (mMessageComposeInitialData.getRecipients().size() == 0) {
			mAutoCompleteTextDataMapper.setEditTextShouldRequestFocus(true);
		}

		mRecipientAutoCompleteTextWidget = new QMChatRecipientsWidget(mContext, mQMContext, mStyleSheet,
				mQuickEvent.getQPicContext(), mAutoCompleteAdpter, mAutoCompleteTextDataMapper);

		mSubjectEditTextDataMapper = new QMLeftLabelEditTextDataMapper("0",
																		mMessageComposeInitialData.getSubject(), null);
		label = mLocaler.getString(L.LABEL_SUBJECT) + ":";
		mSubjectEditTextDataMapper.setLabelText(label);
		mSubjectEditTextDataMapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
		mSubjectEditTextWidget = new QMEditTextWithLabelWidget(mContext, mQMContext, mStyleSheet, 0, mSubjectEditTextDataMapper);
		
		// Applies a listener set before the widget existed; setOnSelectRecipientListener handles
		// the case where the widget already exists.
		if (mSelectRecipientListener != null){
			mRecipientAutoCompleteTextWidget.setOnSelectRecipientListener(mSelectRecipientListener);
		}

		// When recipients are already known, focus goes to the subject instead.
		if (mMessageComposeInitialData.getRecipients().size() > 0) {
			mSubjectEditTextDataMapper.setTextShouldRequestFocus(true);
		}

		mRecipientAutoCompleteTextWidget.setTextChangeListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit of the recipient text checks again whether sending is allowed.
				checkSendAvailability();
			}
		});

		mRecipientAutoCompleteTextWidget.setRecipientLimit(mRecipientCount);

		if (mMessageComposeInitialData != null){
			mRecipientAutoCompleteTextWidget.setInitialRecipients(mMessageComposeInitialData.getRecipients());
		}

		section.addWidget(mRecipientAutoCompleteTextWidget);
		section.addWidget(mSubjectEditTextWidget);

		return section;
	}
	
	protected QMWidgetSectionInterface getMessageComposeBodySection(){
		
		QMWidgetSection section = new QMWidgetSection(mContext);
		mBodyEditTextWidget = new QMMultiLineEditTextWidget(mContext, mQMContext, mStyleSheet, "", "", 0);
		mBodyEditTextWidget.setBackgroundByType(WidgetBackgroundRoundedType.all, false);

		mBodyEditTextDataMapper = new QMEditTextDataMapper("0",
															mMessageComposeInitialData.getBody(),
															"");

		int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE |
						InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;

		mBodyEditTextDataMapper.setInputType(inputType);
		// A reply focuses the body with the cursor at its start, since recipient and subject are
		// already filled.
		if (mMessageComposeInitialData.isReply()) {
			mBodyEditTextDataMapper.setTextShouldRequestFocus(true);
			mBodyEditTextDataMapper.setShouldDefaultCursorToStart(true);
		}
		mBodyEditTextWidget.setDataMapper(mBodyEditTextDataMapper);

		section.addWidget(mBodyEditTextWidget);

		return section;

	}

	/**
	 * Reads the live widgets, so it only works after getWidgetSections. It mutates and returns the
	 * same held object, so any earlier reference to it sees the new recipients, subject and body.
	 */
	public MessageComposeTextData getCurrentComposeTextData() {

		Collection<Recipient> recipients = mRecipientAutoCompleteTextWidget.getRecipientList().getRecipients();
		String subject = mSubjectEditTextWidget.getText();
		String body = mBodyEditTextWidget.getText();

		mMessageComposeInitialData.setRecipients(recipients);
		mMessageComposeInitialData.setBody(body);
		mMessageComposeInitialData.setSubject(subject);

		return mMessageComposeInitialData;
	}



	/**
	 * Replaces only the seed with blank, non-reply data. Widgets already built keep their text;
	 * only the next getWidgetSections call uses the new data.
	 */
	public void resetInputWidgetData() {
		mMessageComposeInitialData = new MessageComposeTextData(null, "", "", false);
	}

	/**
	 * Works in either order relative to building the sections: the listener is applied now if the
	 * widget exists, and otherwise when the header is built.
	 */
	public void setOnSelectRecipientListener(View.OnClickListener listener){
		mSelectRecipientListener = listener;
		if (mRecipientAutoCompleteTextWidget != null){
			mRecipientAutoCompleteTextWidget.setOnSelectRecipientListener(mSelectRecipientListener);			
		}
	}

	/**
	 * Reacts to every QMEditTextWidgetEvent posted on the shared bus, not only those from this
	 * form.
	 */
	public void setTextWatcher() {
		RxBus.getInstance().register(QMEditTextWidgetEvent.class, new Consumer<QMEditTextWidgetEvent>() {
			@Override
			public void accept(QMEditTextWidgetEvent qmEditTextWidgetEvent) throws Exception {
				checkSendAvailability();
			}
		});
	}

	/**
	 * Example: a recipient plus subject "   " gives trim() == "", so noSubject is true and sending
	 * stays off; subject "Hi" enables it.
	 */
	private void checkSendAvailability() {
		boolean hasRecipients = !mRecipientAutoCompleteTextWidget.isEmpty();

		String subject = mSubjectEditTextWidget.getText();
		boolean noSubject = TextUtils.isEmpty(subject) || TextUtils.isEmpty(subject.trim());

		mFragment.setCanSendMessage(hasRecipients && !noSubject);
	}

	@Override
	public void closeObjects(){
		super.closeObjects();
		// Unregisters by event class, which removes the consumer that setTextWatcher added.
		RxBus.getInstance().unregister(QMEditTextWidgetEvent.class);
	}

	@Override
	public void saveWidgetSections(Bundle outState) {
		// The recipients are saved as the widget's raw input text, not as Recipient objects.
		SaveState saveState = new SaveState(this);
		outState.putSerializable(SaveState.KEY, saveState);
	}

	@Override
	public void restoreWidgetSections(Bundle savedInstanceState) {
		// Returns with no change when the bundle lacks the state or holds another type. Otherwise
		// the widgets must already exist, since the saved text is written into them.
		if(!savedInstanceState.containsKey(SaveState.KEY)) {
			return;
		}
		Serializable recovered = savedInstanceState.getSerializable(SaveState.KEY);
		if(recovered == null || !(recovered instanceof SaveState)) {
			return;
		}
		SaveState saveState = (SaveState) recovered;
		mRecipientAutoCompleteTextWidget.setInputText(saveState.attendees);
		mSubjectEditTextWidget.setText(saveState.subject);
		mBodyEditTextWidget.setText(saveState.body);
	}

	/**
	 * Holds plain strings so the bundle can serialize it. Its constructor reads the helper's
	 * private widgets, which is allowed because it is a nested class.
	 */
	private static class SaveState implements Serializable {

		public static final String KEY = "helperSaveState";

		public String attendees;
		public String subject;
		public String body;

		public SaveState(MessageComposeViewFragmentHelper helper) {
			this.attendees = helper.mRecipientAutoCompleteTextWidget.getInputText();
			this.subject = helper.mSubjectEditTextWidget.getText();
			this.body = helper.mBodyEditTextWidget.getText();
		}

	}

	void addRecipient(String id, String fullName) {
		// Clears both the recipient list and its typed text so that the new recipient replaces
		// whatever was there, leaving exactly one.
		mRecipientAutoCompleteTextWidget.getRecipientList().clear();
		mRecipientAutoCompleteTextWidget.getRecipientList().getEditableText().clear();
		mRecipientAutoCompleteTextWidget.getRecipientList().addObject(new Recipient(id, fullName));
	}

}
