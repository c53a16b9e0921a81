/*
 * Turns speaker cursor rows into widget rows, grouped under headers built from the first letter of
 * each last name. Each row widget gets the speakers component, looked up by key, and a flag
 * telling it whether to show social options. A tap goes straight to the speaker's details, or,
 * when the component requires login, opens the login screen first and opens the details once the
 * login callback fires. Filtering escapes single quotes in the search phrase, reruns the speaker
 * query and reports the row count.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakerWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class SpeakersWidgetCursorAdapter extends QMWidgetCursorAdapter<QMSpeaker> {

    protected SpeakerDAO mSpeakerDAO;
    /**
     * Handed to every QMSpeakerWidget to control whether it shows the social options.
     */
    private Boolean shouldShowSocial = false;

    public SpeakersWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent QMQuickEvent, QMStyleSheet qmStyle, SpeakerDAO speakerDAO, Boolean showSpeakerOptions) {
        super(context, c, QMQuickEvent, qmStyle);
        mSpeakerDAO = speakerDAO;
        shouldShowSocial = showSpeakerOptions;
    }

    @Override
    protected QMSpeaker getCursorData(Cursor cursor) {
        return mSpeakerDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMSpeaker qmSpeaker) {
        // The speakers component is looked up by its key each time a widget is built, then cast
        // and passed in.
        QMSpeakersComponent qmQMSpeakersComponent = (QMSpeakersComponent) mQMQuickEvent.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());
        return new QMSpeakerWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), qmSpeaker, qmQMSpeakersComponent, shouldShowSocial);
    }

    @Override
    protected void bindContents(ViewHolder viewHolder, Context context, Cursor cursor) {
        super.bindContents(viewHolder, context, cursor);
        // The right-hand view of the widget is shown only while the base adapter reports the
        // action view as visible.
        if (isActionViewVisible()) {
            ((QMSpeakerWidget) mWidget).showRightView();
        }
    }

    public QMWidgetAction<QMSpeaker> getItemClickListener(QMSpeaker qmSpeaker) {
        return new QMWidgetAction<QMSpeaker>(mContext, qmSpeaker) {
            @Override
            public void click(View view, QMSpeaker qmSpeaker) {
                final QMComponent qmComponent = mQMQuickEvent.getQMComponentsByKey().get(QMSpeakersComponent.getComponentKey());
                // Login-gated components start the login screen with a ResultReceiver under
                // "loginCallback"; components without the gate open details directly.
                if (qmComponent.isLoginRequired()) {
                    final Intent loginIntent = mQMQuickEvent.getQMUserManager().getLogOnView();
                    // Whatever resultCode the receiver gets, it opens the detail screen.
                    loginIntent.putExtra("loginCallback", new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            Intent intent = qmComponent.getDetailIntent(mContext, null);
                            Bundle b = new Bundle();
                            // The detail intent is built with a null item, so the speaker is
                            // identified only by the "ID" extra.
                            b.putLong("ID", qmSpeaker.getId());
                            intent.putExtras(b);

                            mContext.startActivity(intent);
                        }
                    });
                    mContext.startActivity(loginIntent);
                } else {
                    qmComponent.showDetails(mContext, qmSpeaker);
                }
            }
        };
    }

    @Override
    public long getHeaderId(int position) {
        // Uses the hash of the upper-cased header letter, so "smith" and "Sanchez" both give "S"
        // and share one header id.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Reads the speaker at this position and strips accents from the last name before taking
        // its first character. An empty last name gives an empty header text.
        QMSpeaker qmSpeaker = mSpeakerDAO.init(getCursor(), position);
        String lastName = TextUtility.removeAccents(qmSpeaker.getLastName());
        String headerViewText = "";
        if (!TextUtils.isEmpty(lastName)) {
            headerViewText = lastName.substring(0, 1);
        }
        return headerViewText;
    }

    public Cursor runQueryOnBackgroundThread(CharSequence searchPhrase) {
        // Doubles single quotes before querying, the SQL string-literal escape: "O'Neil" becomes
        // "O''Neil".
        Cursor cursor = mSpeakerDAO.getUniversalSpeakersListFilter(searchPhrase.toString().replace("'", "''"));
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }
}
