/*
 * Shows a collapsible section that lists an event's sub-sessions under a header giving their
 * count. The sub-session cursor is queried only when the header is clicked open and closed when it
 * is clicked shut. While open, the cursor is tracked in a static set shared by all instances, so
 * recycle can close any that remain; SessionListFragment calls it in onDestroy. Opening and
 * closing rotate the header arrow to 90 or 270 degrees and animate the list container.
 * populateList rebuilds that container from a new list adapter.
 */
package com.dralatix.conference.events.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drabevan.sdkui.R;
import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.list.QMRecyclerViewBaseListWidget;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.HashSet;
import java.util.Set;

public class QMSubSessionWidget extends QMWidgetSectionWithBuiltInHeader {

    private QMEvent qmEvent;

    private QMEventsComponent qmEventsComponent;

    private Cursor mSubSessionCursor;

    /**
     * Static, so it spans every widget in the process. A cursor stays in the set until a collapse
     * removes it or recycle clears the set.
     */
    private static final Set<Cursor> mCachedCursors = new HashSet<>();

    public QMSubSessionWidget(Context ctx, QMEventsComponent qmEventsComponent,
                              QMEvent qmEvent) {
        super(ctx, qmEventsComponent.getQMQuickEvent().getStyleSheet(), "", "");
        this.qmEventsComponent = qmEventsComponent;
        this.qmEvent = qmEvent;
        this.mIsExpanded = false;
        // The title is worked out once here. bindView works it out again from whichever event
        // setData last supplied.
        int subSessionCount = qmEvent.getSubSessionCount();
        mSectionTitle = displaySubSessionCount(qmEventsComponent.getQMQuickEvent().getLocaler(), subSessionCount);
    }

    /**
     * Only a count of exactly 1 takes the singular path; 0 and every other count take the plural
     * path. If the localer returns the key's own name, the label falls back to the count followed
     * by the separate word label. For example, a count of 3 with LABEL_SUB_SESSIONS_COUNT coming
     * back as its name gives "3 " plus the LABEL_SUB_SESSIONS text.
     */
    public static String displaySubSessionCount(Localer localer, int count) {
        String label;
        if (count == 1) {
            label = localer.getString(L.LABEL_SUB_SESSION_COUNT, count);
            if (TextUtils.equals(label, L.LABEL_SUB_SESSION_COUNT.name())) {
                label = "" + count + " " + localer.getString(L.LABEL_SUB_SESSION);
            }
        } else {
            label = localer.getString(L.LABEL_SUB_SESSIONS_COUNT, count);
            if (TextUtils.equals(label, L.LABEL_SUB_SESSIONS_COUNT.name())) {
                label = "" + count + " " + localer.getString(L.LABEL_SUB_SESSIONS, count);
            }
        }
        return label;
    }

    /**
     * Closes every cursor still tracked, then empties the set. Cursors closed on collapse were
     * already removed, so they are not closed a second time.
     */
    public static void recycle() {
        for (Cursor cursor : mCachedCursors) {
            cursor.close();
        }
        mCachedCursors.clear();
    }

    public void setData(QMEvent qmEvent) {
        this.qmEvent = qmEvent;
    }

