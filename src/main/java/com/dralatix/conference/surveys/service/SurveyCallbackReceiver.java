/*
 * Receives web-service callback broadcasts and, when the bundle's method name is submitSurvey,
 * hands the extras to a HandleCacheSubmitSurveySuccessAsyncTask, which runs the database work off
 * the main thread. The multi-event manager is fetched from the app component on every receive and
 * stored in a field. createHandleCacheSubmitSuccessAsyncTask passes that field to the task, so
 * onReceive must set it before the task is created.
 */
package com.dralatix.conference.surveys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.TextUtility;

public class SurveyCallbackReceiver extends BroadcastReceiver {

    public static final String CALLBACK_KEY = "com.dralatix.callback.SurveyCallbackReceiver";
    /**
     * The async task broadcasts this action after marking a survey sent.
     */
    public static final String UI_UPDATE_KEY = "com.dralatix.conference.surveys.service.SurveyCallbackReceiver.UIUpdate";

    private static final String TAG = SurveyCallbackReceiver.class.getName();

    QMMultiEventManager multiEventManager;

    @Override
    public void onReceive(final Context context, Intent intent) {
        multiEventManager = new AppComponentAccessor(context.getApplicationContext())
                                            .getAppComponent()
                                            .getMultiEventManager();

        Bundle bundle = intent.getExtras();
        // Callbacks for any other web-service method are ignored.
        if (TextUtility.equals(bundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_METHOD),
                SurveysNetworkHelperImpl.SURVEY_RPC_METHOD_NAMES.submitSurvey.name())) {

            HandleCacheSubmitSurveySuccessAsyncTask asyncTask = createHandleCacheSubmitSuccessAsyncTask(context, bundle);
            asyncTask.execute();
        }
    }

    HandleCacheSubmitSurveySuccessAsyncTask createHandleCacheSubmitSuccessAsyncTask(Context context, Bundle bundle) {
        return new HandleCacheSubmitSurveySuccessAsyncTask(context, bundle, multiEventManager);
    }
}
