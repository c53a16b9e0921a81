package com.dralatix.qmactivity;

import android.content.Context;

import com.dralatix.quickstart.configuration.AppComponentAccessor;

import javax.inject.Inject;

public class QMCommonAccessor {

	@Inject QMCommonActions mQMCommon;

    public QMCommonAccessor(Context context) {
        // The returned actions are discarded and nothing injects this object here, so getQMCommon
        // returns null unless an injector fills the field.
        new AppComponentAccessor(context).getAppComponent().getCommonActions();
    }

    public QMCommonActions getQMCommon() {
        return mQMCommon;
    }
}
