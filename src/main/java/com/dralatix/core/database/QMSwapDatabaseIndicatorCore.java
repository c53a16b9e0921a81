/*
 * Keeps a timestamp in shared preferences for each app id and locale pair, and that entry marks a
 * swap database as available. mark writes the entry, unmark removes it, and isSwapDBAvailable
 * checks only whether the key exists.
 */
package com.dralatix.core.database;

import android.content.Context;

import com.dralatix.core.data.QMDBContext;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import javax.inject.Inject;

public class QMSwapDatabaseIndicatorCore
    implements QMSwapDatabaseIndicator{

    private QMSharedPreferenceManager spUtility;

    private Context mContext;

    private final String MARK_SWAP_DATABASE_NEW_VINTAGE_TIME_KEY = "dbSwapNewVintagTime";

    @Inject
    public QMSwapDatabaseIndicatorCore(Context context) {
        mContext = context;
        spUtility = new QMSPManagerImpl(context);
    }

    @Override
    public long getSwapDBNewVintageTimestamp(QMDBContext dbContext) {
        // Returns 0 when nothing is stored, which cannot be told apart from a stored 0;
        // isSwapDBAvailable is what separates the two cases.
        return spUtility.getLongSharedPreferences(getMarkSwapDBVintageTimeSharedPreferenceKey(dbContext), 0L);
    }

    @Override
    public void markSwapDBNewVintageTimestamp(QMDBContext dbContext, long timestamp) {
        spUtility.putLongSharedPreferences(getMarkSwapDBVintageTimeSharedPreferenceKey(dbContext), timestamp);
    }

    @Override
    public boolean isSwapDBAvailable(QMDBContext dbContext) {
        String markSwapDBVintageTimeSharedPreferenceKey = getMarkSwapDBVintageTimeSharedPreferenceKey(dbContext);
        return spUtility.containsKey(markSwapDBVintageTimeSharedPreferenceKey);
    }

    @Override
    public void unmarkSwapDBNewVintageTimestamp(QMDBContext dbContext) {
        spUtility.removeKey(getMarkSwapDBVintageTimeSharedPreferenceKey(dbContext));
    }

    private String getMarkSwapDBVintageTimeSharedPreferenceKey(QMDBContext dbContext) {
        // Example: app id "a1" and locale "en" give "dbSwapNewVintagTime__a1_en", so each app and
        // locale pair has its own entry.
        return MARK_SWAP_DATABASE_NEW_VINTAGE_TIME_KEY
                + "__"
                + dbContext.getAppId()
                + "_"
                + dbContext.getLocale();
    }
}
