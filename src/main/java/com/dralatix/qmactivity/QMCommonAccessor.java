package com.dralatix.qmactivity;

import android.content.Context;

import com.dralatix.quickstart.configuration.AppComponentAccessor;

import javax.inject.Inject;

public class QMCommonAccessor {

	@Inject QMCommonActions mQMCommon;

    public QMCommonAccessor(Context context) {
        // The actions are taken from the app component and kept for getQMCommon.
        mQMCommon = new AppComponentAccessor(context).getAppComponent().getCommonActions();
    }

    public QMCommonActions getQMCommon() {
        return mQMCommon;
    }
}
