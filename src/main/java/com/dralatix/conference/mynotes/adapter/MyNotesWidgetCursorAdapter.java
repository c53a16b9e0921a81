/*
 * Shows notes from a cursor as detail widgets. Each row becomes a QMMyNote through the given DAO
 * and is drawn with a QMMyNoteWidget. Tapping a row opens the My Notes component's detail screen.
 * Section headers come from the DAO's header text for each row.
 */
package com.dralatix.conference.mynotes.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMMyNoteWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

@Deprecated
public class MyNotesWidgetCursorAdapter extends QMWidgetCursorAdapter<QMMyNote> {

    /**
     * Used both to turn rows into notes and to work out the header text.
     */
    MyNoteDAO mMyNoteDAO;


    public MyNotesWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent qmQuickEvent, QMStyleSheet styleSheet, MyNoteDAO dao, boolean useViewHolder) {
        super(context, cursor, qmQuickEvent, styleSheet);
        mMyNoteDAO = dao;
    }

    @Override
    protected QMMyNote getCursorData(Cursor cursor) {
        return mMyNoteDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMMyNote data) {
        return new QMMyNoteWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(), data);
    }

    @Override
    public QMWidgetAction<QMMyNote> getItemClickListener(QMMyNote data) {
        // Looks up the My Notes component in the event's component registry by its key on every
        // click.
        QMComponent component = mQMQuickEvent.getQMComponentsByKey().get(QMMyNotesComponent.getComponentKey());
        return new QMWidgetComponentDetailsAction<QMMyNote>(mContext, component, data);
    }

    @Override
    public long getHeaderId(int position) {
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        // The registry entry is cast to QMMyNotesComponent, because the DAO needs that type to
        // build the header text.
        QMMyNotesComponent component = (QMMyNotesComponent) mQMQuickEvent.getQMComponentsByKey().get(QMMyNotesComponent.getComponentKey());
        QMMyNote myNote = mMyNoteDAO.init(getCursor(), position);
        return mMyNoteDAO.getHeaderText(getContext(), component, myNote);
    }

}
