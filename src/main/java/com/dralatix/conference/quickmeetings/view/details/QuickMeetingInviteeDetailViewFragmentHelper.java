/*
 * Builds the detail screen a meeting invitee sees: the meeting owner, the meeting's date, time,
 * title and location, and the buttons to answer the invitation. getWidgetSections stores the
 * context, style sheet and meeting, then creates the three sections in that order. The add methods
 * read those fields, so they work only after that call has set them. Button clicks forward to the
 * inherited fragment, which sends the chosen response or shows the decline options. The invitee's
 * current response comes from the link passed to the constructor and decides which answer button
 * is shown, while a cancelled meeting shows only an acknowledge button.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.model.QMAttendeeMeetingsLink;
import com.dralatix.conference.quickmeetings.model.QMMeeting;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAttendeeWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QuickMeetingInvitationInfoWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public class QuickMeetingInviteeDetailViewFragmentHelper extends
        QMDetailViewFragmentHelper<QuickMeetingInviteeDetailsFragment> {

    /**
     * Rebuilt on each getWidgetSections call.
     */
    private ArrayList<QMWidgetSectionInterface> mSections;
    /**
     * Kept as fields so their visibility can be changed after the sections are built.
     */
    private QMButtonWidget mAcceptButton;
    private QMButtonWidget mDeclineButton;
    /**
     * Set from the object passed to getWidgetSections; the add methods read it.
     */
    private QMMeeting mMeeting;

    private QPicQMContext mQPicQMContext;
    private AttendeeDAO mAttendeeDAO;

    /**
     * Holds the invitee's response status, which addActionButtons reads.
     */
    private QMAttendeeMeetingsLink mLink;
    private QMQuickMeetingsComponent mQuickMeetingsComponent;

    public QuickMeetingInviteeDetailViewFragmentHelper(QMQuickEvent qmQuickEvent,
                                                       QMAttendeeMeetingsLink link, QMQuickMeetingsComponent qmQuickMeetingsComponent){
        mQuickEvent = qmQuickEvent;
        mQMContext = qmQuickEvent.getQMContext();
        mLocaler = qmQuickEvent.getLocaler();
        mQPicQMContext = qmQuickEvent.getQPicContext();
        mLink = link;
        mQuickMeetingsComponent = qmQuickMeetingsComponent;
        // The attendee DAO is looked up here, so the attendees component must already be
        // registered when the helper is built.
        initializeDAOs();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(
            Context context, QMStyleSheet styleSheet,
            QMObject object, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        // The cast throws ClassCastException if the detail object is not a meeting.
        mMeeting = (QMMeeting) object;
        mSections = new ArrayList<QMWidgetSectionInterface>();

        // Section order on screen: owner, meeting details, then action buttons.
        mSections.add(addOwnerAttendeeInfo());
        mSections.add(addMeetingInformation());
        mSections.add(addActionButtons());

        return mSections;
    }

    protected QMWidgetSectionInterface addOwnerAttendeeInfo(){
        QMWidgetSection section = new QMWidgetSection(mContext);
        // Looks up the meeting owner by the meeting's attendee id.
        QMAttendee attendee = mAttendeeDAO.init(mMeeting.getAttendeeId());
        QMAttendeeWidget attendeeWidget =
                new QMAttendeeWidget(mContext, mQMContext, mQuickEvent, mStyleSheet, mQPicQMContext, attendee);

        section.addWidget(attendeeWidget);

        return section;

    }

    protected QMWidgetSectionInterface addMeetingInformation(){
        String timeZone = "";
        // Formatted in the event's selected language and used as the section header.
        String meetingDate = DateTimeExtensions.formatLocaleDate(mMeeting.getMeetingDate(),
                0,mQuickEvent.getQMEventLocaleManager().getSelectedLanguage());

        QMWidgetSectionWithBuiltInHeader voteSection =
                new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                        meetingDate,false, timeZone);

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // Start and end are stored as numeric strings, and Long.parseLong throws
        // NumberFormatException on any other text. Both are formatted with the device's current
        // time format and joined as start - end.
        String time = DateTimeExtensions.formatTime(mContext,
                Long.parseLong(mMeeting.getStartTime()),
                DateTimeExtensions.getCurrentTimeFormat(mContext)) + " - " + DateTimeExtensions.formatTime(mContext,
                Long.parseLong(mMeeting.getEndTime()),
                DateTimeExtensions.getCurrentTimeFormat(mContext));
        dataMapper.setTextView1Data(time);

        String title = mMeeting.getTitle();
        boolean isCancelled = false;
        // For a cancelled meeting the title gets a suffix: a title Demo becomes Demo, a separator
        // and the localized cancelled label. The widget is then built in its cancelled state.
        if(mMeeting.getStatus().equals(QMMeeting.MEETING_STATUS.Cancelled.name())){
            title += " - " + mLocaler.getString(L.LABEL_CANCELLED);
            isCancelled = true;
        }
        dataMapper.setTextView2Data(title);
        dataMapper.setTextView3Data(mMeeting.getLocation());
        QuickMeetingInvitationInfoWidget quickMeetingInvitationInfoWidget = new QuickMeetingInvitationInfoWidget(mContext,
                mQMContext,mStyleSheet, isCancelled);
        // Rounds only the top of the widget background.
        quickMeetingInvitationInfoWidget.setBackgroundByType(WidgetBackgroundRoundedType.top, false);
        quickMeetingInvitationInfoWidget.setDataMapper(dataMapper);
        voteSection.addWidget(quickMeetingInvitationInfoWidget);
        return voteSection;

    }

    protected QMWidgetSectionInterface addActionButtons(){
        QMWidgetSection section = new QMWidgetSection(mContext);

        String acceptTitle = mLocaler.getString(L.BUTTON_ACCEPT);

        // Accept Meeting Button
        QMButtonWidgetDataMapper dataMapper = new QMButtonWidgetDataMapper(acceptTitle);

        // Accept stays primary; Decline and the acknowledge button are set to non-primary styling.
        mAcceptButton = new QMButtonWidget<QMButtonWidgetDataMapper>(mContext, mQMContext, mStyleSheet);
        mAcceptButton.setDataMapper(dataMapper);
        mAcceptButton.setItemClick(
                getAcceptButtonWidgetAction(mAcceptButton, QMMeeting.MEETING_RESPONSE.Accepted.name()));

        // Decline Meeting Button
        String declineTitle = mLocaler.getString(L.BUTTON_DECLINE);
        QMButtonWidgetDataMapper declineButtonDataMapper = new QMButtonWidgetDataMapper(declineTitle);

        mDeclineButton = new QMButtonWidget<QMButtonWidgetDataMapper>(mContext, mQMContext, mStyleSheet);
        mDeclineButton.setPrimary(false);
        mDeclineButton.setDataMapper(declineButtonDataMapper);
        // Decline does not send a response directly; its click opens the decline options dialog in
        // the fragment.
        mDeclineButton.setItemClick(
                getDeclineButtonWidgetAction(mDeclineButton));

        // The label is the remove-from-schedule text formatted with the quick meetings component
        // title.
        String scheduleWithTitle = mLocaler.getString(L.BUTTON_REMOVE_SCHEDULE, mQuickMeetingsComponent.getTitle());
        QMButtonWidgetDataMapper scheduleWithButtonDataMapper = new QMButtonWidgetDataMapper(scheduleWithTitle);

        // Acknowledge Cancel Button
        QMButtonWidget<QMButtonWidgetDataMapper> mAcknowledgeCancelButton =
                new QMButtonWidget<QMButtonWidgetDataMapper>(mContext, mQMContext, mStyleSheet);
        mAcknowledgeCancelButton.setPrimary(false);
        mAcknowledgeCancelButton.setDataMapper(scheduleWithButtonDataMapper);
        mAcknowledgeCancelButton.setItemClick(getAcknowledgeCancelButtonWidgetAction(
                mAcknowledgeCancelButton, QMMeeting.MEETING_RESPONSE.CancelAcknowledged.name()));

        // Accepted hides Accept and shows Decline, and Declined does the reverse. Any other status
        // leaves both buttons at the widgets' default visibility.
        String response = mLink.getStatus();
        if(response.equals(QMMeeting.MEETING_RESPONSE.Accepted.name())){
            mAcceptButton.setVisible(View.GONE);
            mDeclineButton.setVisible(View.VISIBLE);
        } else if(response.equals(QMMeeting.MEETING_RESPONSE.Declined.name())){
            mAcceptButton.setVisible(View.VISIBLE);
            mDeclineButton.setVisible(View.GONE);
        }

        // All three buttons are created, but a cancelled meeting gets only the acknowledge button,
        // and other meetings get Accept and Decline. The button fields are set either way, so the
        // update methods still work for cancelled meetings.
        if(mMeeting.getStatus().equals(QMMeeting.MEETING_STATUS.Cancelled.name())){
            section.addWidget(mAcknowledgeCancelButton);
        } else {
            section.addWidget(mAcceptButton);
            section.addWidget(mDeclineButton);
        }

        return section;
    }

    protected QMWidgetAction<QMWidget> getAcceptButtonWidgetAction(QMWidget widget, final String responseType){
        return new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View v, QMWidget widget) throws Exception {
                // Sends the response name fixed when the action was built, which addActionButtons
                // sets to Accepted.
                mFragment.sendMeetingResponse(responseType, "");
            }
        };
    }

    protected QMWidgetAction<QMWidget> getDeclineButtonWidgetAction(QMWidget widget){
        return new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View v, QMWidget widget) throws Exception{
                mFragment.showDeclineOptionsDialog();
            }
        };
    }

    protected QMWidgetAction<QMWidget> getAcknowledgeCancelButtonWidgetAction(QMWidget widget,
                                                                              final String responseType){
        return new QMWidgetAction<QMWidget>(mContext, widget) {

            @Override
            public void click(View v, QMWidget widget) throws Exception {
                // Sends CancelAcknowledged, the name passed in from addActionButtons.
                mFragment.sendMeetingResponse(responseType, "");
            }
        };
    }

    private void initializeDAOs(){
        QMQuickEvent quickEvent = mQuickEvent;
        QMAttendeesComponent attendeeComponent = (QMAttendeesComponent) quickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        mAttendeeDAO = attendeeComponent.getQPAttendeeDAO();
    }

    protected void updateAcceptButtonVisibility(int visibility){
        // Works only after getWidgetSections has built the buttons; before that the field is null.
        mAcceptButton.setVisible(visibility);
    }

    protected void updateDeclineButtonVisibility(int visibility){
        mDeclineButton.setVisible(visibility);
    }

}
