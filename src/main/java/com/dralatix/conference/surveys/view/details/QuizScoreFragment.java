/*
 * Shows the current user's quiz result for one survey session. It takes the session id from its
 * arguments, loads the survey and checks that the user has a response. It then walks every
 * question and marks each correct or incorrect by comparing the user's stored answer ids with the
 * question's correct answer ids. The number of correct questions becomes a percentage that is
 * saved through the surveys component whenever a response exists, but the per-question rows and
 * the score are shown only when the arguments say results were sent; otherwise a pending message
 * appears. initUI runs setupFragment before bindContents, and the question cursor stays open until
 * onDestroy.
 */
package com.dralatix.conference.surveys.view.details;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyResponseDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class QuizScoreFragment extends QMFragment {

    private TextView mHeadingSurveyNameText;
    private TextView mHeadingMessageText;
    private TextView mInitialHeadingScoreText;
    private TextView mScoreText;
    private ViewGroup mQuestionsListLayout;

    private SurveyDAO mSurveyDAO;
    private SurveyResponseDAO mSurveyResponseDAO;
    private SurveyQuestionDAO mSurveyQuestionsDAO;
    private SurveyAnswerDAO mSurveyAnswersDAO;
    private SurveySessionDAO mSurveySessionDAO;
    /**
     * Question cursor iterated in bindContents; kept as a field so onDestroy can close it, and its
     * row count is the denominator of the score.
     */
    private Cursor mSurveyAnswersCursor;
    
    private QMSurveysComponent mSurveysComponent;
    
    /**
     * Copied from the SURVEY_RESULTS_SENT argument in bindContents; it stays false otherwise, so a
     * fragment without arguments never reveals rows or a score.
     */
    private boolean mResultsHaveBeenSent;
    
    public QuizScoreFragment() {
        super();
        // Default Constructor
        mResultsHaveBeenSent = false;
    }

    public static QuizScoreFragment newInstance(Bundle args) {
        QuizScoreFragment quizScoreFragment = new QuizScoreFragment();
        // A null bundle leaves the fragment without arguments, in which case bindContents fills in
        // nothing.
        if (args != null){
            quizScoreFragment.setArguments(args);
        }

        return quizScoreFragment;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        // Order matters: setupFragment assigns the views and DAOs that bindContents dereferences.
        setupFragment(mView);
        bindContents();
        styleViews();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.quiz_score_details;
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);

        mHeadingSurveyNameText = (TextView) view.findViewById(R.id.quizHeaderName);
        mHeadingMessageText = (TextView) view.findViewById(R.id.quizHeaderMessage);
        mInitialHeadingScoreText = (TextView) view.findViewById(R.id.quizHeaderInitialScoreMessage);
        mScoreText = (TextView) view.findViewById(R.id.quizHeaderScore);
        mQuestionsListLayout = (ViewGroup) view.findViewById(R.id.quizQuestionsLayout);
        
        // The generic component supplied by the base class is cast to the surveys component, which
        // provides every DAO this fragment queries.
        mSurveysComponent = (QMSurveysComponent) qmComponent;
        mSurveyQuestionsDAO = mSurveysComponent.getSurveyQuestionDAO();
        mSurveyAnswersDAO = mSurveysComponent.getSurveyAnswerDAO();
        mSurveySessionDAO = mSurveysComponent.getSurveySessionDAO();
        mSurveyDAO = mSurveysComponent.getSurveyDAO();
        mSurveyResponseDAO = mSurveysComponent.getSurveyResponseDAO();
    }

    @Override
    protected void styleViews() {
        // The survey title, heading message and score use two units above the default text size;
        // the intro score line uses the default size.
        TextUtility.setTextStyle(mHeadingSurveyNameText,
        		styleSheet.getDefaultTextSize() + 2,
                styleSheet.getTitleColor(),
                Typeface.BOLD);

        TextUtility.setTextStyle(mHeadingMessageText, 
        		styleSheet.getDefaultTextSize() + 2,
                styleSheet.getTitleColor(),
                Typeface.BOLD);

        TextUtility.setTextStyle(mInitialHeadingScoreText, 
        		styleSheet.getDefaultTextSize(),
                styleSheet.getTitleColor(), 
                Typeface.NORMAL);

        TextUtility.setTextStyle(mScoreText, 
        		styleSheet.getDefaultTextSize() + 2,
                styleSheet.getTitleColor(), 
                Typeface.NORMAL);
    }

    @Override
    protected void bindContents()
    {
        Bundle args = getArguments();  
        if (args != null)
        {
        	long surveySessionId = args.getLong("ID");
        	QMSurveySession surveySession = mSurveySessionDAO.init(surveySessionId);
        	String surveyId = surveySession.getSurveyId();
        	QMSurvey survey = mSurveyDAO.init(surveyId);
        	
        	TextUtility.setText(mHeadingSurveyNameText, survey.getTitle());
        	// Hidden at first; the pending and no-results branches below write their text into
        	// this view.
        	TextUtility.setTextVisibility(mHeadingMessageText, View.GONE);
        	
        	mResultsHaveBeenSent = args.getBoolean(QMBundleKeys.SURVEY_RESULTS_SENT);

        	// Get Survey Response...if it doesnt exist display a message
        	Cursor surveyResponse = mSurveyResponseDAO.getSurveyResponseBySurvey(
        	        surveySession.getSurveySessionId(), 
        			surveyId, 
        			qmQuickEvent.getQMUserManager().getUserAttendeeId());
        	
        	// A non-empty response cursor means the user answered this survey in this session; an
        	// empty one skips scoring and sets only the no-results message.
        	if (surveyResponse.getCount() > 0) {
        		TextUtility.setText(mInitialHeadingScoreText, localer.getString(L.LABEL_YOU_SCORED));
        		
        		// Retrieve Survey questions
        		mSurveyAnswersCursor = mSurveyQuestionsDAO.getSurveyQuestionsBySurveyId(surveyId);
        		// On an empty question cursor the loop below is skipped, numberCorrect stays 0 and
        		// calculateScore returns 0 through its zero guard.
        		mSurveyAnswersCursor.moveToFirst();
        		
        		// Keep track of how many answers are correct
        		int numberCorrect = 0;
        		while(!mSurveyAnswersCursor.isAfterLast()) 
        		{
        			QMSurveyQuestion question = mSurveyQuestionsDAO.init(mSurveyAnswersCursor);
        			
        			// Inflate a row for the question
        			View questionRow = View.inflate(mContext, R.layout.quiz_feedback_row, null);
        			
        			TextView questionView = (TextView) questionRow.findViewById(R.id.quizRowQuestion);
        			TextView questionStatus = (TextView) questionRow.findViewById(R.id.quizRowStatus);
        			TextView questionFeedback = (TextView) questionRow.findViewById(R.id.quizRowFeedback);
        			
        			// Populate the question and feedback
        			TextUtility.setText(questionView, question.getQuestion());
        			TextUtility.setTextStyle(questionView, 
        					styleSheet.getDefaultTextSize(),
        					styleSheet.getBodyTextColor(), 
        					Typeface.NORMAL);

        			// isCorrect runs its own lookups for each question, so every row costs one
        			// response load and one correct-answers query.
        			if(isCorrect(
        			        surveySession.getSurveySessionId(), 
        			        question.getSurveyQuestionId()))
        			{
        				TextUtility.setText(questionStatus, localer.getString(L.LABEL_CORRECT));
        				numberCorrect++;
        			}
        			else
        			{
        				TextUtility.setText(questionStatus, localer.getString(L.LABEL_INCORRECT));
        			}
        			TextUtility.setTextStyle(questionStatus, 
        					styleSheet.getDefaultTextSize(),
        					styleSheet.getBodyTextColor(), 
        					Typeface.BOLD);

        			TextUtility.setText(questionFeedback, question.getFeedback());
        			TextUtility.setTextStyle(questionFeedback, 
        					styleSheet.getDefaultTextSize(),
        					styleSheet.getBodyTextColor(), 
        					Typeface.NORMAL);

        			// Every question is graded whether or not results were sent, because the count
        			// feeds the saved score, but rows are attached to the layout only once results
        			// were sent.
        			if (mResultsHaveBeenSent) {
        				mQuestionsListLayout.addView(questionRow);
        			}
        			mSurveyAnswersCursor.moveToNext();
        		}
        		
        		// Calculate Score based on how many questions were answered correctly
        		double score = calculateScore(mSurveyAnswersCursor.getCount(), numberCorrect);
        		
        		// Save the calculated score for the user
        		mSurveysComponent.saveUserQuizScore(
        		        surveySession.getSurveySessionId(), 
                        qmQuickEvent.getQMUserManager().getUserAttendeeId(), 
                        score);
        		
        		if (mResultsHaveBeenSent) {
        			// Math.round returns a long, which matches %d; for example 2 correct of 3
        			// gives 66.67, shown as "67%", while 3 of 4 shows "75%".
        			String scoreString = String.format("%d%%", Math.round(score));
        			TextUtility.setText(mScoreText, scoreString);
        		}
        		else {
    			    // Pending case: the score has already been saved above, but the user sees only
    			    // the pending heading and message.
    			    TextUtility.setText(mHeadingMessageText, localer.getString(L.LABEL_SCORE_PENDING));
    			    TextUtility.setText(mInitialHeadingScoreText, localer.getString(L.LABEL_SCORE_PENDING_MESSAGE));
        		}
        		surveyResponse.close();
        		surveySession.invalidate();
        		survey.invalidate();
        	}
        	else {
        	    TextUtility.setText(mHeadingMessageText, localer.getString(L.LABEL_NO_RESULTS_FOUND_MESSAGE));
        	}
        }
    }

    /**
     * Grades one question: the user's answer set is a comma-separated list of answer ids, and the
     * question is correct only if it holds exactly as many ids as there are correct answers and
     * every correct id appears among them. For example, "4,9" against correct {4,9} passes, "4"
     * fails the size check, and "4,4" against {4,9} passes the size check but fails because 9 is
     * missing.
     */
    private boolean isCorrect(String surveySessionId, String surveyQuestionId){

        QMSurveyUserResponse response = mSurveyResponseDAO.init(
                surveySessionId,
                surveyQuestionId,
                qmQuickEvent.getQMUserManager().getUserAttendeeId());

        String[] userAnswersIds = response.getSurveyAnswerSet().split(",");
        ArrayList<String> mUserAnswerIds = new ArrayList<String>();
        for (String answerId : userAnswersIds){
            mUserAnswerIds.add(answerId);
        }
        // The response is released once its ids are copied into the list, before the correct
        // answers are queried.
        response.invalidate();

        Cursor mCorrectAnswers = mSurveyAnswersDAO.getCorrectSurveyAnswersByQuestionId(surveyQuestionId);
        
        // First, Check if the size of the answer set is the same size as the correct set
        if (mCorrectAnswers.getCount() != userAnswersIds.length) {
            mCorrectAnswers.close();
            return false;
        }
        
        mCorrectAnswers.moveToFirst();
        while (!mCorrectAnswers.isAfterLast()) {            
            // Column 0 of the correct-answers cursor holds the answer id that is compared with the
            // user's ids.
            String correctAnswerId = mCorrectAnswers.getString(0);
            
            if (!mUserAnswerIds.contains(correctAnswerId)) {
                // Each exit path closes the cursor before returning.
                mCorrectAnswers.close();
                return false;   
            }
            mCorrectAnswers.moveToNext();
        }
        
        mCorrectAnswers.close();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when bindContents never reached the scoring branch, for example with no arguments
        // or no user response.
        if (mSurveyAnswersCursor != null) {
            mSurveyAnswersCursor.close();
        }
    }
    
    /**
     * Callers pass int counts, which are widened to double so the division is not truncated; zero
     * questions returns 0 instead of dividing by zero, and 3 correct of 4 gives 75.0.
     */
    private double calculateScore(double totalAnswers, double totalCorrect){

        if(totalAnswers == 0){
            return 0;
        }

        return totalCorrect / totalAnswers * 100;        
    }

	@Override
	protected boolean providesOptionsMenu() {
		// No options menu is offered on this screen.
		return false;
	}
}
