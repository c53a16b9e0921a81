/*
 * Binds a cursor of exhibitor rows to list widgets. Each row becomes a QMExhibitor through the
 * exhibitor DAO, and a click opens the detail view of the held exhibitors component. Rows are
 * grouped under headers taken from the first letter of the company name, with accents removed.
 * Filtering runs the universal exhibitor query and passes its row count to the observer.
 * initWidget builds no widget here and returns null.
 */
package com.dralatix.conference.exhibitors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetComponentDetailsAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

@Deprecated
public class ExhibitorWidgetCursorAdapter extends QMWidgetCursorAdapter<QMExhibitor> {

    private ExhibitorDAO mExhibitorDAO;
    private Drawable mPlaceholder;
    /**
     * Component whose detail view opens on item click; which instance it is depends on the
     * constructor used.
     */
    private QMExhibitorsComponent mExhibitorsComponent;

	public ExhibitorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent QMQuickEvent, QMStyleSheet styleSheet, 
			ExhibitorDAO exhibitorDAO, Drawable placeholder) {
		super(context, cursor, QMQuickEvent, styleSheet);
		this.mExhibitorDAO = exhibitorDAO;
		this.mPlaceholder = placeholder;
        // Looks the exhibitors component up in the event's component map by its key. The cast
        // fails if that entry holds another type.
        this.mExhibitorsComponent = (QMExhibitorsComponent)QMQuickEvent.getQMComponentsByKey().get(QMExhibitorsComponent.getComponentKey());
	}

	//MyExhibitors Constructor
	public ExhibitorWidgetCursorAdapter(Context context, Cursor cursor,
			QMQuickEvent QMQuickEvent, QMStyleSheet styleSheet,
			ExhibitorDAO exhibitorDAO, Drawable placeholder, QMMyExhibitorsComponent exhibitorsComponent) {
		super(context, cursor, QMQuickEvent, styleSheet);
		this.mExhibitorDAO = exhibitorDAO;
		this.mPlaceholder = placeholder;
        // The given my-exhibitors component replaces the map lookup, so clicks open details
        // through that component instead.
        this.mExhibitorsComponent = exhibitorsComponent;
	}

    @Override
    protected QMExhibitor getCursorData(Cursor cursor) {
        return mExhibitorDAO.init(cursor);
    }

    @Override
    protected QMWidget initWidget(QMExhibitor qmExhibitor) {
        return null;
    }

    @Override
    public QMWidgetAction<QMExhibitor> getItemClickListener(QMExhibitor qmExhibitor) {
        return new QMWidgetComponentDetailsAction<QMExhibitor>(mContext, mExhibitorsComponent, qmExhibitor);
    }

    @Override
	public long getHeaderId(int position) {
		// The header id is the hash of the upper-cased header letter, so "apex" and "Acme" share
		// one header. With accent removal, "Éclat" and "echo" both land under "E".
		return TextUtility.toUpper(getHeaderViewText(position)).hashCode();
	}
	
	@Override
	protected String getHeaderViewText(int position) {
		// Reads the row at the given position rather than the cursor's current position, so
		// headers can be computed for any row.
		QMExhibitor exhibitor = mExhibitorDAO.init(getCursor(), position);
		String companyName = TextUtility.removeAccents(exhibitor.getCompany());

		// A company with no name gets an empty header rather than failing on substring.
		if (TextUtils.isEmpty(companyName))
			return ""; 
		
		// Only the first character is kept: "Acme Corp" gives "A".
		return companyName.substring(0, 1);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // The constraint text is passed to the universal filter, and the row count is reported
        // before the cursor is returned.
        Cursor cursor = mExhibitorDAO.getUniversalExhibitorsFilter(constraint.toString());
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
	}
}
