/*
 * Shows one survey session as a row with the expiry time, the survey title, the question count and
 * a badge for the user's progress. setDataMapper loads the survey through the DAOs and works out
 * the session state for the signed-in attendee. From that state it chooses the badge and whether a
 * tap opens the survey. When the surveys component needs login, a tap goes through the log-on
 * screen first. Details then open only for quizzes or for sessions the user has not completed.
 * Survey and completed-survey records loaded here are invalidated once they have been read.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class QMSurveySessionWidget extends QMStandardRowWidget<QMSurveySession> {

    /**
     * Source of the user manager, the selected language and the component map, all read at bind or
     * click time.
     */
    private final QMQuickEvent mQMQuickEvent;
    private final SurveyDAO mSurveyDAO;
    private CompletedSurveyDAO mCompletedSurveyDAO;
    private SurveyQuestionsSurveyDAO mSurveyQuestionsSurveyDAO;
    private Localer mLocaler;


    public QMSurveySessionWidget(Context context,
                                 QMContext qmContext,
                                 QMStyleSheet qStyleSheet,
                                 QPicQMContext qPicQMContext,
                                 QMSurveySession qmObject,
                                 SurveyDAO surveyDAO,
                                 CompletedSurveyDAO completedSurveyDAO,
                                 SurveyQuestionsSurveyDAO surveyQuestionsSurveyDAO,
                                 Localer localer,
                                 QMQuickEvent qmQuickEvent) {
        super(context, qmContext, qStyleSheet, qPicQMContext, qmObject);
        this.mSurveyDAO = surveyDAO;
        this.mCompletedSurveyDAO = completedSurveyDAO;
        this.mSurveyQuestionsSurveyDAO = surveyQuestionsSurveyDAO;
        this.mLocaler = localer;
        this.mQMQuickEvent = qmQuickEvent;
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_session_widget;
    }


    @Override
    public void setDataMapper() {
        // Loads the survey for this session; it is invalidated at the end of the method once its
        // title, id and quiz flag have been read.
        QMSurvey survey = mSurveyDAO.init(mQMObject.getSurveyId());

        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<QMSurveySession>(mStyleSheet);

        String endTime = mQMObject.getEndTime();
        try {
            // The end time must match the yyyy-MM-dd HH:mm:ss pattern; a value that fails to parse
            // is only logged, and the expiry row is left unset.
            Date endDate = DateTimeExtensions.parseFormattedDate(endTime, "yyyy-MM-dd HH:mm:ss");
            dataMapper.setTextView1Data(mLocaler.getString(
                    L.LABEL_EXPIRES,
                    DateTimeExtensions.formatLocaleDateTime(
                            mContext,
                            endDate.getTime() / 1000,
                            DateFormat.MEDIUM,
                            mQMQuickEvent.getQMEventLocaleManager().getSelectedLanguage(),
                            false)));
        } catch (ParseException e) {
            QL.with(qmContext, this).w(QMSurveySessionWidget.class.getName() + ": Unable to parse datetime: " + endTime);
        }

        dataMapper.setTextView2Data(survey.getTitle());
        // The count text uses the singular or plural label chosen in
        // getSurveyQuestionCountRowText.
        dataMapper.setTextView3Data(getSurveyQuestionCountRowText(mSurveyQuestionsSurveyDAO.getNumberOfQuestionsBySurveyId(survey.getSurveyId())));
        String userAttendeeId = mQMQuickEvent.getQMUserManager().getUserAttendeeId();
        // The state is computed for the signed-in attendee, so the same session can show
        // differently for each user.
        QMSurveySession.SURVEY_STATE surveyState = mQMObject.getState(null, mSurveyDAO, mCompletedSurveyDAO, userAttendeeId);
        if(QMSurveySession.SURVEY_STATE.sent.equals(surveyState)) {
            // A sent quiz shows the user's score rounded to a whole percent, so 87.6 becomes
            // "88%", and a negative score shows an empty badge; it stays tappable because quizzes
            // open even when completed.
            if(survey.isQuiz()) {
                QMCompletedSurvey completedSurvey = mCompletedSurveyDAO.getCompletedSurveysWithSurveySessionId(mQMObject.getSurveySessionId(), userAttendeeId);
                if (completedSurvey.getScore() >= 0) {
                    dataMapper.setBadgeText(String.format("%d%%", Math.round(completedSurvey.getScore())));
                } else {
                    dataMapper.setBadgeText("");
                }
                completedSurvey.invalidate();
                setItemClick(getItemClickListener(mQMObject));
            } else {
                // A sent survey that is not a quiz only shows the done label, and no click is set
                // for it here.
                dataMapper.setBadgeText(mLocaler.getString(L.BUTTON_DONE));
            }
        } else if(QMSurveySession.SURVEY_STATE.pending.equals(surveyState)) {
            // A pending session is tappable only if it is a quiz or allows several submissions.
            if(survey.isQuiz() || mQMObject.getMultipleSubmission()) {
                setItemClick(getItemClickListener(mQMObject));
            }
            dataMapper.setBadgeText(mLocaler.getString(L.LABEL_PENDING));
        } else {
            // Any other state leaves the row tappable.
            setItemClick(getItemClickListener(mQMObject));
        }

        // Comes after the branches above, which may have set an item click for this state.
        bindWidgetActionListener();
        survey.invalidate();
        setDataMapper(dataMapper);
    }

    private String getSurveyQuestionCountRowText(int questionsCount) {
        // Exactly one question takes the singular label; 0, 2 or more take the plural label.
        String questionsCountText = (questionsCount != 1)
                ? mLocaler.getString(L.LABEL_SURVEY_QUESTIONS_COUNT, String.valueOf(questionsCount))
                : mLocaler.getString(L.LABEL_SURVEY_QUESTION_COUNT, String.valueOf(questionsCount));
        return questionsCountText;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Hides the right action view once the base bind, including setDataMapper, has run.
        mRightActionView.setVisibility(View.GONE);
    }

    @Override
    public void styleView() {
        super.styleView();
        Resources res = mContext.getResources();
        TextUtility.setViewVisibility(mRightActionView, View.VISIBLE);
        TextUtility.setTextGravity(textView1, Gravity.START | Gravity.LEFT);
        TextUtility.setTextColor(textView1, mStyleSheet.getBodyTextColor());
        TextUtility.setTextSize(textView1, res.getInteger(R.integer.subtitle_text_size));

        TextUtility.setTextGravity(textView2, Gravity.START | Gravity.LEFT);
        TextUtility.setTextColor(textView2, mStyleSheet.getTitleColor());
        TextUtility.setTextTypeFace(textView2, Typeface.BOLD);
        TextUtility.setTextSize(textView2, res.getInteger(R.integer.normal_text_size));

        TextUtility.setTextTypeFace(textView3, Typeface.ITALIC);
        TextUtility.setTextColor(textView3, mStyleSheet.getBodyTextColor());
        TextUtility.setTextColor(rightTextView, mStyleSheet.getSubtitleColor());
        TextUtility.setTextSize(rightTextView, res.getInteger(R.integer.normal_text_size));

        // Sets fixed padding in pixels on the text column: 3 left, 2 top, 2 right and 0 bottom.
        textViewsLayout.setPadding(3,2,2,0);
    }

    public QMWidgetAction<QMSurveySession> getItemClickListener(QMSurveySession item) {
        return new QMWidgetAction<QMSurveySession>(mContext, item) {
            @Override
            public void click(View view, final QMSurveySession surveySession) {
                // Looks up the surveys component by its key in the event's component map at click
                // time.
                final QMSurveysComponent detailComponent = (QMSurveysComponent) mQMQuickEvent.getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());

                // When login is required, the log-on screen gets a ResultReceiver under
                // "loginCallback". Once that receiver gets a result, whatever its code, the survey
                // opens if allowed. With a null handler, onReceiveResult runs on the thread that
                // sends the result.
                if(detailComponent.isLoginRequired()) {
                    Intent intent = mQMQuickEvent.getQMUserManager().getLogOnView();
                    intent.putExtra("loginCallback", new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            startSurveyDetailIfAvailable(detailComponent, surveySession);
                        }
                    });
                    QMSurveySessionWidget.this.mContext.startActivity(intent);
                } else {
                    startSurveyDetailIfAvailable(detailComponent, surveySession);
                }

            }
        };
    }

    private void startSurveyDetailIfAvailable(QMSurveysComponent detailComponent, QMSurveySession surveySession) {
        QMSurvey survey = mSurveyDAO.init(surveySession.getSurveyId());
        // Details open when the user has not completed the session, or always for a quiz; a
        // completed survey that is not a quiz does nothing.
        if(!surveySession.isCompleted("", mSurveyDAO, mCompletedSurveyDAO, this.mQMQuickEvent.getQMUserManager().getUserAttendeeId()) ||
                survey.isQuiz()) {
            detailComponent.showDetails(mContext, surveySession);
        }
        // Released once its quiz flag has been read.
        survey.invalidate();
    }

    @Override
    protected void setTextData(TextView textView, CharSequence text) {
        TextUtility.setText(textView, text);
    }
}
