/*
 * Binds a cursor of speak-out rows for one topic to recycler-view cards. Each row becomes a
 * QMSpeakOut through the speak-out DAO and goes to a holder whose bind also picks the report-flag
 * icon from the flagged-content DAO. A click is routed by authorship: another user's speak-out
 * opens its author's attendee profile, and the user's own speak-out opens the edit screen.
 * Filtering goes through runQueryOnBackgroundThread, which queries the DAO again with the stored
 * topic and reports the new row count.
 */
package com.dralatix.conference.speakouts.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.myflaggedcontent.dao.MyFlaggedContentDAO;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.dao.SpeakOutDAO;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMSpeakOutRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMSpeakOutWidget, QMSpeakOut, QMSpeakOutRecyclerViewCursorAdapter.QMSpeakOutsViewHolder> {

    protected SpeakOutDAO mSpeakOutDAO;
    protected MyFlaggedContentDAO mMyFlaggedContentDAO;
    protected AttendeeDAO mAttendeeDao;
    protected QMSpeakoutsComponent mSpeakoutsComponent;
    /**
     * Topic id fixed at construction and sent with every filter query; no setter is shown, so a
     * different topic needs a new adapter.
     */
    private String mTopic;

    public QMSpeakOutRecyclerViewCursorAdapter(Context context,
                                               Cursor c,
                                               QMQuickEvent quickEvent,
                                               SpeakOutDAO speakOutDAO,
                                               MyFlaggedContentDAO myFlaggedContentDAO,
                                               AttendeeDAO attendeeDao,
                                               QMSpeakoutsComponent speakoutsComponent,
                                               String topic) {
        super(context, c, quickEvent);
        mSpeakOutDAO = speakOutDAO;
        mMyFlaggedContentDAO = myFlaggedContentDAO;
        mAttendeeDao = attendeeDao;
        mSpeakoutsComponent = speakoutsComponent;
        mTopic = topic;
    }

    @Override
    public QMSpeakOutsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own widget, created here and kept by the holder, rather than
        // sharing one.
        QMSpeakOutWidget widget = initWidget();
        View v = widget.createView(parent, LayoutInflater.from(mContext));
        return new QMSpeakOutsViewHolder(v, widget);
    }

    @Override
    public void onBindViewHolder(QMSpeakOutsViewHolder holder, Cursor cursor) {
        super.onBindViewHolder(holder, cursor);
        QMSpeakOut speakout = mSpeakOutDAO.init(cursor);
        holder.bind(speakout);
    }

    @Override
    protected QMSpeakOutWidget initWidget() {
        // The widget is given this adapter along with the event and the speak-outs component.
        QMSpeakOutWidget speakoutWidget = new QMSpeakOutWidget(mContext,
                mQMQuickEvent,
                mSpeakoutsComponent,
                this);
        return speakoutWidget;
    }

    @Override
    public QMWidgetAction<QMSpeakOut> getItemClickListener(final QMSpeakOut item) {
        return new QMWidgetAction<QMSpeakOut>(mContext, item) {

            @Override
            public void click(View v, QMSpeakOut item) throws Exception {
                String attendeeId = item.getAttendeeId();
                String currentUserId = mQMQuickEvent.getQMUserManager().getUserAttendeeId();
                // The profile branch runs when either id is empty or the two differ; only a
                // non-empty match leads to editing. Example: item "a1" and user "a2" go to the
                // profile, "a1" and "a1" go to edit, and "" and "" go to the profile, not to edit.
                if (TextUtility.isEmpty(attendeeId) || TextUtility.isEmpty(currentUserId) || !TextUtility.equals(attendeeId, currentUserId)) {
                    QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
                    // The profile opens only when the attendees component is public and the
                    // author's record exists and is published; otherwise the click does nothing.
                    if (attendeesComponent.isPubliclyAvailable()) {
                        QMAttendee attendee = mAttendeeDao.init(attendeeId);
                        if (attendee.exists() && attendee.getPublish()) {
                            QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
                            component.showDetails(mContext, attendee);
                            QL.with(mQMQuickEvent.getQMContext(), this)
                                    .i("Item clicked: " + attendee.getId());
                        }
                        // invalidate is called on every attendee loaded here, whether or not its
                        // profile was shown.
                        attendee.invalidate();
                    }
                } else {
                    // Editing needs a connection: when isOnlineForAction reports offline, the
                    // click has no effect in this branch.
                    if (ActivityUtility.isOnlineForAction(mContext)) {
                        Intent speakoutIntent = mSpeakoutsComponent.getEditSpeakoutIntent(mContext, item);
                        mContext.startActivity(speakoutIntent);
                    }
                }
            }
        };
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constrains) {
        Cursor c = mSpeakOutDAO.getSpeakOutListFilter(mTopic, constrains.toString());
        // The row count is sent to the observer before the cursor is returned, so listeners get
        // the filtered total; an empty result reports 0.
        notifyRowCountToObserver(c.getCount());
        return c;
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    public class QMSpeakOutsViewHolder extends QMRecyclerViewWidgetHolder<QMSpeakOut, QMSpeakOutWidget>{
        public QMSpeakOutsViewHolder(View itemView, QMSpeakOutWidget widget) {
            super(QMSpeakOutRecyclerViewCursorAdapter.this, itemView, widget);
        }

        @Override
        public void bind(QMSpeakOut item) {
            super.bind(item);
            // getReportFlagView may return null, and then no flag icon is set.
            ImageView flagImageView = getWidget().getReportFlagView();
            if (flagImageView != null) {
                // The lookup uses the author's attendee id, the "SpeakOuts" table name and the
                // speak-out's object id; a match shows the selected icon, and no match shows the
                // plain one.
                if (!mMyFlaggedContentDAO.isMyFlaggedContentInDB(item.getAttendeeId(), "SpeakOuts", item.getObjectId())) {
                    flagImageView.setImageResource(R.drawable.icon_flag);
                } else {
                    flagImageView.setImageResource(R.drawable.icon_flag_selected);
                }
                // The icon is tinted with the style sheet's body text color after either image is
                // set.
                BitmapDrawableUtility.styleImageView(flagImageView, mStyleSheet.getBodyTextColor());
            }
        }

        /**
         * No context menu is built for speak-out cards; the override does nothing.
         */
        @Override
        public void setupContextMenu(QMSpeakOut item) {

        }
    }

}
