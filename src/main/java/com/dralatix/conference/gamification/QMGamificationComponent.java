/*
 * Connects the game center feature to the rest of the app: it builds the game center screen,
 * records user actions from other features as game activities, and reports the results. setup
 * creates the DAO and registers on the event bus; onPostSetup then builds the network helper from
 * that DAO, so setup must run first; tearDown unregisters. Each bus handler below turns an event
 * from another feature into a submitGameActivity call, which goes to the network only when the DAO
 * finds a matching activity. Results come back through a callback that posts a toast event or a
 * failure event on the bus. Instruction keys are also mapped to icon names, component keys and
 * visibility checks against the configured components.
 */
package com.dralatix.conference.gamification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.community.QMCommunityComponent;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.event.ContactExchangeSubmissionSuccessEvent;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.event.QMDocumentAddedEvent;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.exhibitors.category.QMCategorizedExhibitorsComponent;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.event.QMGalleryOnPhotoUploadedEvent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.dao.GameCenterDAOImpl;
import com.dralatix.conference.gamification.event.QMGameActivityCallbackFailEvent;
import com.dralatix.conference.gamification.event.QMGameActivitySubmitEvent;
import com.dralatix.conference.gamification.event.QMGamificationToastEvent;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.model.QMLeaderboardAttendee;
import com.dralatix.conference.gamification.service.GamificationNetworkHelper;
import com.dralatix.conference.gamification.service.GamificationNetworkHelperImpl;
import com.dralatix.conference.gamification.view.GameCenterViewPagerActivity;
import com.dralatix.conference.gamification.view.GameCenterViewPagerFragment;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingCalledSendMessageEvent;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.myexhibitors.QMMyExhibitorsComponent;
import com.dralatix.conference.myexhibitors.event.QMExhibitorAddedToMyExhibitorsEvent;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.event.QMNoteAddedToMyNotesEvent;
import com.dralatix.conference.myschedule.QMMyScheduleComponent;
import com.dralatix.conference.myschedule.event.QMMyScheduleDidAddEventToMyScheduleEvent;
import com.dralatix.conference.sessioncheckin.QMSessionCheckInComponent;
import com.dralatix.conference.sessioncheckin.event.SessionCheckInSubmissionSuccessEvent;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.event.QMQuizSubmittedEvent;
import com.dralatix.conference.surveys.event.QMSurveySubmittedEvent;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference.twitter.event.TwitterOnTweetSentEvent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class QMGamificationComponent extends QMComponentBase {

    /**
     * Also stands in as the target of check-in instructions, both in componentsToCheck and in
     * getGameInstructionComponentKey.
     */
    private static final String COMPONENT_KEY = "gamification";
    private static final String COMPONENT_NAME = "Game Center";

    /**
     * Null until onPostSetup or setNetworkHelper runs; submitGameActivity and both leaderboard
     * methods dereference it.
     */
    private GamificationNetworkHelper mNetworkHelper;
    /**
     * Created in setup and handed to the network helper in onPostSetup, so both share one DAO
     * instance.
     */
    private GameCenterDAO mGameCenterDAO;
    /**
     * Reset to 0 by setup; this class only stores it for callers through the getter and setter.
     */
    private int mGameCenterIndex;

    /**
     * Compared by name() against plain strings in the lookup methods and used via name() as the
     * keys of componentsToCheck, so renaming a constant changes the strings callers must pass.
     */
    public static enum GAME_INSTRUCTION_KEY {
        allSurvey,
        checkIn,
        contactExchange,
        message,
        myBriefcase,
        myExhibitor,
        myNote,
        mySchedule,
        photo,
        quiz,
        sessionAttendance,
        tweet;
    }

    /**
     * Constant names are returned as icon resource names by getGameInstructionIconResource; the
     * pairing with instruction keys is made by that method's explicit branches, not by ordinal, so
     * reordering either enum does not change results.
     */
    private enum GAME_INSTRUCTION_ICON_NAME {
        icon_small_surveys,
        icon_small_qrcode,
        icon_small_contactexchange,
        icon_small_message,
        icon_small_documents,
        icon_small_exhibitors,
        icon_small_notes,
        icon_small_schedule,
        icon_small_photos,
        icon_small_quiz,
        icon_small_sessionattendance,
        icon_small_twitter
    }

    /**
     * Maps an instruction key name to the component keys that make it visible:
     * isGameInstructionVisible shows it if any listed component passes isGameComponentConfigured.
     * Built once at class load. The component sets here are not the same as those returned by
     * getGameInstructionComponentKey; for example myBriefcase checks the my-documents component
     * here but points to the documents component there.
     */
    private static HashMap<String, ArrayList<String>> componentsToCheck = new HashMap<String, ArrayList<String>>() {
        {
            put(GAME_INSTRUCTION_KEY.allSurvey.name(), new ArrayList<String>() {{
                add(QMSurveysComponent.getComponentKey());
            }});

            put(GAME_INSTRUCTION_KEY.checkIn.name(), new ArrayList<String>() {{
                // Check-in uses this component's own key, so the instruction shows whenever the
                // game center itself is configured.
                add(QMGamificationComponent.getComponentKey());
            }});

            put(GAME_INSTRUCTION_KEY.contactExchange.name(), new ArrayList<String>() {{
                add(QMContactExchangeComponent.getComponentKey());
            }});

            put(GAME_INSTRUCTION_KEY.message.name(), new ArrayList<String>() {{
                add(QMMessagingComponent.getComponentKey());
            }});

            put(GAME_INSTRUCTION_KEY.myBriefcase.name(), new ArrayList<String>() {{
                add(QMMyDocumentsComponent.getComponentKey());
            }});

            put(GAME_INSTRUCTION_KEY.myExhibitor.name(), new ArrayList<String>() {{
                add(QMMyExhibitorsComponent.getComponentKey());
            }});

            put(GAME_INSTRUCTION_KEY.myNote.name(), new ArrayList<String>() {{
                add(QMMyNotesComponent.getComponentKey());
            }});

            put(GAME_INSTRUCTION_KEY.mySchedule.name(), new ArrayList<String>() {{
                add(QMMyScheduleComponent.getComponentKey());
            }});

            put(GAME_INSTRUCTION_KEY.photo.name(), new ArrayList<String>() {{
                add(QMGalleryComponent.getComponentKey());
            }});

            put(GAME_INSTRUCTION_KEY.quiz.name(), new ArrayList<String>() {{
                add(QMSurveysComponent.getComponentKey());
            }});

            put(GAME_INSTRUCTION_KEY.sessionAttendance.name(), new ArrayList<String>() {{
                add(QMSessionCheckInComponent.getComponentKey());
            }});

            put(GAME_INSTRUCTION_KEY.tweet.name(), new ArrayList<String>() {{
                add(QMTwitterComponent.getComponentKey());
                // Two entries, so tweet instructions show if Twitter is configured directly or if
                // the community component is configured with a Twitter item inside it.
                add(QMCommunityComponent.getComponentKey());
            }});
        }
    };

    public QMGamificationComponent(Context context,
            QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // The activity receives this component's id and the event's app id as extras under these
        // two string keys.
        Intent i = new Intent(context, GameCenterViewPagerActivity.class);
        i.putExtra("component_id", getComponentId());
        i.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return i;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        // The incoming extras are replaced by the base class's prepared bundle before the fragment
        // is built from it.
        extras = prepareBundle(extras);
        return GameCenterViewPagerFragment.newInstance(extras);
    }

    /**
     * Always null, as is getDetailIntent, so callers must cope with there being no detail screen.
     */
    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        //No designed detail view
        return null;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        Intent intent = null;

        //No designed detail view

        return intent;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Always null: the game center offers no search screen.
        Intent intent = null;

        return intent;
    }

    @Override
    public void setup(Context context) {
        // Everything the DAO needs comes from the quick event, so this must run before
        // onPostSetup, which reads mGameCenterDAO.
        final QMContext qmContext = getQMQuickEvent().getQMContext();
        final QMLocaleManager qmEventLocaleManager = getQMQuickEvent().getQMEventLocaleManager();
        mGameCenterDAO = new GameCenterDAOImpl(qmContext, qmEventLocaleManager, getDatabaseManager());
        mGameCenterIndex = 0;
        // From here until tearDown, the @Subscribe handlers below receive bus events and start
        // submissions.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // Uses the DAO created in setup; replacing or skipping setup would leave the helper with a
        // null DAO.
        mNetworkHelper = new GamificationNetworkHelperImpl(getQMQuickEvent(), mGameCenterDAO, getQuickEventComponent().getNetworkManager());
    }

    @Override
    public void tearDown() {
        // Pairs with the register call in setup; without it the handlers would keep firing for
        // this instance.
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w(
                "Refresh is currently unsupported for the Gamification Component.");
    }

    /**
     * Only logs a warning; the callback is never invoked.
     */
    @Override
    public void refresh(QMCallback qmCallback) {
        QL.with(getQMQuickEvent().getQMContext(), this).w(
                "Refresh is currently unsupported for the Gamification Component.");
    }

    /**
     * Returns the icon resource name for an instruction key, or an empty string for an unknown
     * key. A null key also gives the empty string, since equals is called on the constant's name.
     * Example: "photo" gives "icon_small_photos".
     */
    public String getGameInstructionIconResource(String game_instruction_key) {
        String resourceName = "";
        if (GAME_INSTRUCTION_KEY.allSurvey.name().equals(game_instruction_key)) {
            resourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_surveys.name();
        } else if (GAME_INSTRUCTION_KEY.checkIn.name().equals(game_instruction_key)) {
            resourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_qrcode.name();
        } else if (GAME_INSTRUCTION_KEY.contactExchange.name().equals(game_instruction_key)) {
            resourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_contactexchange.name();
        } else if (GAME_INSTRUCTION_KEY.message.name().equals(game_instruction_key)) {
            resourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_message.name();
        } else if (GAME_INSTRUCTION_KEY.myBriefcase.name().equals(game_instruction_key)) {
            resourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_documents.name();
        } else if (GAME_INSTRUCTION_KEY.myExhibitor.name().equals(game_instruction_key)) {
            resourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_exhibitors.name();
        } else if (GAME_INSTRUCTION_KEY.myNote.name().equals(game_instruction_key)) {
            resourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_notes.name();
        } else if (GAME_INSTRUCTION_KEY.mySchedule.name().equals(game_instruction_key)) {
            resourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_schedule.name();
        } else if (GAME_INSTRUCTION_KEY.photo.name().equals(game_instruction_key)) {
            resourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_photos.name();
        } else if (GAME_INSTRUCTION_KEY.quiz.name().equals(game_instruction_key)) {
            resourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_quiz.name();
        } else if (GAME_INSTRUCTION_KEY.sessionAttendance.name().equals(game_instruction_key)) {
            resourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_sessionattendance.name();
        } else if (GAME_INSTRUCTION_KEY.tweet.name().equals(game_instruction_key)) {
            resourceName = GAME_INSTRUCTION_ICON_NAME.icon_small_twitter.name();
        } else {
            //No image
        }

        return resourceName;
    }

    public GameCenterDAO getGameCenterDAO() {
        return mGameCenterDAO;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setGameCenterIndex(int i) {
        mGameCenterIndex = i;
    }

    public int getGameCenterIndex() {
        return mGameCenterIndex;
    }

    /**
     * Returns the key of the component an instruction points to, or an empty string for an unknown
     * or null key. myNote and mySchedule both resolve to the events component, and tweet resolves
     * to Twitter only, even though visibility also accepts the community component.
     */
    public static String getGameInstructionComponentKey(String game_instruction_key) {
        String gameInstructionComponentKey = "";
        if (GAME_INSTRUCTION_KEY.allSurvey.name().equals(game_instruction_key)) {
            gameInstructionComponentKey = QMSurveysComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.checkIn.name().equals(game_instruction_key)) {
            gameInstructionComponentKey = getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.contactExchange.name().equals(game_instruction_key)) {
            gameInstructionComponentKey = QMContactExchangeComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.message.name().equals(game_instruction_key)) {
            gameInstructionComponentKey = QMMessagingComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.myBriefcase.name().equals(game_instruction_key)) {
            gameInstructionComponentKey = QMDocumentsComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.myExhibitor.name().equals(game_instruction_key)) {
            gameInstructionComponentKey = QMCategorizedExhibitorsComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.myNote.name().equals(game_instruction_key)) {
            gameInstructionComponentKey = QMEventsComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.mySchedule.name().equals(game_instruction_key)) {
            gameInstructionComponentKey = QMEventsComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.photo.name().equals(game_instruction_key)) {
            gameInstructionComponentKey = QMGalleryComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.quiz.name().equals(game_instruction_key)) {
            gameInstructionComponentKey = QMSurveysComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.sessionAttendance.name().equals(game_instruction_key)) {
            gameInstructionComponentKey = QMSessionCheckInComponent.getComponentKey();
        } else if (GAME_INSTRUCTION_KEY.tweet.name().equals(game_instruction_key)) {
            gameInstructionComponentKey = QMTwitterComponent.getComponentKey();
        } else {
            //No key found
        }

        return gameInstructionComponentKey;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    /**
     * Looks up the named activity through the DAO and submits it only if that record exists. A
     * null callback is replaced with the default toast and failure callback. objectIdentifier may
     * be null; most handlers below pass null.
     */
    public void submitGameActivity(
            QMBundleCallback<Boolean> callback, String activityName, String objectIdentifier) {
        QMGameActivity gameActivity = getGameCenterDAO().initGameActivity(activityName, true);

        // An activity the DAO does not know is dropped without a network call and without notice
        // to the caller.
        if (gameActivity.exists()) {
            if (callback == null) {
                callback = getSubmitGameActivityCallback();
            }
            mNetworkHelper.submitGameActivity(callback, activityName, objectIdentifier);
        }
        // Runs on both paths, so the looked-up record is invalidated whether or not anything was
        // submitted.
        gameActivity.invalidate();
    }

    /**
     * Both leaderboard calls pass straight to the network helper and need onPostSetup to have run.
     */
    public void getGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback) {
        mNetworkHelper.getGameLeaderboard(callback);
    }

    public void searchGameLeaderboard(QMBundleCallback<ArrayList<QMLeaderboardAttendee>> callback, String searchTerm) {
        mNetworkHelper.searchGameLeaderboard(callback, searchTerm);
    }

    @Override
    public boolean isLoginRequired() {
        // Login is required exactly when no user is logged in, so the result flips with the user's
        // login state.
        return !getQMQuickEvent().getQMUserManager().getUserLoggedIn();
    }

    /**
     * On success, posts a toast event if the response text is not blank. On error, posts a failure
     * event and logs only when result is true and the exception message equals the name of
     * ALERT_MESSAGE_CACHED; any other error is ignored.
     */
    public QMBundleCallback<Boolean> getSubmitGameActivityCallback() {
        return new QMBundleCallback<Boolean>() {
            @Override
            public void done(Boolean result, Bundle bundle,
                    Exception e) {
                if (e == null) {
                    String toastString = getCallbackResponseString(bundle);
                    // The trimmed check also rejects whitespace-only text, so "   " produces no
                    // toast.
                    if (!TextUtils.isEmpty(toastString) && !TextUtils.isEmpty(toastString.trim())) {
                        postEventSuccess(toastString);
                    }
                } else {
                    String message = e.getMessage();
                    // TextUtils.equals accepts a null message and returns false for it, so errors
                    // without a message take no action.
                    if (result && TextUtils.equals(message, L.ALERT_MESSAGE_CACHED.name())) {
                        postEventFail();
                        QL.with(getQMQuickEvent().getQMContext(), this).e("Game submit: ", e);
                    }
                }
            }
        };
    }

    /**
     * The toast text goes to bus subscribers as an event; this class does not show it itself.
     */
    protected void postEventSuccess(String toastMessage) {
        QMGamificationToastEvent event = new QMGamificationToastEvent(toastMessage);
        QMEventBus.getInstance().post(event);
    }

    protected void postEventFail() {
        // The event carries the localization constant's name, not resolved display text.
        final String message = L.ALERT_NO_CONNECTION_GAME_MESSAGE.name();
        QMGameActivityCallbackFailEvent event = new QMGameActivityCallbackFailEvent(message);
        QMEventBus.getInstance().post(event);
    }

    /**
     * Joins header and response with a space when both are non-blank; for example header "Great!"
     * and response "+10 points" give "Great! +10 points". A non-blank header alone is returned by
     * itself. Otherwise the response is returned as stored, which may be null or blank. The bundle
     * must be non-null.
     */
    public String getCallbackResponseString(Bundle bundle) {
        String response = bundle.getString("gameResponseText");
        String header = bundle.getString("gameResponseHeaderText");
        //header + response text
        if(!TextUtils.isEmpty(header) && !TextUtils.isEmpty(header.trim()) && !TextUtils.isEmpty(response) && !TextUtils.isEmpty(response.trim())) {
            response = header + " " + response;
        } else if(!TextUtils.isEmpty(header) && !TextUtils.isEmpty(header.trim())) {
            response = header;
        }
        return response;
    }

    /**
     * Each handler passes a null callback so submitGameActivity uses the default one, and maps its
     * event to an activity type name from the network helper's enum.
     */
    @Subscribe
    public void onContactExchangeGameActivityComplete(
            ContactExchangeSubmissionSuccessEvent contactExchangeSubmissionSuccessEvent) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.contactExchange.name(), null);
    }

    @Subscribe
    public void onDocumentGameActivityComplete(QMDocumentAddedEvent qmDocumentAddedEvent) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.myBriefcase.name(), null);
    }

    @Subscribe
    public void onExhibitorGameActivityComplete(
            QMExhibitorAddedToMyExhibitorsEvent qmExhibitorAddedToMyExhibitorsEvent) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.myExhibitor.name(), null);
    }

    @Subscribe
    public void onGeneralGameActivityComplete(QMGameActivitySubmitEvent qmGameActivitySubmitEvent) {
        // The only handler that passes a null activity name and takes its object id from the
        // event, so the DAO lookup receives null as the name.
        submitGameActivity(null, null, qmGameActivitySubmitEvent.getGameObjectId());
    }

    @Subscribe
    public void onMessageGameActivityComplete(
            QMMessagingCalledSendMessageEvent qmMessagingCalledSendMessageEvent) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.message.name(), null);
    }

    @Subscribe
    public void onNoteGameActivityComplete(QMNoteAddedToMyNotesEvent qmNoteAddedToMyNotesEvent) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.myNote.name(), null);
    }

    @Subscribe
    public void onPhotoGameActivityComplete(QMGalleryOnPhotoUploadedEvent qmGalleryOnPhotoUploadedEvent) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.photo.name(), null);
    }

    @Subscribe
    public void onQuizGameActivityComplete(QMQuizSubmittedEvent qmQuizSubmittedEvent) {
        // Quizzes and surveys are the only typed activities sent with an object id, namely the
        // survey id from the event.
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.quiz.name(), qmQuizSubmittedEvent.getSurveyId());
    }

    @Subscribe
    public void onScheduleGameActivityComplete(
            QMMyScheduleDidAddEventToMyScheduleEvent qmMyScheduleDidAddEventToMyScheduleEvent) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.mySchedule.name(), null);
    }

    @Subscribe
    public void onSessionCheckInGameActivityComplete(
            SessionCheckInSubmissionSuccessEvent sessionCheckInSubmissionSuccessEvent) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.sessionAttendance.name(), null);
    }

    @Subscribe
    public void onSurveyGameActivityComplete(QMSurveySubmittedEvent qmSurveySubmittedEvent) {
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.allSurvey.name(), qmSurveySubmittedEvent.getSurveyId());
    }

    @Subscribe
    public void onTwitterGameActivityComplete(TwitterOnTweetSentEvent twitterOnTweetSentEvent) {
        // Uses the helper's tweets constant, which is a different enum from this class's tweet
        // instruction key.
        submitGameActivity(null, GamificationNetworkHelper.GAME_ACTIVITY_TYPES.tweets.name(), null);
    }

    /**
     * True if any component listed for the key in componentsToCheck passes
     * isGameComponentConfigured; false for an unknown or null key. Example: for "tweet", an
     * unconfigured Twitter component still gives true if the community component is configured and
     * contains a Twitter item.
     */
    public boolean isGameInstructionVisible(String game_instruction_key) {
        boolean result = false;
        ArrayList<String> componentCheckList = componentsToCheck.get(game_instruction_key);
        if (componentCheckList != null) {
            for (String componentKey : componentCheckList) {
                // The map lookup returns null for a component that is not installed, and
                // isGameComponentConfigured treats that as not configured.
                QMComponent component = getQMQuickEvent().getQMComponentsByKey().get(componentKey);
                if (isGameComponentConfigured(component)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * A community component counts only if it is configured and has at least one Twitter item
     * among its list items. Any other component counts if it is non-null and configured. The loop
     * does not stop at the first match, but the result is the same.
     */
    boolean isGameComponentConfigured(QMComponent component) {
        boolean result = true;

        if (component instanceof QMCommunityComponent) {
            if (component.isConfigured()) {
                boolean isTwitterConfigured = false;
                for (QMComponentBase componentItem : component.getComponentListItems()) {
                    if (componentItem instanceof QMTwitterComponent) {
                        isTwitterConfigured = true;
                    }
                }
                result = isTwitterConfigured;
            } else {
                result = false;
            }
        } else if (component == null || !component.isConfigured()) {
            result = false;
        }

        return result;
    }

    /**
     * Replaces the helper built in onPostSetup; it is package-private and takes the concrete
     * implementation type.
     */
    void setNetworkHelper(GamificationNetworkHelperImpl networkHelper) {
        mNetworkHelper = networkHelper;
    }

}
