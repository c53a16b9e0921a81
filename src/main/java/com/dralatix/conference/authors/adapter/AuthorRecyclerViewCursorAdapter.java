/*
 * Binds author rows to a recycler list. Each row holder wraps a QMAuthorWidget made by initWidget
 * and is filled by turning the cursor row into a QMAuthor through the component's DAO. Filtering
 * runs the universal author query and reports its row count. Section headers come from the first
 * letter of the accent-stripped last name.
 */
package com.dralatix.conference.authors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMAuthorWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class AuthorRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMAuthorWidget, QMAuthor, AuthorRecyclerViewCursorAdapter.ViewHolder> {

    /**
     * The component supplies the DAO and is handed to widgets and click actions. The flag decides
     * whether widgets show social controls.
     */
    protected final QMAuthorsComponent qmAuthorsComponent;
    protected final Boolean shouldShowSocial;

    public AuthorRecyclerViewCursorAdapter(Context context, Cursor cursor, @NonNull QMQuickEvent qmQuickEvent, QMAuthorsComponent qmAuthorsComponent, Boolean shouldShowSocial) {
        super(context, cursor, qmQuickEvent);
        this.qmAuthorsComponent = qmAuthorsComponent;
        this.shouldShowSocial = shouldShowSocial;
    }

    @Override
    public QMWidgetAction<QMAuthor> getItemClickListener(final QMAuthor author) {
        // A click opens the author's details through the component's details action.
        return new QMWidgetComponentDetailsAction<>(mContext,
                qmAuthorsComponent,
                author);
    }

    /**
     * Widgets are created with no author; the model arrives when a holder is bound.
     */
    @Override
    protected QMAuthorWidget initWidget() {
        //noinspection unchecked
        return new QMAuthorWidget(getContext(),
                this.mQMQuickEvent.getQMContext(),
                this.mQMQuickEvent.getStyleSheet(),
                this.mQMQuickEvent.getQPicContext(),
                null,
                null,
                this.qmAuthorsComponent,
                this.shouldShowSocial);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // The row count is pushed to the observer before the filtered cursor is returned.
        Cursor cursor = qmAuthorsComponent.getAuthorDAO().getUniversalAuthorsListFilter(constraint.toString());
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QMAuthorWidget view = initWidget();
        View v = view.createView(parent, LayoutInflater.from(mContext));
        return new ViewHolder(v, view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor data) {
        // The base binding runs first, then the holder is bound to the author read from the
        // current cursor row.
        super.onBindViewHolder(holder, data);
        holder.bind(qmAuthorsComponent.getAuthorDAO().init(data));
    }

    @Override
    protected long getHeaderId(int position) {
        // Rows whose initials differ only in case share one header id; for example, last names
        // "adams" and "Adams" both give "A" and the same hash.
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        String authorLastName = TextUtility.removeAccents(qmAuthorsComponent.getAuthorDAO().init(getCursor(),position).getLastName());
        // A null or empty last name yields an empty header instead of letting substring fail on an
        // empty string.
        if (TextUtils.isEmpty(authorLastName)) {
            return "";
        }
        return authorLastName.substring(0, 1);
    }

    public class ViewHolder extends QMRecyclerViewWidgetHolder<QMAuthor, QMAuthorWidget> {

        public ViewHolder(View itemView, QMAuthorWidget widget) {
            // Each holder is tied to the adapter instance that created it.
            super(AuthorRecyclerViewCursorAdapter.this, itemView, widget);
        }
    }

    @Override
    public boolean isCollapsible() {
        // Returns false, so author lists are never collapsible.
        return false;
    }
}
