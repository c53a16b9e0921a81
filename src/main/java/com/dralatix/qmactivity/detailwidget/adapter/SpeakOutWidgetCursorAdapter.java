/*
 * Turns a cursor of speak-out rows into list rows drawn by a speak-out widget, and decides what
 * tapping a row does. The base adapter reads each row through getCursorData and builds its widget
 * through initWidget. bindContents then adds a report flag icon, picking the plain or selected
 * drawable from a flagged-content lookup, and attaches the social menu if prepareSocialMenu was
 * called earlier. Tapping a row opens the edit screen when the speak-out belongs to the signed-in
 * attendee; otherwise it opens the author's attendee details, but only if that attendee exists and
 * is published. Filtering reruns the topic-limited query with the typed text and reports the new
 * row count.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.social.QMContentReporter;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

@Deprecated
public class SpeakOutWidgetCursorAdapter extends QMWidgetCursorAdapter<QMSpeakOut> {
    /**
     * Topic given at construction, passed unchanged with the search text to getSpeakOutListFilter
     * on every filter run.
     */
    private String mTopic;

    protected SpeakOutDAO mSpeakOutDAO;
    protected MyFlaggedContentDAO mMyFlaggedContentDAO;
    protected AttendeeDAO mAttendeeDao;
    protected QMSpeakoutsComponent mSpeakoutsComponent;

    /**
     * Keeps the DAOs and the speak-outs component for later binding and click handling; the topic
     * is kept only for filtering.
     */
    public SpeakOutWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent QMQuickEvent, QMStyleSheet qmStyle, SpeakOutDAO speakOutDAO, MyFlaggedContentDAO mMyFlaggedContentDAO, AttendeeDAO attendeeDAO, QMSpeakoutsComponent speakoutsComponent, String topic) {
        super(context, c, QMQuickEvent, qmStyle);
        mSpeakOutDAO = speakOutDAO;
        this.mMyFlaggedContentDAO = mMyFlaggedContentDAO;
        this.mAttendeeDao = attendeeDAO;
        this.mSpeakoutsComponent = speakoutsComponent;
        mTopic = topic;
    }

    @Override
    protected QMSpeakOut getCursorData(Cursor cursor) {
        // Turns the cursor's current row into a QMSpeakOut through the DAO.
        return mSpeakOutDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMSpeakOut qmSpeakOut) {
        // Builds the row widget for one speak-out and hands it the speak-outs component along with
        // the event's contexts and stylesheet.
        return new QMSpeakOutWidget(getContext(), mQMQuickEvent.getQMContext(), mQMQuickEvent, mStyleSheet, mQMQuickEvent.getQPicContext(), qmSpeakOut, mSpeakoutsComponent);
    }

    @Override
    protected void bindContents(ViewHolder viewHolder, Context context, Cursor cursor) {
        // The shared binding runs first. The code below then reads mWidget and casts it, which
        // assumes initWidget produced a QMSpeakOutWidget.
        super.bindContents(viewHolder, context, cursor);
        //  bind report/flag view
        QMSpeakOutWidget speakOutWidget = ((QMSpeakOutWidget) mWidget);
        ImageView reportFlagView = speakOutWidget.getReportFlagView();
        // When the widget has no report flag view, the flag icon and the social menu are both
        // skipped for this row.
        if (reportFlagView != null) {
            // Reads the row again to get the author id, object id and speak-out id needed for the
            // flag lookup and the menu.
            QMSpeakOut qmSpeakOut = mSpeakOutDAO.init(cursor);
            // The lookup is keyed by the author's attendee id, the content type "SpeakOuts" and
            // the object id. A false result gives the outline flag icon, and true gives the
            // selected one.
            if (mMyFlaggedContentDAO.isMyFlaggedContentInDB(qmSpeakOut.getAttendeeId(), "SpeakOuts", qmSpeakOut.getObjectId()) == false) {
                reportFlagView.setImageResource(R.drawable.icon_flag);
            } else {
                reportFlagView.setImageResource(R.drawable.icon_flag_selected);
            }
            // Tints the icon with the stylesheet's body text colour. This runs after the image
            // resource is set, so the newly chosen drawable is the one tinted.
            BitmapDrawableUtility.styleImageView(reportFlagView, mStyleSheet.getBodyTextColor());

            // The helper is null until prepareSocialMenu runs; rows bound before then show the
            // flag without a menu.
            if (socialMenuHelper != null) {
                socialMenuHelper.prepareMenu(reportFlagView, qmSpeakOut.getSpeakoutId());
            }
        }
    }

    /**
     * Builds the action run when this speak-out's row is tapped.
     */
    public QMWidgetAction<QMSpeakOut> getItemClickListener(QMSpeakOut qmSpeakOut) {
        return new QMWidgetAction<QMSpeakOut>(mContext, qmSpeakOut) {
            @Override
            public void click(View view, QMSpeakOut qmSpeakOut) throws Exception {
                String attendeeId = qmSpeakOut.getAttendeeId();
                String userAttendeeId = mQMQuickEvent.getQMUserManager().getUserAttendeeId();
                // The edit path needs both ids to be non-empty and equal. For example, author "42"
                // and user "42" opens the editor. An empty user id always falls through to the
                // attendee branch.
                if (!TextUtility.isEmpty(attendeeId) && !TextUtility.isEmpty(userAttendeeId) && TextUtility.equals(attendeeId, userAttendeeId)) {
                    Intent intent = mSpeakoutsComponent.getEditSpeakoutIntent(mContext, qmSpeakOut);
                    mContext.startActivity(intent);
                } else {
                    // Loads the author by id. Details open only for an existing, published
                    // attendee; otherwise the tap has no visible effect.
                    QMAttendee attendee = mAttendeeDao.init(attendeeId);
                    if (attendee.exists() && attendee.getPublish()) {
                        mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey()).showDetails(mContext, attendee);
                        QL.with(mQMQuickEvent.getQMContext(), this).i("Item clicked: " + attendee.getId());
                    }
                    // Invalidates the loaded attendee on both outcomes, after it has been used.
                    attendee.invalidate();
                }
            }
        };
    }

    /**
     * Written by prepareSocialMenu and read in bindContents; null means rows get no social menu.
     */
    private SocialMenuHelper socialMenuHelper;

    /**
     * Replaces any earlier helper. Only rows bound after this call pick up the new menu.
     */
    public void prepareSocialMenu(final Context context, final Localer localer, final QMContentReporter qmContentReporter, final QMCallback<String> qmMenuSelectedCallback) {
        socialMenuHelper = new SocialMenuHelper(context, localer, qmContentReporter, qmMenuSelectedCallback);
    }

    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Filters within mTopic by the constraint text. The row count is sent to the observer
        // before the cursor is returned.
        Cursor cursor = mSpeakOutDAO.getSpeakOutListFilter(mTopic, constraint.toString());
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }
}
