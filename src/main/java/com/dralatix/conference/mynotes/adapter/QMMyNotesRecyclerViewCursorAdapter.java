/*
 * Binds the notes from a cursor to RecyclerView rows. Each view holder owns a QMMyNoteWidget, and
 * the widget's view is created once when the holder is made. On each bind, the row is turned into
 * a QMMyNote through the component's DAO and handed to the holder. Tapping a row opens the
 * component's detail screen. Headers group rows by header text, cannot be collapsed, and filter
 * queries return no cursor.
 */
package com.dralatix.conference.mynotes.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMMyNoteWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.utility.TextUtility;

public class QMMyNotesRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMMyNoteWidget, QMMyNote, QMMyNotesRecyclerViewCursorAdapter.QMMyNotesViewHolder> {

    protected QMMyNotesComponent mComponent;
    protected MyNoteDAO mDao;

    /**
     * The DAO is read from the component once, here, so a later setMyNoteDAO call does not change
     * the DAO this adapter uses.
     */
    public QMMyNotesRecyclerViewCursorAdapter(Context context, Cursor cursor, QMMyNotesComponent component) {
        super(context, cursor, component.getQMQuickEvent());
        mDao = component.getMyNoteDAO();
        mComponent = component;
    }

    @Override
    public QMMyNotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMMyNoteWidget widget = initWidget();
        View widgetView = widget.createView(parent, LayoutInflater.from(mContext));
        return new QMMyNotesViewHolder(widgetView, widget);
    }

    @Override
    public void onBindViewHolder(QMMyNotesViewHolder viewHolder, Cursor cursor) {
        super.onBindViewHolder(viewHolder, cursor);
        QMMyNote myNote = mDao.init(cursor);
        viewHolder.bind(myNote);
    }

    @Override
    protected QMMyNoteWidget initWidget() {
        return new QMMyNoteWidget(mContext, mQMQuickEvent);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence charSequence) {
        return null;
    }

    @Override
    public QMWidgetAction<QMMyNote> getItemClickListener(QMMyNote data) {
        return new QMWidgetComponentDetailsAction<QMMyNote>(mContext, mComponent, data);
    }

    @Override
    public boolean isCollapsible() {
        return false;
    }

    @Override
    public long getHeaderId(int position) {
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Reads the note at the given position straight from the cursor, independently of binding.
        QMMyNote myNote = mDao.init(getCursor(), position);
        return mDao.getHeaderText(getContext(), mComponent, myNote);
    }

    /**
     * An inner class so that it can pass its enclosing adapter to the base holder.
     */
    public class QMMyNotesViewHolder extends QMRecyclerViewWidgetHolder<QMMyNote, QMMyNoteWidget> {

        public QMMyNotesViewHolder(View itemView, QMMyNoteWidget widget) {
            super(QMMyNotesRecyclerViewCursorAdapter.this, itemView, widget);
        }

    }

}
