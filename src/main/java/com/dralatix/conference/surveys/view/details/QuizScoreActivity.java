/*
 * Hosts the quiz score screen for one survey session. It gets the survey DAOs from the surveys
 * component and checks the current user's completed survey to decide whether results count as
 * sent. It then passes the intent extras, with that flag added, to the score fragment the
 * component builds. setupActivity must run before bindFragments, because bindFragments reads both
 * DAOs and the component that setupActivity stores.
 */
package com.dralatix.conference.surveys.view.details;

import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class QuizScoreActivity extends QMToolbarFragmentActivity {

    private QMFragment mFragment;

    private CompletedSurveyDAO mCompletedSurveyDAO;
    private SurveySessionDAO mSurveySessionDAO;

    private QMSurveysComponent mSurveysComponent;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // The component is looked up by key and cast; both DAOs below come from it, so this lookup
        // must succeed before any session data can be loaded.
        mSurveysComponent = (QMSurveysComponent) getQMComponentByKey(QMSurveysComponent.getComponentKey());
        mCompletedSurveyDAO = mSurveysComponent.getCompletedSurveysDAO();
        mSurveySessionDAO = mSurveysComponent.getSurveySessionDAO();
    }
    
    @Override
    protected void bindFragments() {
        Bundle args = getIntent().getExtras();
        // The session id arrives as the long extra "ID"; the same bundle, with the sent flag
        // added, becomes the fragment's arguments, so the fragment reads "ID" from it as well.
        long surveySessionId = args.getLong("ID");
        QMSurveySession surveySession = mSurveySessionDAO.init(surveySessionId);
        QMCompletedSurvey completedSurvey = mCompletedSurveyDAO.init(
                surveySession.getSurveySessionId(), 
                getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        // Results count as sent only when a completed survey exists for this session and attendee
        // and its state string equals the sent state; a missing record or any other state yields
        // false.
        if (completedSurvey.exists() && 
                completedSurvey.getState().equals(QMSurveySession.SURVEY_STATE.sent.toString())) {
            args.putBoolean(QMBundleKeys.SURVEY_RESULTS_SENT, true);
        } else {
            args.putBoolean(QMBundleKeys.SURVEY_RESULTS_SENT, false);
        }
        surveySession.invalidate();
        completedSurvey.invalidate();
        mFragment = mSurveysComponent.getQuizScoreFragment(args);   
        setFragmentContent(mFragment);
    }

    @Override
    protected void bindContents() {
        // Reads back the QMFragment currently set as content into mFragment.
        mFragment = getCurrentFragmentContent(QMFragment.class);
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }
    
    @Override
	public boolean shouldReportScreenIsActiveAnalytics() {
		return false;
    }

}
