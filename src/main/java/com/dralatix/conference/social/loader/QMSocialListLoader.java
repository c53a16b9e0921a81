/*
 * Loads the social status map for the provider's target component on a background thread and keeps
 * the last delivered map. The load asks the provider's social component to initialize statuses for
 * that component. On start, the loader reloads if content changed, if nothing is kept, or if the
 * helper reports zero entries; otherwise it redelivers the kept map. Stopping or resetting cancels
 * any load in progress.
 */
package com.dralatix.conference.social.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.utility.ActivityUtility;

import java.util.Map;

public class QMSocialListLoader extends AsyncTaskLoader<Map<String, QMSocialStatusObject>> {

    private QMSocialListLoaderHelper mLoaderHelper;
    private QMSocialListLoaderProvider mProvider;
    private Map<String, QMSocialStatusObject> mObject;

    public QMSocialListLoader(Context context,
                              QMSocialListLoaderHelper loaderHelper,
                              QMSocialListLoaderProvider provider) {
        super(context);
        mLoaderHelper = loaderHelper;
        mProvider = provider;
    }

    @Override
    public Map<String, QMSocialStatusObject> loadInBackground() {
        // Stays null, and null is delivered, when there is no provider, no social component, or
        // the device is offline.
        Map<String, QMSocialStatusObject> results = null;
        if (mProvider != null &&
                mProvider.getSocialComponent() != null &&
                ActivityUtility.isOnline(getContext())) {
            results = mProvider.getSocialComponent().initSocialStatusForObjects(mProvider.getTargetComponentName(), null);
        }
        return results;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (takeContentChanged()) {
            forceLoad();
        } else {
            if (mObject != null) {
                // Example: a kept map with a helper size of 0 still triggers a fresh load instead
                // of being redelivered.
                if (mLoaderHelper.getSize() > 0) {
                    deliverResult(mObject);
                } else {
                    forceLoad();
                }
            } else {
                forceLoad();
            }
        }
    }

    @Override
    public void deliverResult(Map<String, QMSocialStatusObject> data) {
        // Kept even when the loader is not started, so the next onStartLoading can redeliver it
        // without loading again.
        mObject = data;
        if (isStarted()) super.deliverResult(data);
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
    }
}
