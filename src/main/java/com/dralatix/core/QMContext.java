package com.dralatix.core;

import android.text.TextUtils;

import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMContext {
    private String mAppId;
    private String mUuid;

    public QMContext() {};

    public QMContext(QMQuickEvent event) {
        mAppId = event.getAppId();
        mUuid = event.getAppUuid();
    };

    public QMContext(String appId, String uuid) {
        mAppId = appId;
        mUuid = uuid;
    };

    public QMContext(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public QMContext setAppId(String appId) {
        this.mAppId = appId;
        return this;
    }

    public String getUuid() {
        return mUuid;
    }

    public QMContext setUuid(String uuid) {
        this.mUuid = uuid;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Two contexts are equal only when both app ids are non-empty and equal; the uuid is never
        // compared.
        if (o != null && o instanceof QMContext) {
            QMContext other = (QMContext)o;
            if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(other.getAppId())) {
                if (mAppId.equals(other.getAppId())) {
                    return true;
                } else {
                    // Different app ids fall back to identity comparison, which is false here
                    // since the app ids differ.
                    return super.equals(o);
                }
            }
        }
        // An empty or null app id on either side makes contexts unequal, even to themselves.
        return false;
    }
}
