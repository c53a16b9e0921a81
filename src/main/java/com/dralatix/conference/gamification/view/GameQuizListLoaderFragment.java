/*
 * Lists game quizzes by reusing the quiz list fragment with the surveys component's game-quiz
 * cursor, and reloads when completed surveys for this app change.
 */
package com.dralatix.conference.gamification.view;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.surveys.view.QuizListLoaderFragment;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;

public class GameQuizListLoaderFragment extends QuizListLoaderFragment {

    public static GameQuizListLoaderFragment newInstance(Bundle bundle){
        GameQuizListLoaderFragment fragment = new GameQuizListLoaderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Cursor getLoaderContents() {
        return qpSurveysComponent.getGameQuizListData();
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent dbTableDataChangedEvent) {
                // Reloads only for changes to the CompletedSurveys table under the same app id; a
                // change there under another app, or in another table, is ignored.
                return qmQuickEvent.getAppId().equals(dbTableDataChangedEvent.dbContext.getAppId()) &&
                        dbTableDataChangedEvent.tableName.equals("CompletedSurveys");
            }
        };
    }

}
