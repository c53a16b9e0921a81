/*
 * Shows one message read-only: a header block with four label/value rows (the two people, the date
 * and the subject) and a separate body block. getWidgetSections stores the context and the message
 * in fields, then builds the header before the body. The header helpers read those fields. The
 * folder type decides which label each person row gets and whether it shows the sender or the
 * recipient. Each name is looked up as an attendee and falls back to the name stored on the
 * message.
 */
package com.dralatix.conference.messaging.view.details;

import android.content.Context;
import android.view.Gravity;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMLeftLabelSingleTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

public class MessageDetailViewFragmentHelper extends QMDetailViewFragmentHelper<MessageDetailsFragment> {
	
	private QMQuickEvent mQMQuickEvent;
	private MessageDAO mMessageDAO;
	private AttendeeDAO mAttendeeDAO;
	private QMContext mQMContext;
	private QMMessage mQMMessage;
	private Context mContext;
	private FragmentManager mFragmentManager;
	private QMStyleSheet mStyleSheet;
	Localer mLocaler;
	
	public MessageDetailViewFragmentHelper(QMQuickEvent qmQuickEvent, MessageDAO messageDAO, AttendeeDAO attendeeDAO){
		mQMQuickEvent = qmQuickEvent;
		mMessageDAO = messageDAO;
		mAttendeeDAO = attendeeDAO;
		mQMContext = qmQuickEvent.getQMContext();
		mLocaler = mQMQuickEvent.getLocaler();
	}
	
	
	/**
	 * qmObject must be a QMMessage; any other type fails the cast.
	 */
	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, 
			QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
		mContext = context;
		mStyleSheet = styleSheet;
		mQMMessage = (QMMessage) qmObject;
		mFragmentManager = fragmentManager;
		
		ArrayList<QMWidgetSectionInterface> answer = new ArrayList<>();
		
		answer.add(addMessageHeaderDetails());		
		answer.add(addMessageBodyDetails());
		
