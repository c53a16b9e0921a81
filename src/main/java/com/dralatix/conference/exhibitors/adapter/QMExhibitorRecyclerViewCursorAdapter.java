/*
 * RecyclerView adapter over a cursor of exhibitors. Each view holder owns a QMExhibitorWidget
 * built with the exhibitors component. Binding reads the row through that component's exhibitor
 * DAO and hands the exhibitor to the holder after the parent's binding runs. Filtering picks
 * either the universal query or a category-restricted one depending on categoryId. Section headers
 * group rows by the first unaccented letter of the company name, and items cannot be collapsed.
 */
package com.dralatix.conference.exhibitors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMExhibitorWidget;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewWidgetHolder;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class QMExhibitorRecyclerViewCursorAdapter extends QMRecyclerViewCursorAdapter<QMExhibitorWidget, QMExhibitor, QMExhibitorRecyclerViewCursorAdapter.QMExhibitorViewHolder> {

    /**
     * Supplies both the exhibitor DAO for reading and filtering rows and the target for detail
     * navigation.
     */
    private final QMExhibitorsComponent exhibitorsComponent;
    /**
     * An empty or null value means no category restriction in runQueryOnBackgroundThread.
     */
    private String categoryId;

    public QMExhibitorRecyclerViewCursorAdapter(
            Context context,
            Cursor cursor,
            QMQuickEvent qmQuickEvent,
            @NonNull QMExhibitorsComponent exhibitorsComponent,
            String categoryId
    ) {
        super(context, cursor, qmQuickEvent);
        this.exhibitorsComponent = exhibitorsComponent;
        this.categoryId = categoryId;
    }

    @Override
    protected QMExhibitorWidget initWidget() {
        // A new widget is created on each call; onCreateViewHolder calls this once per holder.
        return new QMExhibitorWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), mQMQuickEvent.getLocaler(), null, true, exhibitorsComponent);
    }

    @Override
    public QMExhibitorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        QMExhibitorWidget widget = initWidget();
        // The widget inflates its own view and is kept with the holder, so later binds reuse this
        // same widget.
        View view = widget.createView(parent, LayoutInflater.from(mContext));

        return new QMExhibitorViewHolder(view, widget);
    }

    @Override
    public void onBindViewHolder(QMExhibitorViewHolder holder, Cursor cursor) {
        // The parent binding runs first, then the holder gets the exhibitor read from the cursor's
        // current row.
        super.onBindViewHolder(holder, cursor);

        QMExhibitor exhibitor = exhibitorsComponent.getExhibitorDAO().init(cursor);

        holder.bind(exhibitor);
    }

    @Override
    public QMWidgetAction<QMExhibitor> getItemClickListener(QMExhibitor qmExhibitor) {
        return new QMWidgetComponentDetailsAction<QMExhibitor>(mContext, exhibitorsComponent, qmExhibitor);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor;

        // TextUtils.isEmpty treats both null and "" as empty, so either one selects the
        // unfiltered-by-category query.
        if(TextUtils.isEmpty(categoryId)) {
            cursor = exhibitorsComponent.getExhibitorDAO().getUniversalExhibitorsFilter(constraint.toString());
        } else {
            // With a category set, rows must match both the constraint text and that category.
            cursor = exhibitorsComponent.getExhibitorDAO().getEntitiesListFilteredByConstraintAndCategory(constraint.toString(), categoryId);
        }

        // The observer gets the new row count before the cursor is handed back for display.
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }

    @Override
    public boolean isCollapsible() {
        // Collapsing is switched off for this list.
        return false;
    }

    @Override
    public long getHeaderId(int position) {
        // Hashing the upper-cased letter makes "b" and "B" share one header. Accent removal in
        // getHeaderViewText also puts "Ölwerk" under "O".
        return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        // Reads the row at the given position directly, independent of the cursor's current
        // position.
        QMExhibitor exhibitor = exhibitorsComponent.getExhibitorDAO().init(getCursor(), position);
        String companyName = TextUtility.removeAccents(exhibitor.getCompany());

        // A company with no name falls into an empty header, which also avoids substring failing
        // on an empty string.
        if (TextUtils.isEmpty(companyName))
            return "";

        return companyName.substring(0, 1);
    }

    /**
     * A non-static inner class, so it can pass the enclosing adapter instance to its parent
     * holder.
     */
    public class QMExhibitorViewHolder extends QMRecyclerViewWidgetHolder<QMExhibitor, QMExhibitorWidget> {
        public QMExhibitorViewHolder(View view, QMExhibitorWidget widget) {
            super(QMExhibitorRecyclerViewCursorAdapter.this, view, widget);
        }
    }

}
