/*
 * Restricts the exhibitor filter to one category. When a category id was given at construction,
 * filter queries go through the category DAO and the resulting row count goes to the observer.
 * With no category id, the plain exhibitor-wide filter of ExhibitorWidgetCursorAdapter runs
 * instead.
 */
package com.dralatix.conference.exhibitors.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.dralatix.conference.exhibitors.category.dao.ExhibitorCategoryDAOImpl;
import com.dralatix.conference.exhibitors.dao.ExhibitorDAO;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

@Deprecated
public class CategorizedExhibitorWidgetCursorAdapter extends ExhibitorWidgetCursorAdapter {
    /**
     * Source of the category-restricted query; used only when mCurrentCategoryId is not empty.
     */
    private ExhibitorCategoryDAOImpl mCategoryDAO;
    private String mCurrentCategoryId;
	
	public CategorizedExhibitorWidgetCursorAdapter(Context context, Cursor cursor, QMQuickEvent baseApp, QMStyleSheet StyleSheet, 
			ExhibitorDAO exhibitorDAO, ExhibitorCategoryDAOImpl mCategoryDAO, String categoryId, Drawable placeHolder) {
		super(context, cursor, baseApp, StyleSheet, exhibitorDAO, placeHolder);
        this.mCurrentCategoryId = categoryId;
        this.mCategoryDAO = mCategoryDAO;
	}

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // An empty category id means no category filtering, so the parent's universal exhibitor
        // query is used.
        if (TextUtility.isEmpty(mCurrentCategoryId))
           return runQueryOnBackgroundThreadOfParent(constraint);

        Cursor cursor = mCategoryDAO.getCategoryFilteredByUniversalFilter(constraint.toString(), mCurrentCategoryId);
        // The row count is reported before the cursor is returned, matching what the parent query
        // does.
        notifyRowCountToObserver(cursor.getCount());
        return cursor;
    }

    /**
     * Gives subclasses a way to reach the parent query directly, bypassing the category override
     * above.
     */
    protected Cursor runQueryOnBackgroundThreadOfParent(CharSequence constraint) {
        return super.runQueryOnBackgroundThread(constraint);
    }
}
