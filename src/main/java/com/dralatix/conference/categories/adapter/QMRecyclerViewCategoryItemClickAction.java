/*
 * Opens a clicked category through a QMRecyclerViewStandardListProvider. In a FragmentActivity it
 * asks the provider for a fragment, marks it to ignore the background and swaps it into the
 * activity. When the context is not a FragmentActivity, or no fragment is returned, it starts the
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
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.utility.ActivityUtility;

public class QMRecyclerViewCategoryItemClickAction extends QMWidgetAction<QMCategoryObject> {

    private QMRecyclerViewStandardListProvider categoryListProvider;
    /**
     * The cursor that was current when the action was built; each click passes it to the provider.
     */
    private Cursor data;

    public QMRecyclerViewCategoryItemClickAction(Context context, QMRecyclerViewStandardListProvider categoryListProvider, QMCategoryObject data,
                                                 Cursor cursor) {
        super(context, data);
        this.categoryListProvider = categoryListProvider;
        this.data = cursor;
    }

    @Override
    public void click(View view, QMCategoryObject data) {
        if (getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) getContext();
            // The position is -1 and the row id is the clicked category's id; this.data is the
            // stored cursor, not the data parameter.
            Fragment f = categoryListProvider.getOnListItemClickedFragment(getContext(), -1, data.getId(), this.data);
            if (f != null) {
                // Arguments are used without a null check, so the provider's fragment must come
                // with arguments.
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
