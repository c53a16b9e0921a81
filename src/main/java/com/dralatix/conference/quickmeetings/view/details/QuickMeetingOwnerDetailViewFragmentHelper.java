/*
 * Builds the widget sections of an organiser's meeting detail screen from one meeting: a header
 * section with the date, the time range, the title and the location, a section with one row for
 * each attendee link stored for the meeting, and, while the status is not Cancelled, a section
 * whose button opens the fragment's cancel dialog. The constructor resolves the attendee DAO and
 * the meeting-link DAO once; getWidgetSections then stores the context, style sheet and meeting in
 * fields that the add methods read, so those methods depend on it having run first. Opened cursors
 * and loaded objects go into the base helper's mCursorList and mObjectList.
 */
package com.dralatix.conference.quickmeetings.view.details;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference.quickmeetings.dao.AttendeeMeetingsLinkDAO;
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
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QuickMeetingInvitationInfoWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;

import java.util.ArrayList;

/**
 * Builds the organiser's view of a meeting: the meeting details, each invitee with their
 * response, and a button to cancel the meeting (not shown once it is cancelled).
 */
public class QuickMeetingOwnerDetailViewFragmentHelper extends
        QMDetailViewFragmentHelper<QuickMeetingOwnerDetailsFragment> {

    /**
     * The meeting on screen, replaced on every getWidgetSections call; isCancelled and the add
     * methods all read it, so none of them works before that call.
     */
    private QMMeeting mMeeting;
    private AttendeeDAO mAttendeeDAO;
    private AttendeeMeetingsLinkDAO mAMDAO;

    /**
     * Both DAOs come from the event's component map, each looked up by its component's key; the
     * casts throw ClassCastException if an entry is of another type.
     */
    public QuickMeetingOwnerDetailViewFragmentHelper(QMQuickEvent qmQuickEvent) {
        mQuickEvent = qmQuickEvent;
        mQMContext = qmQuickEvent.getQMContext();
        mLocaler = qmQuickEvent.getLocaler();
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) qmQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        mAttendeeDAO = attendeesComponent.getQPAttendeeDAO();
        QMQuickMeetingsComponent quickMeetingsComponent = (QMQuickMeetingsComponent) qmQuickEvent.getQMComponentsByKey().get(QMQuickMeetingsComponent.getComponentKey());
        mAMDAO = quickMeetingsComponent.getAttendeeMeetingsLinkDAO();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet,
                                                                 QMObject object, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        // Any object that is not a QMMeeting fails this cast; the order of the adds below is the
        // order of the sections on screen.
        mMeeting = (QMMeeting) object;
        ArrayList<QMWidgetSectionInterface> sections = new ArrayList<QMWidgetSectionInterface>();
        sections.add(addMeetingInformation());
        sections.add(addInvitees());
        // A null status counts as not cancelled, because equals is called on the constant's name
        // and not on the status.
        if (!isCancelled()) {
            sections.add(addCancelButton());
        }
        return sections;
    }

    private boolean isCancelled() {
        // The stored status must equal the enum constant's exact name; any other spelling, for
        // example a different letter case, is treated as not cancelled.
        return QMMeeting.MEETING_STATUS.Cancelled.name().equals(mMeeting.getStatus());
    }

    protected QMWidgetSectionInterface addMeetingInformation() {
        // The section header is the meeting date, formatted for the language the locale manager
        // has selected.
        String meetingDate = DateTimeExtensions.formatLocaleDate(mMeeting.getMeetingDate(),
                0, mQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
        QMWidgetSectionWithBuiltInHeader section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, meetingDate, false, "");

        // Long.parseLong throws NumberFormatException if the stored start or end time is null or
        // not a whole number, so such a meeting fails here before any row is built.
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        // Start and end are stored as epoch seconds; formatTime converts them.
        String time = DateTimeExtensions.formatTime(mContext, Long.parseLong(mMeeting.getStartTime()),
                DateTimeExtensions.getCurrentTimeFormat(mContext)) + " - " + DateTimeExtensions.formatTime(mContext,
                Long.parseLong(mMeeting.getEndTime()), DateTimeExtensions.getCurrentTimeFormat(mContext));
        dataMapper.setTextView1Data(time);
        String title = mMeeting.getTitle();
        // For example, a title of "Design review" on a cancelled meeting is shown as "Design
        // review - " followed by the localized cancelled label.
        if (isCancelled()) {
            title += " - " + mLocaler.getString(L.LABEL_CANCELLED);
        }
        dataMapper.setTextView2Data(title);
        dataMapper.setTextView3Data(mMeeting.getLocation());
        // The info widget is also told whether the meeting is cancelled, and it gets the
        // rounded-top background as the first widget of the card.
        QuickMeetingInvitationInfoWidget infoWidget = new QuickMeetingInvitationInfoWidget(mContext, mQMContext, mStyleSheet, isCancelled());
        infoWidget.setBackgroundByType(WidgetBackgroundRoundedType.top, false);
        infoWidget.setDataMapper(dataMapper);
        section.addWidget(infoWidget);
        return section;
    }

    /**
     * One row per invitee: the name and the localized response (pending, accepted, declined...).
     */
    protected QMWidgetSectionInterface addInvitees() {
        QMWidgetSectionWithBuiltInHeader section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                mLocaler.getString(L.LABEL_INVITEES_TITLE), "");
        // The cursor goes into the base helper's mCursorList rather than being closed here, and
        // the links are read from it right away.
        Cursor cursor = mAMDAO.getAttendeeMeetingLinkForMeeting(mMeeting.getMeetingId());
        mCursorList.add(cursor);
        ArrayList<QMAttendeeMeetingsLink> links = mAMDAO.convertToList(cursor);
        for (QMAttendeeMeetingsLink link : links) {
            // Each attendee and its link are kept in mObjectList; an attendee with no stored
            // record is shown by its raw attendee id instead of a full name.
            QMAttendee attendee = mAttendeeDAO.init(link.getAttendeeId());
            mObjectList.add(attendee);
            mObjectList.add(link);
            // A link with no status gets no key, and a status that the meeting maps to no key also
            // ends as null; both leave the response line empty.
            L responseKey = link.getStatus() == null ? null : mMeeting.MeetingResponseKey(link.getStatus());

            QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
            dataMapper.setTextView1Data(attendee.exists() ? attendee.getFullName() : link.getAttendeeId());
            dataMapper.setTextView2Data(responseKey == null ? "" : mLocaler.getString(responseKey));
            QMSmartTextBlockWidget row = new QMSmartTextBlockWidget(mContext, mQMContext, mStyleSheet, mQuickEvent.getQPicContext());
            row.setDataMapper(dataMapper);
            section.addWidget(row);
        }
        return section;
    }

    /**
     * The button is built as a non-primary button; a click only calls the fragment's
     * showCancelDialog through mFragment, and cancelling the meeting is left to the fragment.
     */
    protected QMWidgetSectionInterface addCancelButton() {
        QMWidgetSection section = new QMWidgetSection(mContext);
        QMButtonWidget<QMButtonWidgetDataMapper> cancelButton = new QMButtonWidget<QMButtonWidgetDataMapper>(mContext, mQMContext, mStyleSheet);
        cancelButton.setPrimary(false);
        cancelButton.setDataMapper(new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_CANCEL_MEETING)));
        cancelButton.setItemClick(new QMWidgetAction<QMWidget>(mContext, cancelButton) {
            @Override
            public void click(View v, QMWidget widget) throws Exception {
                mFragment.showCancelDialog();
            }
        });
        section.addWidget(cancelButton);
        return section;
    }
}