    @Override
    public void expandHeader(boolean isCurrentlyExpanded) {
        if (isCurrentlyExpanded) {
            mSectionHeaderArrowImageView.animate()
                    .rotation(90)
                    .setDuration(animationLength)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mSectionHeaderArrowImageView.setRotation(90);
                        }
                    });
        } else {
            mSectionHeaderArrowImageView.animate()
                    .rotation(270)
                    .setDuration(animationLength)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            mSectionHeaderArrowImageView.setRotation(270);
                        }
                    });
        }
    }

    @Override
    public void setupView(View aView) {
        super.setupView(aView);
        QMQuickEvent qmQuickEvent = qmEventsComponent.getQMQuickEvent();

        // Removes the base section's padding and puts a top margin of one divider height between
        // the header and the list.
        mLayout.setPadding(0,0,0,0);
        mSectionHeaderTextView.setAllCaps(false);

        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) mPseudoListLayout.getLayoutParams();
        params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.divider_height);
        mPseudoListLayout.setLayoutParams(params);

        TextUtility.setViewVisibility(mSectionHeader, View.VISIBLE);
        mSectionHeader.setBackgroundColor(qmQuickEvent.getStyleSheet().getBackgroundColor());
        mSectionHeader.setContentDescription(mContentDescription);
        TextUtility.setTextColor(mSectionHeaderTextView, qmQuickEvent.getStyleSheet().getBodyTextColor());
        BitmapDrawableUtility.styleImageView(mSectionHeaderArrowImageView, qmQuickEvent.getStyleSheet().getTitleColor());
        // Sets the arrow angle for the current state without animation, so a rebound view shows
        // the correct orientation.
        mSectionHeaderArrowImageView.setRotation(mIsExpanded ? 90 : 270);
    }

    @Override
    public void bindView() {
        // The count is read again from the current event, so calling setData and then bindView
        // updates the header text.
        int subSessionCount = qmEvent.getSubSessionCount();
        TextUtility.setText(mSectionHeaderTextView, displaySubSessionCount(qmEventsComponent.getQMQuickEvent().getLocaler(), subSessionCount));

        mSectionHeader.setOnClickListener(getSectionHeaderClickListener());

        mPseudoListLayout.setVisibility(mIsExpanded ? View.VISIBLE : View.GONE);

        // The list is rebuilt only from an open cursor left by an earlier expand. A collapsed
        // widget, or one whose cursor was closed by collapse or recycle, skips the rebuild.
        if (mIsExpanded && mSubSessionCursor != null && !mSubSessionCursor.isClosed()) {
            populateList();
        }
    }

    @Override
    protected View.OnClickListener getSectionHeaderClickListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opening queries a new cursor for the current event's sub-events and adds it to
                // the shared set before building the list. mIsExpanded turns true only after that
                // work.
                if (!mIsExpanded) {
                    expandHeader(true);
                    showWidgetAnimation(mPseudoListLayout, animationLength, true);
                    mSubSessionCursor = qmEventsComponent.getEventDAO().getSubEventsListByEventId(qmEvent.getEventId());
                    mCachedCursors.add(mSubSessionCursor);
                    populateList();
                    mIsExpanded = true;
                } else {
                    // Collapsing: release the sub session cursor
                    if (mSubSessionCursor != null) {
                        // The field still refers to this closed cursor afterwards, which is why
                        // bindView checks isClosed before using it.
                        mSubSessionCursor.close();
                        mCachedCursors.remove(mSubSessionCursor);
                    }

                    expandHeader(false);
                    showWidgetAnimation(mPseudoListLayout, animationLength, false);
                    mIsExpanded = false;
                }

            }
        };

        return clickListener;
    }

    /**
     * The container is cleared first so repeated expands do not stack several lists. The adapter
     * wraps mSubSessionCursor directly, so that cursor must be open when this runs.
     */
    private void populateList() {

        QMQuickEvent qmQuickEvent = qmEventsComponent.getQMQuickEvent();
        mPseudoListLayout.removeAllViews();

        // Set up list adapter and widget for the items
        QMCursorBaseAdapter2 adapter = qmEventsComponent.getListAdapter(mContext, mSubSessionCursor);

        QMRecyclerViewBaseListWidget listWidget = new QMRecyclerViewBaseListWidget(mContext, qmQuickEvent.getQMContext(), adapter, qmQuickEvent.getStyleSheet(), qmQuickEvent.getLocaler(), true);

        View v = listWidget.createView(mPseudoListLayout, LayoutInflater.from(mContext));
        listWidget.setupView(v);
        listWidget.bindView(v);
        listWidget.styleView();
        mPseudoListLayout.addView(v);
    }
}
