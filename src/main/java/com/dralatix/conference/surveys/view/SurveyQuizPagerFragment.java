/*
 * Builds a tabbed pager of surveys and quizzes for the current app. A tab is added only when its
 * listing has rows, surveys first, and the surveys tab is used when both are empty, so there is
 * always at least one page. The tab strip is hidden when only one page remains.
 */
package com.dralatix.conference.surveys.view;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class SurveyQuizPagerFragment extends QMViewPagerFragment {

    protected FragmentPagerAdapter mPagerAdapter;

    public static SurveyQuizPagerFragment newInstance(Bundle b) {
        SurveyQuizPagerFragment f = new SurveyQuizPagerFragment();
        // A null bundle leaves the fragment with no arguments at all rather than an empty bundle.
        if (b != null) {
            f.setArguments(b);
        }
        return f;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);

        setupFragment(mView);

        styleViews();
        bindContents();
    }

    @Override
    protected void bindContents() {
        super.bindContents();

        // Both list fragments receive this same bundle holding the app id.
        Bundle b = new Bundle();
        b.putString("snapEventAppId", qmQuickEvent.getAppId());

        QMSurveysComponent surveysComponent = (QMSurveysComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
        SurveyDAO surveyDAO = surveysComponent.getSurveyDAO();
        String surveysTitle = surveysComponent.getTitle();
        SurveyListLoaderFragment loaderFragment = SurveyListLoaderFragment.newInstance(b);
        QMTabData surveyTabData = new QMTabData(surveysTitle, loaderFragment);

        String quizTitle = localer.getString(L.LABEL_QUIZZES);
        QuizListLoaderFragment quizLoaderFragment = QuizListLoaderFragment.newInstance(b);
        QMTabData quizTabData = new QMTabData(quizTitle, quizLoaderFragment);

        // Each cursor is opened only to count rows and is closed straight after.
        Cursor surveys = surveyDAO.getListingData();
        if (surveys.getCount() > 0) {
            mListOfFragment.add(surveyTabData);
        }
        surveys.close();
        // Quizzes are counted for the current attendee, while surveys are counted without an
        // attendee.
        Cursor quizzes = surveyDAO.getQuizListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        if (quizzes.getCount() > 0) {
            mListOfFragment.add(quizTabData);
        }
        quizzes.close();
        // Example: no surveys and no quizzes leaves the list empty, so the surveys tab is added
        // anyway and shows an empty list.
        if (mListOfFragment.isEmpty()) {
            mListOfFragment.add(surveyTabData);
        }

        mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Example: only quizzes exist, so one page is built and the tab layout is set to GONE.
        if (mPagerAdapter.getCount() <= 1) {
            TextUtility.setTextVisibility(mTabLayout, View.GONE);
        }
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "listing:primary";
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }
}
