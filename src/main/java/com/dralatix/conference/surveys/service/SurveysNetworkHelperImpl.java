/*
 * Sends survey submissions to the server and pulls the attendee's survey results back into the
 * local survey tables. submitSurvey posts an RPC call whose body carries the auth token, the
 * survey JSON and the unselected answer ids, and getUpdateSurveysCallback reports the outcome.
 * syncSurveys sends a REST GET with the stored last-update timestamp. Its callback parses the JSON
 * array, marks each known session as sent and saves the answers per question. Only when every
 * session was known and nothing threw does it advance the timestamp from the Last-Modified header.
 * Both requests build a fresh NetworkContext from getCurrentContext.
 */
package com.dralatix.conference.surveys.service;

import android.text.TextUtils;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyResponseDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.model.QMCompletedSurvey;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveysNetworkHelperImpl extends ComponentNetworkRESTHelper implements SurveysNetworkHelper {

    /**
     * Constant names are used verbatim as the RPC method name, both for the URL and inside the
     * request body, so renaming a constant changes which method is requested.
     */
    protected enum SURVEY_RPC_METHOD_NAMES {
        submitSurvey
    }

    private CompletedSurveyDAO mCompletedSurveyDAO;
    private SurveyResponseDAO mSurveyResponseDAO;
    private SurveySessionDAO mSurveySessionDAO;
    NetworkManagerInterface networkManager;
    /**
     * Key under which the last-update timestamp is stored, set to the component name; syncSurveys
     * reads it and updateLastServerUpdateTimestamp reads and writes it.
     */
    private String lastServerUpdateType;

    private LastServerUpdateDAO mLastServerUpdateDAO;

    public SurveysNetworkHelperImpl(QMQuickEvent qmQuickEvent, NetworkManagerInterface networkManager, QMSurveysComponent surveysComponent, LastServerUpdateDAO lastServerUpdateDAO) {
        super(qmQuickEvent, surveysComponent);
        mCompletedSurveyDAO = surveysComponent.getCompletedSurveysDAO();
        this.networkManager = networkManager;
        this.mLastServerUpdateDAO = lastServerUpdateDAO;
        this.mSurveySessionDAO = surveysComponent.getSurveySessionDAO();
        this.lastServerUpdateType = QMSurveysComponent.getComponentName();
        this.mSurveyResponseDAO = surveysComponent.getSurveyResponseDAO();
    }

    @Override
    public void submitSurvey(QMCallback<Boolean> callback, String surveyJSON, ArrayList<ArrayList<String>> arrayOfUnselectedAnswerIds, QMCallback<Integer> surveyResultsParsingComplete) {

        // The callback is built before the request so that success, a cached-request error and a
        // real failure all reach the caller's callback.
        NetworkCompletionCallback done = getUpdateSurveysCallback(callback);

        String url = mQuickEvent.getRPCUrl(SURVEY_RPC_METHOD_NAMES.submitSurvey.name());

        // Arguments are positional in the order of the add calls (token, survey JSON, unselected
        // answer ids), so reordering them changes the request.
        QPJsonRequestBody qpJsonRequestBody = new QPJsonRequestBody.Builder(SURVEY_RPC_METHOD_NAMES.submitSurvey.name())
                .add(mUserManager.getUserAuthenticationToken())
                .redact()
                .add(surveyJSON)
                .add(arrayOfUnselectedAnswerIds)
                .build();

        networkManager.callRPCMethodName(url, getCurrentContext(), qpJsonRequestBody, getBaseQPHeaders(), done);
    }

    @Override
    public void syncSurveys(QMCallback<Boolean> callback) {
        NetworkRESTCompletionCallback done = syncSurveysCallback(callback);

        NetworkContext networkContext = getCurrentContext();
        // getCurrentContext sets cacheRequired to true, so it is turned off here for this GET,
        // while submitSurvey keeps it on.
        networkContext.cacheRequired = false;

        String baseUrl = getFullComponentRESTURL();
        String resource = getRESTComponentPath();

        String userAttendeeId = mUserManager.getUserAttendeeId();
        // Stored per attendee and component, in seconds as written by
        // updateLastServerUpdateTimestamp; whatever the DAO returns when nothing is stored is sent
        // as is.
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(userAttendeeId, lastServerUpdateType, null);

        Map<String, String> queryMap = new HashMap<String, String>();
        // Sent as the timestamp query parameter in that same seconds unit, e.g. a stored
        // 1700000000 becomes timestamp=1700000000.
        queryMap.put("timestamp", String.valueOf(lastServerUpdate));

        // GET with no body to the component base URL plus the survey-results path;
        // syncSurveysCallback handles the reply.
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseUrl, resource, networkContext, null, getBaseQPHeaders(), queryMap, done);
    }

    /**
     * Wraps the caller's callback for submitSurvey. The base callback's done runs first and
     * reports whether it handled the error itself; if it did, the caller's callback is not called
     * and false is returned.
     */
    public NetworkCompletionCallback getUpdateSurveysCallback(final QMCallback<Boolean> callback){
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String bodyString, NetworkManagerException managerException) {
                boolean errorHandled = super.done(headers, bodyString, managerException);
                boolean requestSucceeded = managerException == null;
                boolean returnValue = false;

                if(requestSucceeded) {
                    if(callback != null) {
                        callback.done(true, null);
                    }

                    returnValue = true;
                } else if(!errorHandled) {
                    // An error whose message equals the name of L.ALERT_MESSAGE_CACHED is reported
                    // as success with the exception attached, and true is returned.
                    if(TextUtils.equals(L.ALERT_MESSAGE_CACHED.name(), managerException.getErrorMessage())) {
                        if(callback != null) {
                            callback.done(true, managerException);
                        }

                        returnValue = true;
                    } else {
                        // Any other unhandled error reports false together with the exception.
                        if(callback != null) {
                            callback.done(false, managerException);
                        }

                        returnValue = false;
                    }
                }

                return returnValue;
            }
        };
    }

    /**
     * Builds the callback that turns a sync reply into local rows. It returns true only when a
     * caller callback was given and parsing threw nothing; both a handled and an unhandled network
     * error return false.
     */
    protected NetworkRESTCompletionCallback syncSurveysCallback(final QMCallback<Boolean> callback) {
        NetworkRESTCompletionCallback done = new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String s, QPRESTRequestResponse response, NetworkManagerException exception) {
                boolean returnValue = false;
                boolean requestSucceeded = false;
                Exception caughtException = null;

                boolean errorHandled = super.done(s, response, exception);

                // An error the base class did not handle goes straight to the caller; a handled
                // error falls through both branches and just returns false.
                if(exception != null && !errorHandled) {
                    if(callback != null) {
                        callback.done(false, exception);
                    }
                } else if(exception == null) {
                    try {
                        // The body must be a JSON array of survey results; anything else throws
                        // and is reported through caughtException.
                        JSONArray responseArray = new JSONArray(s);
                        // Starts true and is cleared when any result names a session not stored
                        // locally; the loop still processes the remaining results, so their
                        // answers are saved but the timestamp is not advanced.
                        requestSucceeded = true;
                        for(int itemIndex = 0; itemIndex < responseArray.length(); itemIndex++) {
                            JSONObject surveyResult = responseArray.getJSONObject(itemIndex);
                            String surveySessionId = surveyResult.getString("surveySessionId");
                            String surveyId = surveyResult.getString("surveyId");
                            QMSurveySession surveySession = mSurveySessionDAO.init(surveySessionId);
                            // For a known session a completed-survey row is reused if one exists
                            // for this session and attendee, otherwise a new one is created;
                            // either way it is marked sent and saved.
                            if(surveySession.exists()) {
                                QMCompletedSurvey completedSurvey = mCompletedSurveyDAO.init(surveySessionId, mQuickEvent.getQMUserManager().getUserAttendeeId());
                                if(!completedSurvey.exists()){
                                    completedSurvey.invalidate();
                                    completedSurvey = mCompletedSurveyDAO.init();
                                }
                                // The id is the current time in milliseconds, so a reused row also
                                // gets a new id on every sync.
                                completedSurvey.setCompletedSurveyId(DateTimeExtensions.getCurrentTimeMillis());
                                completedSurvey.setSurveySessionId(surveySessionId);
                                completedSurvey.setAttendeeId(mQuickEvent.getQMUserManager().getUserAttendeeId());
                                completedSurvey.setState(QMSurveySession.SURVEY_STATE.sent.name());
                                completedSurvey.save();
                                completedSurvey.invalidate();
                            } else {
                                requestSucceeded = false;
                            }
                            // Released for known and unknown sessions alike before the answers are
                            // read.
                            surveySession.invalidate();

                            // Maps question id to a comma-joined list of answer ids, or to the
                            // free-text answer when no answer id is present. Example: rows q1/a1
                            // then q1/a2 give q1 -> "a2,a1", and a row for q2 with answer id
                            // "null" and answer "Yes" gives q2 -> "Yes".
                            HashMap<String, String> questionAnswerMap = new HashMap<>();
                            JSONArray questions = surveyResult.getJSONArray("questions");
                            for(int i = 0; i < questions.length(); i++) {
                                JSONObject question = questions.getJSONObject(i);
                                String questionId = question.getString("surveyQuestionId");
                                String questionAnswer = question.getString("answer");
                                String questionAnswerId = question.getString("surveyAnswerId");
                                // The literal string "null" is treated the same as an empty answer
                                // id.
                                if(!TextUtility.isEmpty(questionAnswerId) && !"null".equalsIgnoreCase(questionAnswerId)) {
                                    String previouslyStoredAnswerId = questionAnswerMap.get(questionId);
                                    if(previouslyStoredAnswerId != null) {
                                        questionAnswerId += ("," + previouslyStoredAnswerId);
                                    }
                                    questionAnswerMap.put(questionId, questionAnswerId);
                                } else if(!TextUtility.isEmpty(questionAnswer)) {
                                    questionAnswerMap.put(questionId, questionAnswer);
                                }
                            }
                            // Answers are saved even when the session is not known locally.
                            mSurveyResponseDAO.saveSurveyResponse(mUserManager.getUserAttendeeId(), surveySessionId, surveyId, questionAnswerMap);
                        }

                        // The timestamp moves forward only if every result matched a stored
                        // session and nothing threw; otherwise the next sync sends the old value
                        // again.
                        if(requestSucceeded) {
                            updateLastServerUpdateTimestamp(response);
                        }
                    } catch(Exception e) {
                        caughtException = e;
                        requestSucceeded = false;
                    }

                    if(callback != null){
                        // The status text is only logged at debug level and does not affect the
                        // result.
                        String status = caughtException == null ? "Parsing the survey body from QP was successful: " + requestSucceeded : "Exception: " + caughtException.getMessage();
                        callback.done(requestSucceeded, caughtException);
                        QL.with(mQuickEvent.getQMContext(), this).d(status);
                        returnValue = (caughtException == null);
                    }
                }

                return returnValue;
            }
        };

        return done;
    }

    /**
     * Converts the HTTP Last-Modified header, in the form day-name, day month year time zone, to
     * seconds since the epoch and stores it for this attendee. Without the header the stored value
     * is written back unchanged. A header that does not match the pattern throws ParseException to
     * the caller.
     */
    protected void updateLastServerUpdateTimestamp(QPRESTRequestResponse requestResponse) throws ParseException {
        String lastModified = requestResponse.getResponseHeaders().get("Last-Modified");
        String userAttendeeId = mUserManager.getUserAttendeeId();
        long currentLastServerUpdateTimestamp = mLastServerUpdateDAO.getLastServerUpdate(userAttendeeId, lastServerUpdateType, null);
        long updateAsLong = currentLastServerUpdateTimestamp;
        if(!TextUtility.isEmpty(lastModified)) {
            Date newUpdate = DateTimeExtensions.parseFormattedDate(lastModified, "EEE',' dd MMM yyyy HH:mm:ss z");
            // Integer division truncates, e.g. 1500 ms becomes 1 s.
            updateAsLong = newUpdate.getTime()/1000;     //convert time to seconds
        }
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, updateAsLong);
    }

    /**
     * Each call returns a new context carrying the app id, the attendee id, the callback receiver
     * key and caching turned on, so a caller can change its fields without affecting other
     * requests.
     */
    private NetworkContext getCurrentContext() {
        NetworkContext networkContext = new NetworkContext();
        networkContext.setAppId(mQuickEvent.getAppId());
        networkContext.attendeeId = mUserManager.getUserAttendeeId();
        networkContext.callbackKey = "com.dralatix.callback.SurveyCallbackReceiver";
        networkContext.cacheRequired = true;
        return networkContext;
    }

    /**
     * Replaces the event used for URLs, the app id and logging in later calls.
     */
    public void setQMQuickEvent(QMQuickEvent qmQuickEvent) {
        mQuickEvent = qmQuickEvent;
    }

    /**
     * Replaces the user manager whose attendee id and token later requests use.
     */
    public void setUserManager(QMUserManager userManager) {
        mUserManager = userManager;
    }

    @Override
    public String getRESTComponentPath() {
        return "survey-results";
    }
}
