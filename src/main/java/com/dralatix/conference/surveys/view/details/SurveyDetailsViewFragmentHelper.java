/*
 * Builds the widget sections for a survey session's detail screen and runs a survey that shows one
 * question at a time. getWidgetSections first loads every question and its answer list through
 * initData, then picks a layout. A quiz with a completed record in the pending or sent state gets
 * a score notice or per-question results; every other case gets the current question's title, its
 * answer list and Previous/Next buttons. The button actions save the current selections through
 * the response DAO, move mCurrentSurveyQuestionPosition, and then redraw the shared title widget,
 * answer list, buttons and fragment title. On the last question Next becomes Submit, and
 * prepareSurvey gathers question/answer pairs for the submit listener.
 */
package com.dralatix.conference.surveys.view.details;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyResponseDAO;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.model.QMSurveyUserResponse;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.SurveyAnswersWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMSurveysListWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSimpleTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSimpleThreeTextBoldMiddleWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSimpleTitleBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTitleBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class SurveyDetailsViewFragmentHelper extends QMDetailViewFragmentHelper<SurveyDetailsFragment> {

    /**
     * Sections returned to the fragment, rebuilt from scratch on each getWidgetSections call.
     */
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMSimpleTextBlockWidget mSurveyQuestionTitleWidget;
    private String mInitialTitle;

    private SurveyDAO mSurveyDAO;
    private SurveyQuestionDAO mSurveyQuestionDAO;
    private SurveyAnswerDAO mSurveyAnswerDAO;
    private SurveyResponseDAO mSurveyResponseDAO;
    private SurveyQuestionsSurveyDAO mSurveyQuestionsSurveyDAO;
    private CompletedSurveyDAO mCompletedSurveyDAO;

    /**
     * Session being shown; its survey id selects the questions, and its session id together with
     * the user's attendee id keys every stored response.
     */
    private QMSurveySession mDetailObject;
    private QMSurvey mSurvey;

    private ArrayList<QMSurveyQuestion> mSurveyQuestions;
    /**
     * Answer lists keyed by survey question id; the selected flags and open-ended response text on
     * these objects are the live UI state that navigation, validation and prepareSurvey read.
     */
    private Map<String,ArrayList<QMSurveyAnswer>> mSurveyAnswersBySurveyQuestion = new Hashtable<String,ArrayList<QMSurveyAnswer>>();
    /**
     * Index into mSurveyQuestions of the question on screen; initData resets it to 0, and the
     * button actions move it by one.
     */
    private int mCurrentSurveyQuestionPosition;

    /**
     * Created only by addButtons, so refreshButtons and updateNextButtonTitle can run only after
     * the question layout has been built, not on the result or pending layouts.
     */
    QMButtonWidget mPreviousButtonWidget;
    QMButtonWidget mNextButtonWidget;
    private SurveyAnswersWidgetListAdapter mSurveyAnswersWidgetListAdapter;
    private QMSurveysListWidget<QMSurveyAnswer> mSurveyAnswersListWidget;

    private SurveyAnswerSelectedActionListener mSurveyAnswerSelectedActionListener;
    private SubmitSurveySelectedActionListener mSubmitSurveySelectedActionListener;
    private QMWidgetSectionWithBuiltInHeader mSurveyInformationSection;
    private QMWidgetSection mSurveysSection;

    private QMWidgetSection mSurveyResultInfoSection;
    private QMWidgetSection mSurveyResultBodySection;
    private QMSimpleTextBlockWidget mResultTitleWidget;
    private QMTitleBlockWidget mResultScoreWidget;
    private QMSimpleTextBlockWidget mResultSubTitleWidget;

    public SurveyDetailsViewFragmentHelper(QMQuickEvent quickEvent,
                                           SurveyAnswerSelectedActionListener surveyAnswerSelectedActionListener,
                                           SubmitSurveySelectedActionListener submitSurveySelectedActionListener) {

        mQuickEvent = quickEvent;
        mLocaler = quickEvent.getLocaler();
        mQMContext = quickEvent.getQMContext();
        mSurveyAnswerSelectedActionListener = surveyAnswerSelectedActionListener;
        mSubmitSurveySelectedActionListener = submitSurveySelectedActionListener;

        // The DAOs are resolved once here, so the surveys component must already be registered in
        // the event's component map before this helper is constructed.
        initializeDAOs();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context,
                                                                 QMStyleSheet styleSheet,
                                                                 QMObject object, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        mDetailObject = (QMSurveySession) object;

        // initData must come first: it fills mSurveyQuestions and the answer map that
        // addInformation, addSurvey, addButtons and addResultSections all index into.
        initData(mDetailObject);
        mSections = new ArrayList<QMWidgetSectionInterface>();

        // mSurvey has to be loaded before any section builder runs, because each of them reads its
        // title.
        mSurvey = mSurveyDAO.init(mDetailObject.getSurveyId());

        mObjectList.add(mSurvey);

        // Only quizzes check for an earlier completion; every other survey type always opens on
        // the question flow.
        if(mSurvey.getSurveyType() == QMSurvey.SURVEY_TYPE.Quiz) {

            // Looks up this user's completion record for the session; its state decides between
            // the pending notice, the results view and a fresh run.
            QMCompletedSurvey completedSurvey = mCompletedSurveyDAO.init(mDetailObject.getSurveySessionId(), mQuickEvent.getQMUserManager().getUserAttendeeId());

            // Pending means the answers were submitted but no score is shown yet, so a single
            // notice section replaces the question flow and the title falls back to the generic
            // details label.
            if(completedSurvey.exists() && completedSurvey.getState().equals(QMSurveySession.SURVEY_STATE.pending.toString())) {
                mSections.clear();
                mSections.add(addPendingResult());

                setInitialTitle(mLocaler.getString(L.LABEL_DETAILS));
            } else if(completedSurvey.exists() && completedSurvey.getState().equals(QMSurveySession.SURVEY_STATE.sent.toString())) {
                mSections.clear();
                mSections.addAll(addResultSections());

                setInitialTitle(mLocaler.getString(L.LABEL_DETAILS));
            } else {
                mSections.add(addInformation(mDetailObject));
                mSections.add(addSurvey());
                mSections.add(addButtons(mDetailObject));

                // Title arguments are one-based, e.g. position 0 in a 5-question survey passes "1"
                // and "5".
                setInitialTitle(mLocaler.getString(L.LABEL_SURVEY_QUESTION_INDEX, String.valueOf(mCurrentSurveyQuestionPosition+1), String.valueOf(mSurveyQuestions.size())));
            }

            // Invalidated only after both state checks have read it.
            completedSurvey.invalidate();
        } else {
            mSections.add(addInformation(mDetailObject));
            mSections.add(addSurvey());
            mSections.add(addButtons(mDetailObject));

            setInitialTitle(mLocaler.getString(L.LABEL_SURVEY_QUESTION_INDEX, String.valueOf(mCurrentSurveyQuestionPosition+1), String.valueOf(mSurveyQuestions.size())));
        }

        return mSections;
    }

    protected QMWidgetSectionInterface addInformation(QMSurveySession detailObject) {
        // The section header shows the survey title, and the question text sits in a widget below
        // it.
        String sectionTitle = mSurvey.getTitle();

        mSurveyInformationSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, sectionTitle, "");
        mSurveyInformationSection.setCollapsible(false);

        // Queries the questions again and replaces the list that initData built; the answer map is
        // keyed by question id rather than by list object, so lookups still match.
        Cursor cursor = mSurveyQuestionDAO.getSurveyQuestionsBySurveyId(detailObject.getSurveyId());
        mSurveyQuestions = mSurveyQuestionDAO.convertToList(cursor);

        mCursorList.add(cursor);

        // A survey with no questions throws IndexOutOfBoundsException here, because position 0
        // does not exist.
        QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);

        // Kept in a field so updateQuestionTitle can rebind it when the user moves to another
        // question.
        mSurveyQuestionTitleWidget = new QMSimpleTextBlockWidget(mContext, mQMContext, mStyleSheet, surveyQuestion.getQuestion());

        mSurveyInformationSection.addWidget(mSurveyQuestionTitleWidget);

        return mSurveyInformationSection;
    }

    protected QMWidgetSectionInterface addSurvey() {

        mSurveysSection = new QMWidgetSection(mContext);

        QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);

        // The adapter wraps the same list objects stored in the map, so selections made through it
        // land directly in mSurveyAnswersBySurveyQuestion.
        ArrayList<QMSurveyAnswer> answersBySurveyQuestionId = mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId());

        mSurveyAnswersWidgetListAdapter = new SurveyAnswersWidgetListAdapter(mQuickEvent, mContext, 0, 0, answersBySurveyQuestionId, mStyleSheet, mSurveyAnswerSelectedActionListener, surveyQuestion, mDetailObject);

        // The list widget is created once; updateSurveySections later swaps only its adapter.
        mSurveyAnswersListWidget = new QMSurveysListWidget<QMSurveyAnswer>(mContext, mQMContext, mSurveyAnswersWidgetListAdapter, mStyleSheet, mLocaler);

        mSurveysSection.addWidget(mSurveyAnswersListWidget);

        return mSurveysSection;
    }

    protected QMWidgetSection addButtons(QMSurveySession detailObject) {

        // A local variable despite its prefix; the helper keeps no reference to this section, only
        // to the two buttons.
        QMWidgetSection mButtonsSection = new QMWidgetSection(mContext);

        mPreviousButtonWidget = new QMButtonWidget<String>(mContext,mQMContext, mStyleSheet,"");
        mNextButtonWidget = new QMButtonWidget<QMWidget>(mContext,mQMContext, mStyleSheet,mStyleSheet.getHeaderBarColor());

        QMHorizontalLayoutWidget horizontalLayout = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet);

        // The click actions are built against these button instances before their data mappers are
        // set.
        QMWidgetAction<QMWidget> previousButtonWidgetAction = getPreviousButtonWidgetAction(mPreviousButtonWidget);
        QMWidgetAction<QMWidget> nextSubmitButtonWidgetAction = getNextSubmitButtonWidgetAction(mNextButtonWidget);

        String previousTitle = mLocaler.getString(L.BUTTON_PREVIOUS);
        QMButtonWidgetDataMapper previousButtonWidgetDataMapper = new QMButtonWidgetDataMapper(previousTitle);
        mPreviousButtonWidget.setPrimary(false);
        mPreviousButtonWidget.setDataMapper(previousButtonWidgetDataMapper);
        mPreviousButtonWidget.setItemClick(previousButtonWidgetAction);

        // Previous is hidden on the first question; refreshButtons applies the same rule again
        // after each move.
        if((mCurrentSurveyQuestionPosition) == 0) {
            mPreviousButtonWidget.setEnabled(false);
            mPreviousButtonWidget.setVisible(View.GONE);
        }

        // A one-question survey shows Submit straight away, since position 0 plus one equals the
        // size of 1.
        String nextTitle = isLastQuestion() ?  mLocaler.getString(L.BUTTON_SUBMIT) :  mLocaler.getString(L.BUTTON_NEXT);
        QMButtonWidgetDataMapper nextButtonWidgetDataMapper = new QMButtonWidgetDataMapper(nextTitle);
        mNextButtonWidget.setDataMapper(nextButtonWidgetDataMapper);
        mNextButtonWidget.setItemClick(nextSubmitButtonWidgetAction);

        horizontalLayout.addWidget(mPreviousButtonWidget);
        horizontalLayout.addWidget(mNextButtonWidget);

        mButtonsSection.addWidget(horizontalLayout);

        return mButtonsSection;
    }

    protected void saveUserQuizScore() {
        // Grades every question from the stored responses and saves a percentage. A question
        // counts as correct when the number of comma-separated stored ids equals the number of
        // correct answers and every correct id is among them.
        double questionCount = mSurveyQuestions.size();
        double score = 0;
        String surveySessionId = mDetailObject.getSurveySessionId();
        String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();

        for(int position = 0; position < questionCount; position++) {
            QMSurveyQuestion question = mSurveyQuestions.get(position);

            String questionId = question.getSurveyQuestionId();
            QMSurveyUserResponse response = mSurveyResponseDAO.init(surveySessionId, questionId, userAttendeeId);
            // Starts true, so a question with no stored response (null from the DAO) still counts
            // as correct here.
            boolean isCorrect = true;

            if(response != null) {
                String answerSet = response.getSurveyAnswerSet();
                // String.split drops trailing empty strings, so a stored "a1,a2," yields two ids;
                // an empty set yields one empty id.
                String[] answers = answerSet.split(",");
                ArrayList<String> userAnswersList = new ArrayList<String>();

                for (int i = 0; i < answers.length; i++) {
                    String userAnswerId = answers[i];
                    userAnswersList.add(userAnswerId);
                }

                response.invalidate();

                Cursor cursor = mSurveyAnswerDAO.getCorrectSurveyAnswersByQuestionId(questionId);

                // Example: correct answers {a1, a2}. "a1,a2," gives 2 ids, both found, so the
                // question is correct. "a1," gives 1 id against 2 correct answers, so it is
                // incorrect, and so is "a1,a2,a3,".
                if (cursor.getCount() == answers.length) {

                    for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
                        String correctAnswerId = cursor.getString(0);
                        if (!userAnswersList.contains(correctAnswerId)) {
                            isCorrect = false;
                            break;
                        }
                    }
                } else {
                    isCorrect = false;
                }

                cursor.close();
            }

            if(isCorrect) {
                score++;
            }

        }

        // Example: 3 correct out of 4 questions gives 75.0. With zero questions, double division
        // gives NaN, which is what gets saved.
        double finalScore = (score/questionCount) * 100.00;

        mCompletedSurveyDAO.saveUserScore(surveySessionId, userAttendeeId, finalScore);
    }

    protected QMWidgetSection addPendingResult() {
        // Shows the survey title above a three-text widget whose middle and third lines hold the
        // localized pending label and message.
        mSurveyResultInfoSection = new QMWidgetSection(mContext);
        mSurveyResultInfoSection.setCollapsible(false);

        String sectionTitle = mSurvey.getTitle();
        QMSimpleTextBlockWidget title = new QMSimpleTextBlockWidget(mContext, mQMContext, mStyleSheet, sectionTitle);
        QMSimpleThreeTextBoldMiddleWidget  detailsWidget = new QMSimpleThreeTextBoldMiddleWidget (mContext, mQMContext, mStyleSheet);
        QMPresentationWidgetDataMapper detailsWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

        String pending = mLocaler.getString(L.LABEL_SCORE_PENDING);
        String pendingMessage = mLocaler.getString(L.LABEL_SCORE_PENDING_MESSAGE);

        detailsWidgetDataMapper.setTextView2Data(pending);
        detailsWidgetDataMapper.setTextView3Data(pendingMessage);
        detailsWidget.setDataMapper(detailsWidgetDataMapper);

        mSurveyResultInfoSection.addWidget(title);
        mSurveyResultInfoSection.addWidget(detailsWidget);

        return mSurveyResultInfoSection;
    }

    protected ArrayList<QMWidgetSection> addResultSections() {
        // Two sections: a summary with the title and the rounded score, then one row per answered
        // question with its text, a correct/incorrect label and the question's feedback.
        mSurveyResultInfoSection = new QMWidgetSection(mContext);
        mSurveyResultInfoSection.setCollapsible(false);

        mSurveyResultBodySection = new QMWidgetSection(mContext);
        mSurveyResultBodySection.setCollapsible(false);

        double questionCount = mSurveyQuestions.size();
        double score = 0;
        String surveySessionId = mDetailObject.getSurveySessionId();
        String userAttendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();

        // Uses the same count-and-contains rule as saveUserQuizScore, but a question with no
        // stored response gets no row and adds nothing to the score while still counting in the
        // denominator.
        for(int position = 0; position < questionCount; position++) {
            QMSurveyQuestion question = mSurveyQuestions.get(position);
            String questionId = question.getSurveyQuestionId();

            QMSurveyUserResponse response = mSurveyResponseDAO.init(surveySessionId, questionId, userAttendeeId);

            if(response != null) {
                String answerSet = response.getSurveyAnswerSet();
                String[] answers = answerSet.split(",");
                ArrayList<String> userAnswersList = new ArrayList<String>();
                boolean isCorrect = true;

                for (int i = 0; i < answers.length; i++) {
                    String userAnswerId = answers[i];
                    userAnswersList.add(userAnswerId);
                }

                response.invalidate();

                Cursor cursor = mSurveyAnswerDAO.getCorrectSurveyAnswersByQuestionId(questionId);

                if (cursor.getCount() == answers.length) {

                    for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
                        String correctAnswerId = cursor.getString(0);
                        if (!userAnswersList.contains(correctAnswerId)) {
                            isCorrect = false;
                            break;
                        }
                    }

                } else {
                    isCorrect = false;
                }

                // The cursor is closed for each question here, unlike the question cursors, which
                // are kept in mCursorList.
                cursor.close();

                QMSimpleThreeTextBoldMiddleWidget widget = new QMSimpleThreeTextBoldMiddleWidget(mContext, mQMContext, mStyleSheet);
                QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

                dataMapper.setTextView1Data(question.getQuestion());

                if(isCorrect) {
                    dataMapper.setTextView2Data(mLocaler.getString(L.LABEL_CORRECT));
                    score++;
                } else {
                    dataMapper.setTextView2Data(mLocaler.getString(L.LABEL_INCORRECT));
                }

                dataMapper.setTextView3Data(question.getFeedback());

                widget.setDataMapper(dataMapper);

                mSurveyResultBodySection.addWidget(widget);
            }
        }

        // Example: 4 questions, 3 answered, 2 of them correct gives 50.0.
        double finalScore = (score/questionCount) * 100.00;

        mResultTitleWidget = new QMSimpleTextBlockWidget(mContext, mQMContext, mStyleSheet, mSurvey.getTitle());
        mResultSubTitleWidget = new QMSimpleTextBlockWidget(mContext, mQMContext, mStyleSheet);

        QMWidgetStyle widgetStyle = new QMWidgetStyle();
        widgetStyle.setTextColor(mStyleSheet.getTitleColor());
        widgetStyle.setTextAlignment(Gravity.CENTER);
        // Centered title-colored text at size 18 for the "you scored" label that sits beside the
        // score.
        widgetStyle.setTextSize(18);

        QMPresentationWidgetDataMapper mResultSubTitleWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        mResultSubTitleWidgetDataMapper.setTextView1Data(mLocaler.getString(L.LABEL_YOU_SCORED));
        mResultSubTitleWidgetDataMapper.setTextView1Style(widgetStyle);

        mResultSubTitleWidget.setDataMapper(mResultSubTitleWidgetDataMapper);

        // Math.round on a double returns a long, which %d accepts; 66.67 renders as "67%".
        mResultScoreWidget = new QMSimpleTitleBlockWidget(mContext, mQMContext, mStyleSheet, String.format("%d%%", Math.round(finalScore)));

        QMHorizontalLayoutWidget horizontalLayout = new QMHorizontalLayoutWidget(mContext, mQMContext, mStyleSheet);

        horizontalLayout.addWidget(mResultSubTitleWidget);
        horizontalLayout.addWidget(mResultScoreWidget);

        mSurveyResultInfoSection.addWidget(mResultTitleWidget);
        mSurveyResultInfoSection.addWidget(horizontalLayout);

        ArrayList<QMWidgetSection> sectionArrayList = new ArrayList<QMWidgetSection>();
        sectionArrayList.add(mSurveyResultInfoSection);
        sectionArrayList.add(mSurveyResultBodySection);

        return sectionArrayList;
    }

    private void initializeDAOs() {
        // The component map entry is cast without a check; if the key is absent, get returns null
        // and the first getter call below throws.
        QMSurveysComponent surveysComponent = (QMSurveysComponent) mQuickEvent.getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
        mSurveyDAO = surveysComponent.getSurveyDAO();
        mSurveyQuestionDAO = surveysComponent.getSurveyQuestionDAO();
        mSurveyAnswerDAO = surveysComponent.getSurveyAnswerDAO();
        mSurveyResponseDAO = surveysComponent.getSurveyResponseDAO();
        mSurveyQuestionsSurveyDAO = surveysComponent.getSurveyQuestionsSurveyDAO();
        mCompletedSurveyDAO = surveysComponent.getCompletedSurveysDAO();
    }

    //region data
    void initData(QMSurveySession detailObject){
        // Every build starts at the first question, even when responses were stored earlier.
        mCurrentSurveyQuestionPosition = 0;

        Cursor cursor = mSurveyQuestionDAO.getSurveyQuestionsBySurveyId(detailObject.getSurveyId());
        mSurveyQuestions = mSurveyQuestionDAO.convertToList(cursor);

        mCursorList.add(cursor);

        ArrayList<QMSurveyAnswer> answers;
        for( QMSurveyQuestion question : mSurveyQuestions ){
            // An open-ended question gets one blank answer object whose response field carries the
            // typed text; it is tracked in mObjectList because it has no cursor.
            if(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(question.getType())){
                answers = new ArrayList<QMSurveyAnswer>();
                QMSurveyAnswer surveyAnswer = mSurveyAnswerDAO.init();
                answers.add(surveyAnswer);
                loadSavedSurveyResponses(question, answers);
                mObjectList.add(surveyAnswer);
            } else {
                // Choice questions load their answer rows by question id, and the cursor is kept
                // in the inherited cursor list.
                cursor = mSurveyAnswerDAO.getSurveyAnswerBySurveyQuestionId(question.getSurveyQuestionId());
                answers = mSurveyAnswerDAO.convertToList(cursor);
                // Stored selections are restored before the list is put in the map, so the first
                // draw already shows earlier choices.
                loadSavedSurveyResponses(question, answers);
                mCursorList.add(cursor);
            }
            mSurveyAnswersBySurveyQuestion.put(question.getSurveyQuestionId(), answers);
        }
    }
    //endregion

    //region Button Action
    protected QMWidgetAction<QMWidget> getPreviousButtonWidgetAction(QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget){

            @Override
            public void click(View v, QMWidget widget) {
                // On the first question the click does nothing.
                if(mCurrentSurveyQuestionPosition > 0){
                    try{
                        // Saving happens before the position changes, so the selections written
                        // belong to the question being left; if saving throws, the position stays
                        // where it was and the error is only logged.
                        saveSurveyAnswers();

                        mCurrentSurveyQuestionPosition--;
                        // The redraw, button refresh and title refresh all read the updated
                        // position, so they must come after the decrement.
                        updateSurveySections(mSurveyAnswersListWidget, mCurrentSurveyQuestionPosition);
                        refreshButtons();
                        refreshFragmentTitle();
                    }catch(Exception e){
                        QL.with(SurveyDetailsViewFragmentHelper.this.mQMContext, this).e("Exception during saving survey answers", e);
                    }
                }
            }
        };
    }

    protected QMWidgetAction<QMWidget> getNextSubmitButtonWidgetAction(QMWidget widget) {
        return new QMWidgetAction<QMWidget>(mContext, widget){
            @Override
            public void click(View v, QMWidget widget) throws Exception {
                try {
                    // Selections are saved even when the move is then refused, so partial choices
                    // persist.
                    saveSurveyAnswers();
                    // A required question with nothing answered stops here and the listener is
                    // told; on the last question a passing check submits instead of advancing.
                    if(canMoveNext()){
                        if(isLastQuestion()){
                            submitSurvey();
                        }else{
                            mCurrentSurveyQuestionPosition++;
                            updateSurveySections(mSurveyAnswersListWidget, mCurrentSurveyQuestionPosition);
                            refreshButtons();
                            refreshFragmentTitle();
                        }
                    }else{
                        mSubmitSurveySelectedActionListener.onNextMandatorySurveyQuestionUnAnswered();
                    }
                } catch (Exception e) {
                    // Any exception from saving, validation, navigation or submission is reported
                    // as an incomplete survey.
                    mSubmitSurveySelectedActionListener.onSubmitSurveyIncomplete();
                }
            }
        };
    }

    protected void refreshFragmentTitle() {
        // Same one-based format as the initial title, but applied directly to the fragment.
        setFragmentTitle(mLocaler.getString(L.LABEL_SURVEY_QUESTION_INDEX, String.valueOf(mCurrentSurveyQuestionPosition+1), String.valueOf(mSurveyQuestions.size())));
    }
    //endregion

    //region Survey section refresh
    protected void refreshSurveySection(int position){
        // Moves to the given position without saving the current selections or refreshing the
        // buttons.
        mCurrentSurveyQuestionPosition = position;
        updateSurveySections(mSurveyAnswersListWidget, mCurrentSurveyQuestionPosition);
    }

    /**
     * The parameters shadow the fields: the null check reads the passed widget, while the adapter
     * swap and draw use the field. Callers pass the field, so both refer to the same widget.
     */
    protected void updateSurveySections(QMSurveysListWidget<QMSurveyAnswer> mSurveyAnswersListWidget, int mCurrentSurveyQuestionPosition) {
        String sectionTitle = mSurvey.getTitle();
        // The header is reset to the survey title on each move, and only the title widget below it
        // changes per question.
        mSurveyInformationSection.setSectionTitle(sectionTitle);
        mSurveyInformationSection.refresh();

        if(mSurveyAnswersListWidget != null){
            QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);
            updateQuestionTitle(mSurveyQuestionTitleWidget, surveyQuestion.getQuestion());
            ArrayList<QMSurveyAnswer> answersBySurveyQuestionId = mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId());
            // A fresh adapter over the question's stored list shows the selections kept in the
            // map, so going back to a question shows what was picked before.
            mSurveyAnswersWidgetListAdapter = new SurveyAnswersWidgetListAdapter(mQuickEvent, mContext, 0, 0, answersBySurveyQuestionId, mStyleSheet, mSurveyAnswerSelectedActionListener, surveyQuestion, mDetailObject);
            this.mSurveyAnswersListWidget.setViewAdapter(mSurveyAnswersWidgetListAdapter);
            this.mSurveyAnswersListWidget.draw();

        }
    }

    protected void updateQuestionTitle(QMSimpleTextBlockWidget mSurveyQuestionTitleWidget, String questionTitle) {
        // The parameter shadows the field; a null widget is skipped, so no title update happens
        // before addInformation has run.
        if (mSurveyQuestionTitleWidget != null) {
            QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

            dataMapper.setTextView1Data(questionTitle);

            mSurveyQuestionTitleWidget.setDataMapper(dataMapper);
            // Re-renders the existing widget with the new mapper instead of creating another
            // widget.
            mSurveyQuestionTitleWidget.bindView(null);
        }
    }

    public QMSurveysListWidget<QMSurveyAnswer> getSurveyAnswersListWidget() {
        // Null until addSurvey runs, and it stays null on the pending and result layouts.
        return mSurveyAnswersListWidget;
    }
    //endregion

    protected void refreshButtons() {
        boolean buttonEnable = (mCurrentSurveyQuestionPosition) == 0 ? false : true;
        mPreviousButtonWidget.setEnabled(buttonEnable);

        // On the last question the forward button reads Submit, matching what
        // getNextSubmitButtonWidgetAction does when it is clicked there.
        if(isLastQuestion()){
            updateNextButtonTitle(mLocaler.getString(L.BUTTON_SUBMIT));
        }else{
            updateNextButtonTitle(mLocaler.getString(L.BUTTON_NEXT));
        }

        // Previous is hidden and disabled on the first question and shown on every other one.
        if((mCurrentSurveyQuestionPosition) == 0) {
            mPreviousButtonWidget.setEnabled(false);
            mPreviousButtonWidget.setVisible(View.GONE);
        }
        else {
            mPreviousButtonWidget.setEnabled(true);
            mPreviousButtonWidget.setVisible(View.VISIBLE);
        }
    }

    //region Helper methods
    protected void setFragmentTitle(String title){
        // Depends on the inherited mFragment having been set before any navigation.
        mFragment.setTitle(title);
    }

    protected void setInitialTitle(String title){
        // getWidgetSections records its title here for later retrieval through getInitialTitle,
        // while later changes go straight to the fragment through setFragmentTitle.
        mInitialTitle = title;
    }

    protected String getInitialTitle(){
        return mInitialTitle;
    }

    public void updateNextButtonTitle(String title){
        // Replaces the mapper and rebinds, so the label changes in place.
        QMButtonWidgetDataMapper mNextButtonDataMapper = new QMButtonWidgetDataMapper(title);
        mNextButtonWidget.setDataMapper(mNextButtonDataMapper);
        mNextButtonWidget.bindView(null);
    }
    //endregion

    //region Submit Survey
    public void submitSurvey() {
        // Without a listener nothing is submitted and no state changes.
        if(mSubmitSurveySelectedActionListener == null){
            return;
        }

        ArrayList<ArrayList<String>> answerDataList = null;

        try {
            // When a required question is incomplete, the listener hears onSubmitSurveyIncomplete
            // and answerDataList stays null, so the fragment is also asked to return to its
            // previous state.
            answerDataList = prepareSurvey();
        } catch (Exception e) {
            mSubmitSurveySelectedActionListener.onSubmitSurveyIncomplete();
        }

        // Null also comes back when no question at all was answered, and in that case the fragment
        // returns without the incomplete callback.
        if(answerDataList == null) {
            mFragment.requestReturnToPreviousState();
            return;
        }

        mSubmitSurveySelectedActionListener.onSubmitSurveySelected(answerDataList);
    }

    protected ArrayList<ArrayList<String>> prepareSurvey() throws Exception{
        // Builds one [questionId, value] pair per selected answer, or per open-ended text.
        // Example: Q1 with a1 and a3 selected and Q2 open-ended "Great" gives
        // [[Q1,a1],[Q1,a3],[Q2,Great]]. An unanswered question throws inside the loop; that
        // exception is rethrown only when the question is required.
        boolean isAtLeastOneAnswerSelected = false;
        int questionCount = mSurveyQuestions.size();
        ArrayList<ArrayList<String>> answerDataList = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < questionCount; i++) {
            QMSurveyQuestion question = mSurveyQuestions.get(i);
            String questionType = question.getType();
            String surveyQuestionId = question.getSurveyQuestionId();

            try {
                // A question with no map entry throws NullPointerException on size, which is
                // treated the same as an unanswered question.
                ArrayList<QMSurveyAnswer> answers = mSurveyAnswersBySurveyQuestion.get(question.getSurveyQuestionId());
                int answersCount = answers.size();

                if (questionType.equals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString())) {
                    // Open-ended text is read from the stored response rather than from the
                    // in-memory answer, because saveSurveyAnswers never writes open-ended
                    // questions.
                    QMSurveyUserResponse surveyUserResponse = mSurveyResponseDAO.init(mDetailObject.getSurveySessionId(), surveyQuestionId, mQuickEvent.getQMUserManager().getUserAttendeeId());
                    if(surveyUserResponse == null) {
                        throw new Exception("Question #" + (i + 1) + " is incomplete.");
                    }

                    ArrayList<String> answerData = new ArrayList<String>();
                    answerData.add(surveyQuestionId);

                    String surveyAnswerSet = surveyUserResponse.getSurveyAnswerSet();
                    surveyUserResponse.invalidate();

                    if(TextUtility.isEmpty(surveyAnswerSet)) {
                        throw new Exception("Question #" + (i + 1) + " is incomplete.");
                    }

                    answerData.add(surveyAnswerSet);
                    answerDataList.add(answerData);
                } else {
                    boolean answerSelected = false;
                    // Every selected answer adds its own pair, so a multi-select question can add
                    // several entries.
                    for (int j = 0; j < answersCount; j++) {
                        QMSurveyAnswer answer = answers.get(j);
                        if (answer.selected) {
                            ArrayList<String> answerData = new ArrayList<String>();
                            answerData.add(surveyQuestionId);
                            answerData.add(answer.getSurveyAnswerId());

                            answerDataList.add(answerData);

                            answerSelected = true;
                        }
                    }

                    if(!answerSelected) {
                        throw new Exception();
                    }
                }

                // Reached only when the question produced data without throwing; skipped optional
                // questions leave it unchanged.
                isAtLeastOneAnswerSelected = true;
            } catch(Exception e) {
                if(mSurveyQuestionsSurveyDAO.isRequired(surveyQuestionId, mDetailObject.getSurveyId())){
                    throw e;
                }
            }
        }

        if(!isAtLeastOneAnswerSelected){
            return null;
        }
        return answerDataList;
    }
    //endregion

    //region Save/restore survey answers
    private void loadSavedSurveyResponses(QMSurveyQuestion surveyQuestion, ArrayList<QMSurveyAnswer> answers){
        // Copies the stored response into the in-memory answers for one question; with no stored
        // response the answers keep their loaded defaults.
        final String surveyQuestionId = surveyQuestion.getSurveyQuestionId();
        final String surveySessionId = mDetailObject.getSurveySessionId();
        final String attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();

        QMSurveyUserResponse surveyUserResponse = mSurveyResponseDAO.init(surveySessionId, surveyQuestionId, attendeeId);
        if(surveyUserResponse == null) {
            return;
        }

        String strSurveyAnswers = surveyUserResponse.getSurveyAnswerSet();

        // Open-ended questions keep their text on the single answer object that initData created.
        if(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(surveyQuestion.getType())){
            QMSurveyAnswer answer = answers.get(0);
            answer.response = strSurveyAnswers;
            surveyUserResponse.invalidate();
            return;
        }
        // Example: a stored "a1,a3," splits into a1 and a3, and exactly those answers get
        // selected=true; the others are left unchanged.
        String selectedAnswers[] = strSurveyAnswers.split(",");
        surveyUserResponse.invalidate();
        ArrayList<String> selectedAnswersList = new ArrayList<String>();
        for(String selectedAnswer : selectedAnswers){
            selectedAnswersList.add(selectedAnswer);
        }
        for(QMSurveyAnswer answer : answers) {
            if (selectedAnswersList.contains(answer.getSurveyAnswerId())) {
                answer.selected = true;
            }
        }
    }

    private boolean saveSurveyAnswers() throws Exception {
        // Persists the current question's selections as comma-joined answer ids. Open-ended
        // questions return true without writing anything. The result is false on a save failure,
        // otherwise whether anything was selected.
        boolean isAtLeastOneAnswerSelected = false;
        QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);

        if(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(surveyQuestion.getType())){
            return true;
        }

        ArrayList<QMSurveyAnswer> answers = mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId());
        String surveyResponse = "";

        for (QMSurveyAnswer answer : answers) {
            if (answer.selected) {
                // Each id is followed by a comma, so a1 and a3 become "a1,a3,"; readers rely on
                // split dropping the trailing empty part.
                surveyResponse = surveyResponse + answer.getSurveyAnswerId() + ",";
                isAtLeastOneAnswerSelected = true;
            }
        }

        final String surveyQuestionId = surveyQuestion.getSurveyQuestionId();
        final String surveySessionId = mDetailObject.getSurveySessionId();
        final String attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();

        QMSurveyUserResponse surveyUserResponse = mSurveyResponseDAO.init(surveySessionId, surveyQuestionId, attendeeId);
        // With no stored record, a new one is created whose id is the session id concatenated with
        // the question id, e.g. "S1" and "Q2" give "S1Q2".
        if( !surveyUserResponse.exists() ){
            surveyUserResponse.invalidate();
            surveyUserResponse = mSurveyResponseDAO.init();
            surveyUserResponse.setSurveyResponseId(surveySessionId+surveyQuestionId);
            surveyUserResponse.setSurveySessionId(surveySessionId);
            surveyUserResponse.setSurveyId(mDetailObject.getSurveyId());
            surveyUserResponse.setSurveyQuestionId(surveyQuestionId);
            surveyUserResponse.setAttendeeId(attendeeId);
            surveyUserResponse.setIsActive(true);
        }

        // Written even when nothing is selected, so clearing every choice stores an empty set and
        // overwrites an earlier selection.
        surveyUserResponse.setSurveyAnswerSet(surveyResponse);
        try {
            surveyUserResponse.save();
            surveyUserResponse.invalidate();
        } catch (Exception e) {
            e.printStackTrace();

            surveyUserResponse.invalidate();

            return false;
        }

        // An empty answer set forces false, whatever the selected flags said.
        if(TextUtility.isEmpty(surveyResponse)){
            isAtLeastOneAnswerSelected = false;
        }

        return isAtLeastOneAnswerSelected;
    }
    //endregion

    public void clearMultipleSubmissionAnswers() throws Exception {
        // Runs only for sessions that allow multiple submissions and only once a completed record
        // with a non-empty id exists.
        String attendeeId = mQuickEvent.getQMUserManager().getUserAttendeeId();
        String surveySessionId = mDetailObject.getSurveySessionId();

        String completedSurveyId = mCompletedSurveyDAO.getCompletedSurveysWithSurveySessionId(mDetailObject.getSurveySessionId(), attendeeId).getCompletedSurveyId();

        if (mDetailObject.getMultipleSubmission() && !TextUtility.isEmpty(completedSurveyId)) {
            int count = mSurveyQuestions.size();

            // Blanks the stored answer set for every question, so the next run starts with no
            // stored selections; the in-memory answer objects are not reset here.
            for (int i = 0; i < count; i++) {
                String surveyQuestionId = mSurveyQuestions.get(i).getSurveyQuestionId();
                QMSurveyUserResponse response = mSurveyResponseDAO.init(surveySessionId, surveyQuestionId, attendeeId);
                response.setSurveyAnswerSet("");
                response.save();
            }
        }
    }

    //region Helper methods
    private boolean canMoveNext() {
        // Questions that are not required always pass. A required open-ended question needs a
        // stored, non-empty response, and a required choice question needs at least one selected
        // answer in memory.
        boolean canMoveNext = true;
        QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);
        String surveyQuestionId = surveyQuestion.getSurveyQuestionId();
        String surveyId = mDetailObject.getSurveyId();
        if(mSurveyQuestionsSurveyDAO.isRequired(surveyQuestionId, surveyId)){
            if(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(surveyQuestion.getType())){
                // The stored record is checked because the typed text is persisted outside
                // saveSurveyAnswers.
                QMSurveyUserResponse surveyUserResponse = mSurveyResponseDAO.init(mDetailObject.getSurveySessionId(), surveyQuestionId, mQuickEvent.getQMUserManager().getUserAttendeeId());
                if(surveyUserResponse == null) {
                    return false;
                }

                String surveyUserAnswerSet = surveyUserResponse.getSurveyAnswerSet();
                if(TextUtility.isEmpty(surveyUserAnswerSet)){
                    return false;
                }

                surveyUserResponse.invalidate();
            }else{
                ArrayList<QMSurveyAnswer> answers = mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId());
                boolean answerSelected = false;
                for( int i = 0; i < answers.size(); i++ ){
                    QMSurveyAnswer answer = answers.get(i);
                    if( answer.selected ){
                        canMoveNext = true;
                        answerSelected = true;
                        break;
                    }
                }
                if(!answerSelected){
                    canMoveNext = false;
                }
            }
        }
        return canMoveNext;
    }

    private boolean isLastQuestion(){
        // True when the position is the final index, e.g. position 4 of 5 questions; with no
        // questions it is false, since 1 never equals 0.
        boolean isLastQuestion = false;
        if((mCurrentSurveyQuestionPosition+1) == mSurveyQuestions.size() ){
            isLastQuestion = true;
        }
        return isLastQuestion;
    }
    //endregion

    public int getCurrentSurveyQuestionPosition() {
        // Zero-based, unlike the one-based number shown in the title.
        return mCurrentSurveyQuestionPosition;
    }

    public void onSurveyOpenEndedSync() {
        // Called after open-ended text has been stored: copies the stored text into the question's
        // single in-memory answer and redraws it. Choice questions are ignored, and any exception
        // is logged rather than thrown.
        QMSurveyQuestion surveyQuestion = mSurveyQuestions.get(mCurrentSurveyQuestionPosition);
        try {
            if(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString().equals(surveyQuestion.getType())) {
                QMSurveyUserResponse surveyUserResponse = mSurveyResponseDAO.init(mDetailObject.getSurveySessionId(), surveyQuestion.getSurveyQuestionId(), mQuickEvent.getQMUserManager().getUserAttendeeId());

                if(surveyUserResponse != null) {
                    ArrayList<QMSurveyAnswer> answers = mSurveyAnswersBySurveyQuestion.get(surveyQuestion.getSurveyQuestionId());
                    answers.get(0).response = surveyUserResponse.getSurveyAnswerSet();
                    refreshSurveySection(mCurrentSurveyQuestionPosition);
                }
            }
        } catch (Exception ex) {
            QL.with(mQMContext, this).e("Exception during updating open ended survey's answer widget", ex);
        }
    }
}
