/*
 * Runs off the main thread after a cached submitSurvey request reports its send status, reading
 * the cached JSON parameters, attendee id, app id and retry status from the bundle. It resolves
 * the event for the app id, loading it when the multi-event manager does not hold it. It then
 * confirms that the survey session and its survey exist before touching the attendee's
 * completed-survey record. The DAOs come from the package-private create methods and the manager
 * from getMultiEventManager, so each can be overridden by a subclass in the same package. After a
 * successful send, submitGamePoints posts gamification events on the shared event bus.
 */
package com.dralatix.conference.surveys.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dralatix.application.QMApplication;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.event.QMGamificationToastEvent;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMGameQuizLink;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAOImpl;
import com.dralatix.conference.surveys.event.QMQuizSubmittedEvent;
import com.dralatix.conference.surveys.event.QMRefreshQuizResultPage;
import com.dralatix.conference.surveys.event.QMSurveySubmittedEvent;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMGlobalsXMLParser;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.webservice.WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS;
import com.dralatix.quickstart.localization.L;

import java.util.HashMap;

import org.json.JSONArray;

/*
 * Handles the result of a cached survey submit: updates the state of the
 * QMCompletedSurvey according to the send status and, on success, notifies
 * the UI and the gamification component.
 */
class HandleCacheSubmitSurveySuccessAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Supplied by SurveyCallbackReceiver, which fetches it from the app component on each
     * broadcast.
     */
    private final QMMultiEventManager mMultiEventManager;
    private Context mContext;
    private Bundle mBundle;
    private QMDatabaseManager mDatabaseManager;

    static final String TAG = HandleCacheSubmitSurveySuccessAsyncTask.class.getName();

    public HandleCacheSubmitSurveySuccessAsyncTask(Context context,
                                                   Bundle bundle, QMMultiEventManager mgr) {
        super();
        mContext = context;
        mBundle = bundle;
        mMultiEventManager = mgr;
    }

    QMMultiEventManager getMultiEventManager() {
        return mMultiEventManager;
    }

    QMGlobalsXMLParser createQMGlobalsXMLParser(QMContext qmcontext) {
        return new QMGlobalsXMLParser(mContext, qmcontext);
    }

    QMApplication getApplication() {
        return (QMApplication) mContext.getApplicationContext();
    }

    /**
     * Each DAO is built from the resolved event's context, locale manager and database manager, so
     * it works on that event's databases even when the event is not the current one.
     */
    SurveySessionDAO createSurveySessionDAO(QMQuickEvent event) {
        return new SurveySessionDAOImpl(mContext.getApplicationContext(),
                event.getQMContext(),
                event.getQMEventLocaleManager(),
                event.getDatabaseManager(),
                event);
    }

    SurveyDAO createSurveyDAO(QMQuickEvent event) {
        return new SurveyDAOImpl(mContext.getApplicationContext(),
                event.getQMContext(),
                event.getQMEventLocaleManager(),
                event.getDatabaseManager(),
                event);
    }

    CompletedSurveyDAO createCompletedSurveyDAO(QMQuickEvent event) {
        return new CompletedSurveyDAOImpl(event.getQMContext(),
                event.getQMEventLocaleManager(),
                event.getDatabaseManager());
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            // The cached params must be JSON array text and the retry status must name a
            // WEBSERVICE_CACHE_SEND_STATUS constant; a missing or malformed value throws into the
            // catch below before any record is touched.
            String cached_params = mBundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_CACHED_PARAMS);
            String attendeeId = mBundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_ATTENDEE_ID);
            String appId = mBundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_APP_ID);
            WEBSERVICE_CACHE_SEND_STATUS result = WEBSERVICE_CACHE_SEND_STATUS.valueOf(mBundle.getString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS));

            JSONArray array = new JSONArray(cached_params);

            // The second element of the cached parameter array is read as the survey session id.
            String surveySessionId = array.getString(1);

            QMMultiEventManager multiEventManager = getMultiEventManager();
            // Checked before any loading so that, at the end, the databases of a non-current event
            // can be closed again.
            boolean isCurrentEvent = multiEventManager.getCurrentQuickEvent().getAppId().equals(appId);
            QMContext qmcontext = new QMContext(appId);

            QMQuickEvent quickEvent = multiEventManager.getQuickEvent(appId);
            if (quickEvent == null) {
                // Events the manager does not hold yet are loaded with a context built from the
                // app id; if this still yields null, the task only logs an error.
                quickEvent = mMultiEventManager.loadQuickEvent(mContext, qmcontext);
            }

            if (quickEvent == null) {
                QL.with(qmcontext, TAG).e(String.format(
                        "Could not update the cached survey submit because the QuickEvent could not be found or created. %s", appId));
            } else {

                SurveySessionDAO surveySessionDAO = createSurveySessionDAO(quickEvent);

                QMSurveySession surveySession = surveySessionDAO.init(surveySessionId, appId);

                // A missing session or survey ends the task early with a warning, and the
                // completed-survey record is never loaded in that case.
                if (!surveySession.exists()) {
                    QL.with(qmcontext, this).w("Could not find SurveySession with Id " + surveySessionId);
                    surveySession.invalidate();
                    return null;
                }

                // Only the survey id is needed here, so the session is released at once;
                // submitGamePoints loads it again.
                String surveyId = surveySession.getSurveyId();
                surveySession.invalidate();

                SurveyDAO surveyDAO = createSurveyDAO(quickEvent);
                QMSurvey survey = surveyDAO.init(surveyId);
                if (!survey.exists()) {
                    QL.with(qmcontext, this).w("Could not find Survey with Id " + surveyId);
                    survey.invalidate();
                    return null;
                }
                survey.invalidate();

                CompletedSurveyDAO completedSurveyDAO = createCompletedSurveyDAO(quickEvent);

                // The record is keyed by session id and attendee id; when none exists, no state
                // change, broadcast or game event happens.
                QMCompletedSurvey completedSurvey = completedSurveyDAO.init(surveySessionId, attendeeId);

                if (completedSurvey.exists()) {
                    // A successful status marks the record sent, saves it, broadcasts
                    // UI_UPDATE_KEY and posts game events. fail_but_will_retry_again marks it
                    // pending and saves it, and any other status calls inActivate on the record.
                    if (WEBSERVICE_CACHE_SEND_STATUS.successful.equals(result)) {

                        completedSurvey.setState(QMSurveySession.SURVEY_STATE.sent.name());
                        completedSurvey.save(appId);

                        Intent uiUpdateIntent = new Intent(SurveyCallbackReceiver.UI_UPDATE_KEY);
                        // The save comes first, so anything that reloads the record on
                        // UI_UPDATE_KEY sees the sent state.
                        mContext.sendBroadcast(uiUpdateIntent);
                        submitGamePoints(quickEvent, surveySessionDAO, surveyDAO, surveySessionId, appId, surveyId);

                    } else {

                        if (WEBSERVICE_CACHE_SEND_STATUS.fail_but_will_retry_again.equals(result)) {
                            completedSurvey.setState(QMSurveySession.SURVEY_STATE.pending.name());
                            completedSurvey.save(appId);

                        } else {
                            completedSurvey.inActivate();
                        }
                    }
                }

                // Released on every path that reaches here, including when the record did not
                // exist.
                completedSurvey.invalidate();

                // Events other than the current one get their databases closed again
                if (!isCurrentEvent) {
                    QMDBContext dbContext = new QMDBContext(appId, "");
                    quickEvent.getDatabaseManager().closeDBsForContext(dbContext);
                }
            }

        } catch (Exception e) {
            // Any failure, from a bad bundle value to a DAO error, is logged and swallowed so the
            // task ends quietly; state saved before the failure stays saved.
            Log.e(TAG, "Error occurred while trying to handle a successful survey submit.", e);
        }

        return null;
    }

    /**
     * Acts only when the event has a gamification component. A Survey-type survey posts
     * QMSurveySubmittedEvent and a completion toast if the allSurvey game activity exists. A Quiz
     * posts QMQuizSubmittedEvent only when a quiz link exists for the session, then the toast and
     * a quiz result refresh, if the quiz activity exists. Any other case posts nothing.
     */
    private void submitGamePoints(QMQuickEvent quickEvent,
                                  SurveySessionDAO mSurveySessionDAO,
                                  SurveyDAO mSurveyDAO,
                                  String mSurveySessionId,
                                  String mAppId,
                                  String mSurveyId) {

        QMSurveySession surveySession = mSurveySessionDAO.init(mSurveySessionId, mAppId);
        QMSurvey survey = mSurveyDAO.init(mSurveyId);

        // Without a gamification component, the method only releases the session and survey it
        // loaded.
        HashMap<String, QMComponent> componentHashMap = (HashMap<String, QMComponent>) quickEvent.getQMComponentsByKey();
        if (componentHashMap.containsKey(QMGamificationComponent.getComponentKey())) {
            QMGamificationComponent gamificationComponent = (QMGamificationComponent) componentHashMap.get(QMGamificationComponent.getComponentKey());
            GameCenterDAO mGameDAO = gamificationComponent.getGameCenterDAO();

            QMGameActivity allSurveyGame = mGameDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.allSurvey.name(), true);
            QMGameActivity quizGame = mGameDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.quiz.name(), true);

            // Posted events carry the session's object id, not its surveySessionId column.
            String surveySessionId = surveySession.getObjectId();
            QMSurvey.SURVEY_TYPE surveyType = survey.getSurveyType();

            if (allSurveyGame.exists() && surveyType.equals(QMSurvey.SURVEY_TYPE.Survey)) {
                QMSurveySubmittedEvent event = new QMSurveySubmittedEvent(surveySessionId);
                QMEventBus.getInstance().post(event);

                QMGamificationToastEvent tEvent = new QMGamificationToastEvent(quickEvent.getLocaler().getString(L.LABEL_SURVEY_COMPLETE));
                QMEventBus.getInstance().post(tEvent);

            } else if (quizGame.exists() && surveyType.equals(QMSurvey.SURVEY_TYPE.Quiz)) {
                // The quiz link decides only whether QMQuizSubmittedEvent is posted; the toast and
                // the refresh are posted once the quiz activity exists.
                QMGameQuizLink quizLink = mGameDAO.initQuizLink(surveySessionId, true);

                if (quizLink.exists()) {
                    QMQuizSubmittedEvent event = new QMQuizSubmittedEvent(surveySessionId);
                    QMEventBus.getInstance().post(event);
                }

                QMGamificationToastEvent tEvent = new QMGamificationToastEvent(quickEvent.getLocaler().getString(L.LABEL_SURVEY_COMPLETE));
                QMEventBus.getInstance().post(tEvent);

                QMEventBus.getInstance().post(new QMRefreshQuizResultPage());
                quizLink.invalidate();
            }
            quizGame.invalidate();
            allSurveyGame.invalidate();
        }

        surveySession.invalidate();
        survey.invalidate();

    }
}
