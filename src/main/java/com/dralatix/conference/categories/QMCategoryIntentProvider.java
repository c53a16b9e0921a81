/*
 * Contract for building a categorized component's navigation: the main view intent or fragment,
 * the search intent, and the target opened when a list row is clicked. The click methods receive
 * both a content target and a category target and return whichever fits the clicked row, which
 * QMCategorizedComponentHelper decides by checking the row's cursor.
 */
package com.dralatix.conference.categories;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dralatix.qmactivity.QMFragment;

@SuppressWarnings("rawtypes")
public interface QMCategoryIntentProvider {

    // Intent input is used to preserve extras like activity_title
    Intent prepareMainViewIntent(Intent newMainViewIntent);

    QMFragment prepareMainFragment(Bundle newMainFragmentBundle, QMFragment fragment);

    Intent prepareSearchIntent(Context context, Class searchActivityClass);

    /**
     * In QMCategorizedComponentHelper, the clicked row's id is added to the chosen intent as the
     * "ID" extra.
     */
    Intent prepareOnListItemClickedIntent(Context context,
                                          int position,
                                          long id,
                                          Cursor data,
                                          Intent contentIntent,
                                          Intent categoryIntent);

    /**
     * The fragment counterpart of the click method; the chosen fragment gets the row id merged
     * into its arguments.
     */
    Fragment prepareOnListItemClickedFragment(Context context, int position, long id, Cursor data, Fragment contentFragment, Fragment categoryFragment);
}
