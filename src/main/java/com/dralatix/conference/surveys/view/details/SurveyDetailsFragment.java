/*
 * Shows one survey session and runs its answer and submit flow, with most of the per-question work
 * delegated to SurveyDetailsViewFragmentHelper. initData loads the session by the "ID" argument,
 * reads the parent survey's type and builds the helper, so it has to run before the other handlers
 * that use the DAOs or the helper. Submitting shows a progress dialog and hands the answers to the
 * surveys component. Its callback records the result as a completed-survey row, may post
 * gamification events, shows a toast and then either refreshes a quiz or leaves a survey. A
 * broadcast receiver, active between onStart and onStop, and two event-bus subscriptions rebind or
 * refresh the screen when data changes elsewhere.
 */
package com.dralatix.conference.surveys.view.details;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMGameQuizLink;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.event.QMQuizSubmittedEvent;
import com.dralatix.conference.surveys.event.QMRefreshQuizResultPage;
import com.dralatix.conference.surveys.event.QMSurveyOpenEndedUpdatedEvent;
import com.dralatix.conference.surveys.event.QMSurveySubmittedEvent;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.list.QMSurveysListWidget;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Component DetailFragment to display details of a Survey for a
 * {@link SurveyDetailsFragmentActivity}
 * 
 */
public class SurveyDetailsFragment extends QMDetailsViewFragment
        implements SurveyAnswerSelectedActionListener, SubmitSurveySelectedActionListener {

    /**
     * {@link QMSurveySession} saved
     */
    protected QMSurveySession mSurveySession = null;
    /**
     * Defaults to Survey and is replaced in initData only when arguments exist; it decides both
     * the quiz-or-survey branch after a submit and which gamification event is posted.
     */
    private QMSurvey.SURVEY_TYPE mSurveyType = QMSurvey.SURVEY_TYPE.Survey;
    private SurveySessionDAO mSurveySessionDAO;
    private CompletedSurveyDAO mCompletedSurveyDAO;
    private SurveyDAO mSurveyDAO;
    /**
     * onActivityResult only handles results carrying this code; any other code is passed to the
     * superclass.
     */
    public static final int INTENT_OPEN_ENDED_REQUEST_CODE = 622;
    /**
     * Created lazily by getSurveyCacheCallbackBroadcastReceiver, so registerReceiver and
     * unregisterReceiver get the same instance.
     */
    private BroadcastReceiver mSurveyCacheCallbackReceiver;
    public static final String TAG = "com.dralatix.conference.surveys.view.details.SurveyDetailsFragment";
    private SurveyDetailsViewFragmentHelper mSurveyDetailFragmentHelper;
    /**
     * Kept from onSubmitSurveySelected until the submit callback runs, so the callback can dismiss
     * the same dialog it opened.
     */
    private QMProgressDialogFragment qmProgressDialogFragment;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // With no arguments, mSurveySession stays null and the type stays Survey.
        Bundle args = getArguments();
        // The DAOs must exist before the session and survey lookups just below.
        initializeDAOs();
        if (args != null) {
            // getLong returns 0 when the "ID" key is missing, so the lookup then runs with 0.
            long objId = args.getLong("ID");
            mDetailObject = mSurveySessionDAO.init(objId);
            mSurveySession = (QMSurveySession) mDetailObject;
            // The survey is loaded only to read its type, and is invalidated straight after
            // because nothing else from it is kept.
            QMSurvey survey = mSurveyDAO.init(mSurveySession.getSurveyId());
            mSurveyType = survey.getSurveyType();
            survey.invalidate();
        }

        // Any exception from building or attaching the helper is logged here; the null check below
        // then turns that failure into an IllegalArgumentException, so the fragment never carries
        // on without a helper.
        try {
            mSurveyDetailFragmentHelper = new SurveyDetailsViewFragmentHelper(getQMQuickEvent(), this, this);
            // The base class field is given the same instance, so superclass logic and this class
            // work on one helper.
            mDetailViewFragmentHelper = mSurveyDetailFragmentHelper;
            mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if(mSurveyDetailFragmentHelper == null){
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()+" must be provided by the "+QMComponent.class.getSimpleName());
        }
    }

    private void initializeDAOs() {
        mSurveySessionDAO = ((QMSurveysComponent) qmComponent)
                .getSurveySessionDAO();
        mCompletedSurveyDAO = ((QMSurveysComponent) qmComponent).getCompletedSurveysDAO();
        mSurveyDAO = ((QMSurveysComponent) qmComponent).getSurveyDAO();
    }

    @Override
    protected void onLoaderFinish(
            ArrayList<QMWidgetSectionInterface> freshSections) {
        super.onLoaderFinish(freshSections);
        // The title comes from the helper only after the loader has delivered fresh sections.
        setTitle(mSurveyDetailFragmentHelper.getInitialTitle());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the receiver is only active while the fragment
        // is started.
        registerBroadcastReceivers();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBroadcastReceivers();
    }

    @Override
    protected void registerBusStops() {
        // Registering this fragment is what lets the two @Subscribe methods at the end receive
        // events.
        QMEventBus.getInstance().register(this);
    }

    @Override
    protected void unregisterBusStops() {
        QMEventBus.getInstance().unregister(this);
    }

    protected void registerBroadcastReceivers() {
        // The action string has to match the one the broadcast sender uses exactly, or onReceive
        // never fires.
        IntentFilter surveysCacheCallbackFilter = new IntentFilter(
                "com.dralatix.conference.surveys.service.SurveyCallbackReceiver.UIUpdate");
        /**
         * register for survey initial caching and caching state according via
         * service
         */
        getActivity().registerReceiver(
                getSurveyCacheCallbackBroadcastReceiver(),
                surveysCacheCallbackFilter);
    }

    protected void unregisterBroadcastReceivers() {
        getActivity().unregisterReceiver(
                getSurveyCacheCallbackBroadcastReceiver());
    }

    protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver() {
        if (mSurveyCacheCallbackReceiver == null) {
            mSurveyCacheCallbackReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each broadcast schedules its own bindContents call 500 ms later, so two
                    // broadcasts close together cause two rebinds.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindContents();
                        }
                    }, 500);

                }
            };
        }
        return mSurveyCacheCallbackReceiver;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the DAOs if they are missing when the fragment resumes, so the submit path does
        // not hit null DAO fields.
        if (mSurveySessionDAO == null) {
            initializeDAOs();
        }
    }

    @Override
    public void onSurveyAnswerSelected() {

        // After an answer is picked, the answer list is redrawn so the selection shows; if the
        // helper has no answer widget, nothing is redrawn.
        QMSurveysListWidget<QMSurveyAnswer> answers = mSurveyDetailFragmentHelper
                .getSurveyAnswersListWidget();
        if (answers != null) {
            answers.draw();
        }

    }

    /**
     * A new callback is built for every submit, so message always starts empty and only holds text
     * from that submit's error.
     */
    private QMCallback<Boolean> updateUICallback() {
        return new QMCallback<Boolean>() {
            String message = "";

            @Override
            public void done(final Boolean success, final Exception error) {
                // done may be called off the main thread, so the dialog, the toasts and the
                // navigation are all posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.dismissProgressDialog(getChildFragmentManager(), qmProgressDialogFragment);

                        // success true with an error gives state pending and keeps the error text;
                        // success true with no error gives state sent and awards game points;
                        // success false only shows the connection toast and saves nothing.
                        if (success) {
                            QMSurveySession.SURVEY_STATE state = QMSurveySession.SURVEY_STATE.sent;
                            if(error != null){
                                state = QMSurveySession.SURVEY_STATE.pending;
                                message = error.getMessage();
                            }else{
                                submitGamePoints();
                            }
                            QMCompletedSurvey completedSurvey = null;
                            try {
                                // Reuses the completed-survey row for this session and attendee;
                                // if none exists, a new row is made whose id is the current time
                                // in milliseconds.
                                completedSurvey = mCompletedSurveyDAO.getCompletedSurveysWithSurveySessionId(mSurveySession.getSurveySessionId(), getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                                if (!completedSurvey.exists()) {
                                    completedSurvey.invalidate();
                                    completedSurvey = mCompletedSurveyDAO.init();
                                    completedSurvey.setCompletedSurveyId(DateTimeExtensions.getCurrentTimeMillis());
                                    completedSurvey.setSurveySessionId(mSurveySession.getSurveySessionId());
                                    completedSurvey.setAttendeeId(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
                                }
                                // The state is written by enum name, so a later resubmit of a
                                // pending row overwrites it with sent.
                                completedSurvey.setState(state.name());
                                completedSurvey.save();
                                // For sessions that allow more than one submission, the stored
                                // answers are cleared so the form can be filled again.
                                if (mSurveySession.getMultipleSubmission()) {
                                    mSurveyDetailFragmentHelper.clearMultipleSubmissionAnswers();
                                }
                                reportAnalyticsWithName(QMSurveysComponent.getComponentName(), "sent:primary", getAnalyticsParams());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (completedSurvey != null) {
                                    completedSurvey.invalidate();
                                }
                            }
                            // If getMessage returned null or "", TextUtils.isEmpty is true and the
                            // survey-complete label is shown even though the row was saved as
                            // pending.
                            if (TextUtils.isEmpty(message)) {
                                ActivityUtility.showSmartToastMessage(getActivity(),
                                        localer.getString(L.LABEL_SURVEY_COMPLETE));
                            } else {
                                String toastMessage = message;
                                try {
                                    // L.valueOf checks whether the message names an L constant; if
                                    // it does, its localized text is shown. If it throws, the
                                    // connection-error label is used instead. Otherwise, with an
                                    // error of "timeout", valueOf throws and the user sees the
                                    // connection-error label.
                                    L.valueOf(message);
                                    toastMessage = localer.getString(message);
                                } catch (Exception e) {
                                    if (error != null) {
                                        toastMessage = localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE);
                                    }
                                }
                                ActivityUtility.showSmartToastMessage(getActivity(),
                                        toastMessage);
                            }
                            // A quiz saves the user's score and refreshes to show its result,
                            // while a plain survey returns to the previous screen.
                            if (mSurveyType == QMSurvey.SURVEY_TYPE.Quiz) {
                                mSurveyDetailFragmentHelper.saveUserQuizScore();
                                refresh();
                            } else {
                                requestReturnToPreviousState();
                            }
                        } else {

                            ActivityUtility.showShortToastMessage(getActivity(), localer.getString(L.ALERT_CONNECTION_ERROR_MESSAGE));
                        }
                    }

                });
            }
        };
    }

    /**
     * Only acts when a gamification component is registered. A Survey posts a survey event if the
     * survey game activity exists; a Quiz posts a quiz event only if the quiz activity and a quiz
     * link for this object both exist.
     */
    private void submitGamePoints() {
        HashMap<String, QMComponent> components = (HashMap<String, QMComponent>) qmQuickEvent.getQMComponentsByKey();
        if (components.containsKey(QMGamificationComponent.getComponentKey())) {
            GameCenterDAO gameCenterDAO = ((QMGamificationComponent) components.get(QMGamificationComponent.getComponentKey())).getGameCenterDAO();
            QMGameActivity gameActivity = gameCenterDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.allSurvey.name(), true);
            QMGameActivity quizActivity = gameCenterDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.quiz.name(), true);

            // mDetailObject is the survey session, so both events carry the session's object id,
            // not the survey id.
            String surveyObjectId = mDetailObject.getObjectId();
            QMSurvey.SURVEY_TYPE surveyType = mSurveyType;
            if (gameActivity.exists() && surveyType.equals(QMSurvey.SURVEY_TYPE.Survey)) {
                QMSurveySubmittedEvent qmSurveySubmittedEvent = new QMSurveySubmittedEvent(surveyObjectId);
                QMEventBus.getInstance().post(qmSurveySubmittedEvent);
            } else if (quizActivity.exists() && surveyType.equals(QMSurvey.SURVEY_TYPE.Quiz)) {
                QMGameQuizLink quizLink = gameCenterDAO.initQuizLink(surveyObjectId, true);
                if (quizLink.exists()) {
                    QMQuizSubmittedEvent quizSubmittedEvent = new QMQuizSubmittedEvent(surveyObjectId);
                    QMEventBus.getInstance().post(quizSubmittedEvent);
                }
                quizLink.invalidate();
            }
            // Both game activities are invalidated whichever branch ran, including when neither
            // posted.
            quizActivity.invalidate();
            gameActivity.invalidate();
        }
    }

    // ==========Incomplete Survey Flows =============================//

    @Override
    public void onSubmitSurveyIncomplete() {
        // Display alert asking the user to answer all questions.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Not cancelable, so the user has to press OK, and that button only closes the dialog.
        builder.setMessage(
                localer.getString(L.ALERT_SURVEY_ANSWER_ALL_QUESTIONS_MESSAGE))
                .setCancelable(false)
                .setTitle(localer.getString(L.ALERT_ALERT_TITLE))
                .setPositiveButton(
                        localer.getString(L.BUTTON_OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onNextMandatorySurveyQuestionUnAnswered() {
        // Display alert that a required question is still unanswered.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Same blocking dialog as above, but without a title.
        builder.setMessage(
                localer.getString(L.ALERT_SURVEY_REQUIRED_QUESTION_MESSAGE))
                .setCancelable(false)
                .setPositiveButton(
                        localer.getString(L.BUTTON_OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    // ======== submit survey session to server =================//

    @Override
    public void onSubmitSurveySelected(ArrayList<ArrayList<String>> answerIds) {
        // The dialog is shown before submitting and is dismissed in updateUICallback, whether the
        // submit succeeds or fails.
        qmProgressDialogFragment = ActivityUtility.showProgressDialog(
                getChildFragmentManager(),
                getQMQuickEvent().getLocaler().getString(
                        L.ALERT_SENDING));

        ((QMSurveysComponent)qmQuickEvent.getQMComponentsByKey().get(QMSurveysComponent.getComponentKey())).submitSurvey(updateUICallback(), mSurveySession.getSurveySessionId(), answerIds,
                null);
    }



    // ======= Activity Title Updates ==============//

    protected void setTitle(String title) {
        setActivityTitle(title);
    }

    /* OPEN ENDED QUESTIONS */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are ignored. The current question position is saved before the
        // helper reloads the session data and is then used to refresh that section, so the user
        // stays on the same question after editing an open-ended answer.
        if (requestCode == INTENT_OPEN_ENDED_REQUEST_CODE) {
            int currentPosition = mSurveyDetailFragmentHelper
                    .getCurrentSurveyQuestionPosition();
            mSurveyDetailFragmentHelper.initData(mSurveySession);
            mSurveyDetailFragmentHelper.refreshSurveySection(currentPosition);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When user edits their overall open ended response we need to update the
     * screen
     *
     * @param qmSurveyOpenEndedUpdatedEvent event for open ended question update
     */
    @Subscribe
    public void onSurveyOpenEndedSync(QMSurveyOpenEndedUpdatedEvent qmSurveyOpenEndedUpdatedEvent) {
        // Delegates to the helper, which updates the shown open-ended response.
        mSurveyDetailFragmentHelper.onSurveyOpenEndedSync();
    }

    @Subscribe
    public void onRefreshQuizResultPage(QMRefreshQuizResultPage qmRefreshQuizResultPage) {
        // Triggers the same refresh that runs after a quiz submit, to update the result page.
        refresh();
    }


    /**
     * Sets the component that initializeDAOs casts to QMSurveysComponent, so it must be called
     * before initData runs.
     */
    protected void prepareUnitTestData(QMSurveysComponent component) {
        qmComponent = component;
    }
}
