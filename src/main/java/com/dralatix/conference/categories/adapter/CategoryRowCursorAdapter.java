/*
 * Cursor adapter, marked deprecated, that draws each category row with the categories_row layout:
 * a title text and an optional separator. bindContents builds the category from the cursor through
 * the DAO and fills groupRowTitle. styleContents and styleSeparator act on the textView and
 * separator fields, which hold the views of the most recently bound row; styleContents ignores its
 * view argument. The header methods return constants, so every row shares one empty header.
 */
package com.dralatix.conference.categories.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter2;
import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.conference13.R;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

@Deprecated
public class CategoryRowCursorAdapter<D extends QMBaseDAO<T>, T extends QMCategoryObject>  extends QMCursorAdapter2 {
    /**
     * The DAO must produce the category type T from a cursor row; getCategoryDAO exposes it to
     * callers.
     */
    protected D categoryDAO;
    protected TextView textView;
    protected View separator;

    public CategoryRowCursorAdapter(Context context, D categoryDAO, QMStyleSheet styleSheet, Cursor cursor,
                                    boolean filterSimilarEntries) {
        super(context, styleSheet, cursor, true, filterSimilarEntries);
        this.categoryDAO = categoryDAO;
    }

    protected View getItemFromView(View container, int resource) {
        return container.findViewById(resource);
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        return R.layout.categories_row;
    }

    @Override
    protected void styleContents(View view) {
        TextUtility.setTextStyle(textView, mStyleSheet.getAttendeeTitleTextSize(),
                mStyleSheet.getTitleColor(), mStyleSheet.getSansSerifLightTypeface());
    }

    @Override
    protected void bindContents(View sectionHeader, Context context, Cursor cursor) {
        T category = categoryDAO.init(cursor);
        textView = (TextView) getItemFromView(sectionHeader, R.id.groupRowTitle);

        String title = category.getTitle();
        // TextUtils.isEmpty also treats null as empty, so setText never receives null.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }

        textView.setText(title);

        separator = getItemFromView(sectionHeader, R.id.viewSeparator);

        // The layout may lack viewSeparator; styling is skipped in that case.
        if (separator != null) {
            styleSeparator();
        }

    }

    public D getCategoryDAO() {
        return categoryDAO;
    }

    protected void styleSeparator() {
        TextUtility.setTextBackgroundColor(separator,
                mStyleSheet.getSeparatorColor(separator.getContext()));
    }

    @Override
    public long getHeaderId(int arg0) {
        // The same header id for every position puts all rows under one header.
        return 0;
    }

    @Override
    protected String getHeaderViewText(int arg0) {
        return "";
    }
}
