/*
 * Opens a clicked category through a QMStandardListProvider; the class is marked deprecated. In a
 * FragmentActivity it asks the provider for a fragment, marks it to ignore the background and
 * swaps it into the activity. Otherwise, or when the provider returns no fragment, it starts the
 * provider's intent.
 */
package com.dralatix.conference.categories.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dralatix.conference.categories.model.QMCategoryObject;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.utility.ActivityUtility;

@Deprecated
public class CategoryItemClickAction extends QMWidgetAction<QMCategoryObject> {

    private QMStandardListProvider categoryListProvider;
    /**
     * The adapter's cursor at the time the action was made; each click passes it to the provider.
     */
    private Cursor data;

    public CategoryItemClickAction(Context context, QMStandardListProvider categoryListProvider, QMCategoryObject data,
                                   Cursor cursor) {
        super(context, data);
        this.categoryListProvider = categoryListProvider;
        this.data = cursor;
    }

    @Override
    public void click(View view, QMCategoryObject data) {
        if (getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) getContext();
            // The position is passed as -1 and the row id is the clicked category's id; this.data
            // is the stored cursor, not the data parameter.
            Fragment f = categoryListProvider.getOnListItemClickedFragment(getContext(), -1, data.getId(), this.data);
            if (f != null) {
                // getArguments() is used without a null check, so the provider's fragment must
                // already carry arguments.
                f.getArguments().putBoolean(
                        "fragmentIgnoreBackground", true);
                ActivityUtility.setActivityFragmentContent(activity, f, false);
                return;
            }
        }

        Intent intent = categoryListProvider.getOnListItemClickedIntent(getContext(), -1, data.getId(), this.data);
        this.getContext().startActivity(intent);
    }
}
