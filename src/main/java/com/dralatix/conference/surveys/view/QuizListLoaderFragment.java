/*
 * Quiz variant of the survey list: it keeps SurveyListLoaderFragment's lifecycle, receiver and
 * provider, but the cursor comes from the component's quiz list data.
 */
package com.dralatix.conference.surveys.view;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;

public class QuizListLoaderFragment extends SurveyListLoaderFragment {

    public static QuizListLoaderFragment newInstance(Bundle b) {
        QuizListLoaderFragment fragment = new QuizListLoaderFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public Cursor getLoaderContents() {
        return qpSurveysComponent.getQuizListData();
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent onDBTableDataChangedEvent) {
                // Reloads only on changes to the CompletedSurveys table for this app, the same
                // filter the parent uses.
                return qmQuickEvent.getAppId().equals(onDBTableDataChangedEvent.dbContext.getAppId())
                        && onDBTableDataChangedEvent.tableName.equals("CompletedSurveys");
            }
        };
    }
}