		return answer;
	}

	protected QMWidgetSectionInterface addMessageHeaderDetails(){
		
		QMWidgetSection section = new QMWidgetSection(mContext);
		
		QMLeftLabelSingleTextWidget messageToWidget = new QMLeftLabelSingleTextWidget(mContext, mQMContext, mStyleSheet, mQMQuickEvent.getQPicContext());
		QMLeftLabelSingleTextWidget messageFromWidget = new QMLeftLabelSingleTextWidget(mContext, mQMContext, mStyleSheet, mQMQuickEvent.getQPicContext());
		QMLeftLabelSingleTextWidget messageDateWidget = new QMLeftLabelSingleTextWidget(mContext, mQMContext, mStyleSheet, mQMQuickEvent.getQPicContext());
		QMLeftLabelSingleTextWidget messageSubjectWidget = new QMLeftLabelSingleTextWidget(mContext, mQMContext, mStyleSheet, mQMQuickEvent.getQPicContext());

		QMPresentationWidgetDataMapper messageToDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
		QMPresentationWidgetDataMapper messageFromDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
		QMPresentationWidgetDataMapper messageDateDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
		QMPresentationWidgetDataMapper messageSubjectDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

		// Rounding the first row at the top, the last at the bottom and the middle ones not at all
		// makes the four rows read as one grouped block.
		messageToWidget.setBackgroundByType(WidgetBackgroundRoundedType.top, false);
		messageFromWidget.setBackgroundByType(WidgetBackgroundRoundedType.none, false);
		messageDateWidget.setBackgroundByType(WidgetBackgroundRoundedType.none, false);
		messageSubjectWidget.setBackgroundByType(WidgetBackgroundRoundedType.bottom, false);

		// The inbox shows the from-label on the first row and the to-label on the second; any
		// other folder swaps them. The row values come from the top and bottom helpers, which
		// switch on the sent folder.
		String messageToHeader;
		String messageFromHeader;

		//From, to is relative to user
		if(QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(mQMMessage.getFolderType())) {
			messageFromHeader = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_FROM);
			messageToHeader = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_TO);
		} else { //Outbox so reversed
			messageFromHeader = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_TO);
			messageToHeader = mLocaler.getString(L.LABEL_SEARCH_MESSAGE_FROM);
		}

		//headers are "From:", "To:", ect.
		String messageSubjectHeader = mLocaler.getString(L.LABEL_SUBJECT) + ":";
		String messageDateHeader = mLocaler.getString(L.LABEL_DATE) + ":";

		// Note the crossed names: the first row (messageToWidget) takes the label held in
		// messageFromHeader, which matches the value getMessageTopNameFieldValue supplies.
		messageToDataMapper.setTextView1Data(messageFromHeader);
		messageFromDataMapper.setTextView1Data(messageToHeader);
		messageDateDataMapper.setTextView1Data(messageDateHeader);
		messageSubjectDataMapper.setTextView1Data(messageSubjectHeader);

		//Get string value of those header labels
		String messageToBody = getMessageTopNameFieldValue();
		String messageFromBody = getMessageBottomNameFieldValue();
		String messageSubjectBody = mQMMessage.getSubject();
		// The sent time must be a numeric string, or Long.parseLong throws NumberFormatException.
		// It is formatted in the event's selected language.
		String messageDateBody = DateTimeExtensions.formatLocaleDateTime(mContext, Long.parseLong(mQMMessage.getSentTime()), 1, mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage());

		messageToDataMapper.setTextView2Data(messageToBody);
		messageFromDataMapper.setTextView2Data(messageFromBody);
		messageDateDataMapper.setTextView2Data(messageDateBody);
		messageSubjectDataMapper.setTextView2Data(messageSubjectBody);

		messageToWidget.setDataMapper(messageToDataMapper);
		messageFromWidget.setDataMapper(messageFromDataMapper);
		messageDateWidget.setDataMapper(messageDateDataMapper);
		messageSubjectWidget.setDataMapper(messageSubjectDataMapper);

		section.addWidget(messageToWidget);
		section.addWidget(messageFromWidget);
		section.addWidget(messageDateWidget);
		section.addWidget(messageSubjectWidget);

		return section;
	}
	
	protected QMWidgetSectionInterface addMessageBodyDetails(){
		
		QMWidgetSection section = new QMWidgetSection(mContext);
		
		QMSmartTextBlockWidget messageWidget = new QMSmartTextBlockWidget(mContext, mQMContext, mStyleSheet, mQMQuickEvent.getQPicContext());

		messageWidget.setBackgroundByType(WidgetBackgroundRoundedType.all, false);
		
		QMPresentationWidgetDataMapper messageWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
		// The whole body goes in the first text view, styled with the body colour, start alignment
		// and the size from resources.
		messageWidgetDataMapper.setTextView1Data(mQMMessage.getBody());
		messageWidgetDataMapper.setTextView1Style(new QMWidgetStyle()
			.setTextColor(mStyleSheet.getBodyTextColor())
			.setTextAlignment(Gravity.START)
			.setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size)));
		
		messageWidget.setDataMapper(messageWidgetDataMapper);
		
		section.addWidget(messageWidget);
		
		return section;
	}
	
	/**
	 * For the sent folder the top row is the recipient; otherwise it is the sender. A sender id of
	 * "Admin" returns the literal "Admin" before any attendee lookup. getFolderType() must not be
	 * null here.
	 */
	private String getMessageTopNameFieldValue(){
		String id;
		String text;
		
		if(mQMMessage.getFolderType().equals(QMMessagingComponent.QMFolderType.QMSentFolderType.name())) {
			id = mQMMessage.getRecipientId();
			text = mQMMessage.getReceipientName();
		} else {
			//messages from the admin show a fixed name
			if(mQMMessage.getSenderId().equals("Admin")) {
				return "Admin";
			}
			id = mQMMessage.getSenderId();
			text = mQMMessage.getSenderName();
		}
		return getMessageNameFieldValue(id, text);
	}
	
	/**
	 * The opposite person to the top row, with no Admin shortcut: the sender for the sent folder,
	 * else the recipient.
	 */
	private String getMessageBottomNameFieldValue(){
		String id;
		String text;
		
		if(mQMMessage.getFolderType().equals(QMMessagingComponent.QMFolderType.QMSentFolderType.name())) {
			id = mQMMessage.getSenderId();
			text = mQMMessage.getSenderName();
		}
		else {
			id = mQMMessage.getRecipientId();
			text = mQMMessage.getReceipientName();
		}
		return getMessageNameFieldValue(id, text);

	}

	
	/**
	 * Prefers the attendee's current full name when a record exists for userId, and otherwise
	 * keeps the name stored on the message. The attendee is invalidated on both paths before
	 * returning.
	 */
	private String getMessageNameFieldValue(String userId, String fullname){
		QMAttendee attendee = mAttendeeDAO.init(userId);

		String text = fullname;
		
		if(attendee.exists()){
			text = attendee.getFullName();
		} 
		attendee.invalidate();

		return text;

	}

}
