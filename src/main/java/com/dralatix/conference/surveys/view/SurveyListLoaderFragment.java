/*
 * Shows the survey list from a cursor supplied by the surveys component and keeps it current in
 * two ways. A database observer reloads when the CompletedSurveys table changes for this app. A
 * broadcast receiver, registered between onStart and onStop, refreshes the list half a second
 * after a survey callback broadcast. initData must find the component before the list provider is
 * built and before the base class initializes.
 */
package com.dralatix.conference.surveys.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.SurveyStandardListProvider;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;

public class SurveyListLoaderFragment extends QMRecyclerViewStandardListFragment<QMRecyclerViewCursorAdapter, Cursor, QMSurveySession> {
    private SurveyStandardListProvider quizStandardListProvider;
    /**
     * Found in initData; getLoaderContents and the subclass read it, so initData has to run first.
     */
    protected QMSurveysComponent qpSurveysComponent;
    /**
     * Created once and reused, so unregistering passes the same instance that was registered;
     * Android's unregisterReceiver throws IllegalArgumentException for a receiver it does not
     * hold.
     */
    private BroadcastReceiver mSurveyCacheCallbackReceiver;

    public SurveyListLoaderFragment() {

    }

    public static SurveyListLoaderFragment newInstance(Bundle b) {
        SurveyListLoaderFragment surveyListLoaderFragment = new SurveyListLoaderFragment();
        surveyListLoaderFragment.setArguments(b);
        return surveyListLoaderFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop so the receiver is registered only while the fragment is started.
        registerBroadcastReceivers();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBroadcastReceivers();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        qpSurveysComponent = (QMSurveysComponent) qmQuickEvent.getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
        quizStandardListProvider = new SurveyStandardListProvider(qpSurveysComponent);
        // The provider is set before super.initData so the base class has it when it initializes.
        super.setQMStandardListProvider(quizStandardListProvider);
        super.initData(savedInstanceState);
    }

    @Override
    protected void styleViews() {

    }

    @Override
    public Cursor getLoaderContents() {
        return qpSurveysComponent.getListData(mContext);
    }

    protected void registerBroadcastReceivers() {
        // Only broadcasts with this exact action string reach the receiver.
        IntentFilter broadcastFilter = new IntentFilter("com.dralatix.conference.surveys.service.SurveyCallbackReceiver.UIUpdate");
        mContext.registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), broadcastFilter);
    }

    protected void unregisterBroadcastReceivers() {
        mContext.unregisterReceiver(getSurveyCacheCallbackBroadcastReceiver());
    }

    protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver() {
        if (mSurveyCacheCallbackReceiver == null) {
            mSurveyCacheCallbackReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Refresh the list after a short delay.
                    Handler h = new Handler();
                    // The Handler binds to the looper of the thread running onReceive, which for
                    // this registration is the main thread, so refresh runs there after 500 ms.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    }, 500);
                }
            };
        }
        return mSurveyCacheCallbackReceiver;
    }

    @Override
    protected android.os.Handler getLoaderProgressHandler() {
        return super.getLoaderProgressHandler();
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent onDBTableDataChangedEvent) {
                // Events for other apps or other tables are ignored, so only completion changes
                // for this app trigger a reload.
                return qmQuickEvent.getAppId().equals(onDBTableDataChangedEvent.dbContext.getAppId())
                        && onDBTableDataChangedEvent.tableName.equals("CompletedSurveys");
            }
        };
    }


}
