/*
 * Keeps values in a separate "persistentSP" file. The no-argument clear() does nothing here, while
 * the inherited clear(QMContext) and all typed accessors still work. The file is loaded lazily
 * into this class's own cached field, which hides the parent's field of the same name.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class QMPersistenceSharedPreferenceManager extends QMSPManagerImpl {
    static final String PREF_NAME = "persistentSP";

    SharedPreferences mSharedPreferences;

    private Context mContext;

    public QMPersistenceSharedPreferenceManager(Context context) {
        super(context, PREF_NAME);
        mContext = context;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        if (mSharedPreferences != null) {
            return mSharedPreferences;
        }
        return (mSharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }

    // persistent preferences are never cleared
    @Override
    public void clear() {

    }
}
