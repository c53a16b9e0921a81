/*
 * Looks up the shared-preference manager once, at construction, from the app component reached
 * through the given context, and returns that same reference afterwards.
 */
package com.dralatix.qmactivity;

import android.content.Context;

import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.utility.QMSharedPreferenceManager;

public class QMSharedPreferenceManagerAccessor {
	QMSharedPreferenceManager mSPManager;

    public QMSharedPreferenceManagerAccessor(Context context) {
    	mSPManager = new AppComponentAccessor(context).getAppComponent().getSPManager();
    }

    public QMSharedPreferenceManager getSharedPreferenceManager() {
    	return mSPManager;
    }
}
