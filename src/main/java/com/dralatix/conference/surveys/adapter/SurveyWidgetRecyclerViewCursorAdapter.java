/*
 * Shows survey sessions in a RecyclerView, with DAOs taken from a QMSurveysComponent instead of
 * being passed in one by one. Each view holder gets one widget, created with no session, and at
 * bind time the holder receives the session read from the cursor. Headers work as in the list
 * adapter: the header id hashes the upper-cased header text. A blank event id instead hashes the
 * localized general label, so those rows share that label's section. No row has a click action,
 * and background queries return no cursor.
 */
package com.dralatix.conference.surveys.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSurveySessionWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class SurveyWidgetRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMSurveySessionWidget, QMSurveySession, SurveyWidgetRecyclerViewCursorAdapter.ViewHolder> {

    /**
     * Supplies every DAO used here and the quick event handed to the base adapter.
     */
    protected final QMSurveysComponent qmSurveysComponent;

    public SurveyWidgetRecyclerViewCursorAdapter(Context context, Cursor c, QMSurveysComponent qmSurveysComponent) {
        super(context, c, qmSurveysComponent.getQMQuickEvent());
        this.qmSurveysComponent = qmSurveysComponent;
    }

    @Override
    protected QMSurveySessionWidget initWidget() {
        // The session argument is null because the widget is created before any row is known; the
        // session arrives later through the holder's bind.
        return new QMSurveySessionWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), null, qmSurveysComponent.getSurveyDAO(), qmSurveysComponent.getCompletedSurveysDAO(), qmSurveysComponent.getSurveyQuestionsSurveyDAO(),  mQMQuickEvent.getLocaler(), mQMQuickEvent);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // One widget per holder: its view and the widget are kept together so a recycled holder
        // reuses both.
        QMSurveySessionWidget widget = initWidget();
        View view = widget.createView(viewGroup, LayoutInflater.from(mContext));
        return new ViewHolder(view, widget);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {
        // The base binding runs first, then the session read from this cursor is bound to the
        // holder.
        super.onBindViewHolder(viewHolder,  cursor);
        viewHolder.bind(qmSurveysComponent.getSurveySessionDAO().init(cursor));
    }


    /**
     * An inner class, so it can pass the enclosing adapter to its base holder.
     */
    public class ViewHolder extends QMRecyclerViewWidgetHolder<QMSurveySession, QMSurveySessionWidget> {

        public ViewHolder(View v, QMSurveySessionWidget widget) {
            super(SurveyWidgetRecyclerViewCursorAdapter.this, v, widget);
        }

        @Override
        public void bind(QMSurveySession session) {
            // Adds nothing to the base bind; it exists as an override point.
            super.bind(session);
        }
    }


    @Override
    protected String getHeaderViewText(int position) {
        // Reads the row at the given position from the adapter's cursor, so header text is
        // recomputed on each call.
        final QMSurveySession qmSurveySession = qmSurveysComponent.getSurveySessionDAO().init(getCursor(), position);
        final String eventId = qmSurveySession.getEventId();
        final String surveyId = qmSurveySession.getSurveyId();

        return qmSurveySession.getSurveyHeaderType(mContext, surveyId, eventId, qmSurveysComponent.getSurveyDAO(), qmSurveysComponent.getEventDAO());
    }

    @Override
    public long getHeaderId(int position) {
        final QMSurveySession qmSurveySession = qmSurveysComponent.getSurveySessionDAO().init(getCursor(), position);
        String eventId = qmSurveySession.getEventId();
        if(TextUtils.isEmpty(eventId)||
                TextUtils.isEmpty(eventId.trim())){
            // A blank or whitespace-only event id maps to the hash of the localized general label
            // rather than 0, so such rows group under that label.
            return mQMQuickEvent.getLocaler().getString(L.LABEL_GENERAL).hashCode();
        }
        // Upper-casing before hashing means header texts that differ only by case share one id.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    public QMWidgetAction<QMSurveySession> getItemClickListener(QMSurveySession qmSurveySession) {
        return null;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Returns null for any constraint, so filtering supplies no cursor.
        return null;
    }
}
