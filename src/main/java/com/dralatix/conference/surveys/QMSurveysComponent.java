/*
 * Connects the surveys and quizzes feature to the app's component framework. setup registers the
 * component on the event bus and builds its DAOs over the quick event's shared context, locale
 * manager and database manager. onPostSetup then creates the network helper, and tearDown undoes
 * the bus registration. Screens come from intent and fragment factories that fill their argument
 * bundles through prepareBundle. List rows come from survey DAO cursors shown by a
 * SurveyWidgetCursorAdapter. A post-login bus event starts a survey sync, and when it finishes, or
 * when the component is unavailable, control passes to QMDataRefreshEventDispatcher.
 */
package com.dralatix.conference.surveys;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.dao.EventDAO;
import com.dralatix.conference.events.dao.EventDAOImpl;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.surveys.adapter.SurveyWidgetCursorAdapter;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAO;
import com.dralatix.conference.surveys.dao.CompletedSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.ScoreSurveySessionDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAO;
import com.dralatix.conference.surveys.dao.SurveyAnswerDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyAnswerQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyAnswerQuestionDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAO;
import com.dralatix.conference.surveys.dao.SurveyQuestionsSurveyDAOImpl;
import com.dralatix.conference.surveys.dao.SurveyResponseDAO;
import com.dralatix.conference.surveys.dao.SurveyResponseDAOImpl;
import com.dralatix.conference.surveys.dao.SurveySessionDAO;
import com.dralatix.conference.surveys.dao.SurveySessionDAOImpl;
import com.dralatix.conference.surveys.event.QMPostLoginSurveysRefreshEvent;
import com.dralatix.conference.surveys.model.QMSurveySession;
import com.dralatix.conference.surveys.service.SurveysNetworkHelperImpl;
import com.dralatix.conference.surveys.view.SurveyInfoUtil;
import com.dralatix.conference.surveys.view.SurveyQuizPagerActivity;
import com.dralatix.conference.surveys.view.SurveyQuizPagerFragment;
import com.dralatix.conference.surveys.view.details.QuizScoreActivity;
import com.dralatix.conference.surveys.view.details.QuizScoreFragment;
import com.dralatix.conference.surveys.view.details.SurveyDetailsFragment;
import com.dralatix.conference.surveys.view.details.SurveyDetailsFragmentActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.CursorListLoaderHelperImpl2;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Serves as the component, as its own list provider (getListFragmentInterface returns this) and as
 * the deep-link resolver through getQMObject.
 */
public class QMSurveysComponent extends QMComponentBase implements QMStandardListProvider<QMCursorBaseAdapter2,Cursor>, QMDeepLinking {
    /**
     * Returned by getComponentKey, which lets other components name this one in their dependency
     * sets.
     */
    private static final String COMPONENT_KEY = "surveys";
    /**
     * Returned both by getComponentName and by getSurveyUpdateType.
     */
    private static final String COMPONENT_NAME = "Surveys";
    /**
     * Stays null until onPostSetup runs; syncSurveys checks for that, but submitSurvey calls it
     * without a check.
     */
    private SurveysNetworkHelperImpl mNetworkHelper;
    private SurveyDAO mSurveysDAO;
    private CompletedSurveyDAO mCompletedSurveysDAO;
    private EventDAO mEventDAO;
    private SurveyQuestionDAO mSurveyQuestionDAO;
    private SurveyQuestionsSurveyDAO mSurveyQuestionsSurveyDAO;
    private SurveyAnswerDAO mSurveyAnswerDAO;
    private SurveyAnswerQuestionDAO mSurveyAnswerQuestionDAO;
    private SurveyResponseDAO mSurveyResponseDAO;

    /**
     * These three fields are package-private, so classes in this package can read them without the
     * getters.
     */
    SurveySessionDAO mSurveySessionDAO;
    ScoreSurveySessionDAOImpl mScoreSurveySessionDAO;
    SurveyInfoUtil mSurveyInfoUtil;



    public QMSurveysComponent(Context appContext, QMQuickEvent quickevent) {
        super(appContext, quickevent);
    }

    /**
     * Registering on the bus first means onPostLoginRefresh can receive events from this point
     * until tearDown.
     */
    @Override
    public void setup(Context appContext) {
        QMEventBus.getInstance().register(this);
        mSurveysDAO = new SurveyDAOImpl(appContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mCompletedSurveysDAO = new CompletedSurveyDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        // Unlike the survey and score DAOs, the session DAO is given the application context of
        // the passed context.
        mSurveySessionDAO = new SurveySessionDAOImpl(appContext.getApplicationContext(),getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mScoreSurveySessionDAO = new ScoreSurveySessionDAOImpl(appContext, getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mEventDAO = new EventDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent());
        mSurveyQuestionsSurveyDAO = new SurveyQuestionsSurveyDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyQuestionDAO = new SurveyQuestionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyAnswerDAO = new SurveyAnswerDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyAnswerQuestionDAO = new SurveyAnswerQuestionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyResponseDAO = new SurveyResponseDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyAnswerQuestionDAO = new SurveyAnswerQuestionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mSurveyResponseDAO = new SurveyResponseDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());

        mSurveyInfoUtil = new SurveyInfoUtil();

    }

    /**
     * Builds the network helper after base post-setup, handing it this component and the
     * last-server-update DAO; submitSurvey depends on this step having run.
     */
    @Override
    public void onPostSetup(Context appContext) {
        super.onPostSetup(appContext);
        mNetworkHelper = new SurveysNetworkHelperImpl(getQMQuickEvent(), getQMQuickEvent().getQuickEventComponent().getNetworkManager(), this, getQMQuickEvent().getLastServerUpdateDAO());
    }

    /**
     * A new set on each call, holding only the events component's key, so that component is
     * declared as a dependency.
     */
    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponentKeys = new HashSet<String>();
        dependentComponentKeys.add(QMEventsComponent.getComponentKey());
        return dependentComponentKeys;
    }

    /**
     * Pairs with the register call in setup; without it the bus would still deliver refresh events
     * to this torn-down component.
     */
    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, SurveyQuizPagerActivity.class);
        intent.putExtras(prepareBundle(context));
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        return SurveyQuizPagerFragment.newInstance(prepareBundle(bundle));
    }

    /**
     * The bundle gets the localized details label under "activity_title", the same key that
     * getQuizScoreIntent and getDetailFragment fill.
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, SurveyDetailsFragmentActivity.class);
        Bundle bundle = prepareBundle(context, object);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * No object is involved, so the bundle is built from the context alone before the title is
     * added.
     */
    public Intent getQuizScoreIntent(Context context) {
        Intent intent = new Intent(context, QuizScoreActivity.class);
        Bundle bundle = prepareBundle(context);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        intent.putExtras(bundle);
        return intent;
    }

    public QMFragment getQuizScoreFragment(Bundle bundle) {
        return QuizScoreFragment.newInstance(prepareBundle(bundle));
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        QMFragment fragment = new SurveyDetailsFragment();
        Bundle bundle = prepareBundle(context, object);
        bundle.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Delegates straight to the network helper; the Boolean callback and the Integer score
     * callback are passed through unchanged.
     */
    public void submitSurvey(QMCallback<Boolean> callback, String QMSessionid, ArrayList<ArrayList<String>> selectedAnswerID, QMCallback<Integer> scoreCallback ) {
        mNetworkHelper.submitSurvey(callback, QMSessionid, selectedAnswerID, scoreCallback);
    }

    @Override
    public ListAdapterLoaderHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
        return new CursorListLoaderHelperImpl2();
    }

    /**
     * Unlike the quiz listings, this cursor is not filtered by the current attendee.
     */
    @Override
    public Cursor getListData(Context context) {
        return mSurveysDAO.getListingData();
    }

    /**
     * The adapter shares the DAO instances built in setup instead of building its own.
     */
    @Override
    public QMCursorBaseAdapter2 getListAdapter(Context context, Cursor data) {
        QMStyleSheet styleSheet = getQMQuickEvent().getStyleSheet();
        QMCursorBaseAdapter2 adapter = new SurveyWidgetCursorAdapter(context, data, getQMQuickEvent(), styleSheet, mSurveysDAO, mSurveySessionDAO, mCompletedSurveysDAO, mSurveyQuestionsSurveyDAO, mEventDAO);
        return adapter;
    }

    /**
     * Both quiz cursors are scoped to the signed-in user's attendee id from the user manager.
     */
    public Cursor getQuizListData() {
        return mSurveysDAO.getQuizListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    public Cursor getGameQuizListData() {
        return mSurveysDAO.getGameQuizListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    public void saveUserQuizScore(String entityId, String sessionId, double score) {
        mCompletedSurveysDAO.saveUserScore(entityId,sessionId,score);
    }

    @Override
    public String getListTitle(Context context) {
        return getLocaler().getString(L.LABEL_EMPTY_SURVEYS_TITLE, getTitle());
    }

    public CompletedSurveyDAO getCompletedSurveysDAO() {
        return mCompletedSurveysDAO;
    }

    public void setCompletedSurveysDAO(CompletedSurveyDAO completedSurveysDAO) {
        this.mCompletedSurveysDAO = completedSurveysDAO;
    }

    public SurveySessionDAO getSurveySessionDAO() {
        return mSurveySessionDAO;
    }

    public void setSurveysDAO(SurveyDAO mSurveysDAO) {
        this.mSurveysDAO = mSurveysDAO;
    }

    public SurveyDAO getSurveyDAO() {
        return mSurveysDAO;
    }

    public SurveyQuestionDAO getSurveyQuestionDAO() {
        return mSurveyQuestionDAO;
    }

    public SurveyQuestionsSurveyDAO getSurveyQuestionsSurveyDAO() {
        return mSurveyQuestionsSurveyDAO;
    }

    public EventDAO getEventDAO() {
        return mEventDAO;
    }

    /**
     * Deep-link ids are resolved through the session DAO, so an id here names a survey session
     * rather than a survey.
     */
    @Override
    public QMObject getQMObject(String id) {
        return mSurveySessionDAO.init(id);
    }

    public SurveyAnswerDAO getSurveyAnswerDAO() {
        return mSurveyAnswerDAO;
    }

    public SurveyAnswerQuestionDAO getSurveyAnswerQuestionDAO() {
        return mSurveyAnswerQuestionDAO;
    }

    public SurveyResponseDAO getSurveyResponseDAO() {
        return mSurveyResponseDAO;
    }

    /**
     * Otto calls this once the component is registered; when unavailable it skips syncing and
     * hands the refresh straight to the dispatcher.
     */
    @Subscribe
    public void onPostLoginRefresh(QMPostLoginSurveysRefreshEvent event) {
        if(isAvailable()) {
            syncSurveys(getPostLogonCallback());
        }else{
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    /**
     * Ignores both the result and the exception, so the refresh chain moves on whether the sync
     * succeeded or failed.
     */
    private QMCallback getPostLogonCallback() {
        return new QMCallback() {
            @Override
            public void done(Object result, Exception e) {
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMSurveysComponent.this);

            }
        };
    }

    /**
     * With no network helper yet, that is, before onPostSetup, the callback is never invoked; the
     * dispatcher is called directly instead.
     */
    public void syncSurveys(QMCallback callback) {
        if(mNetworkHelper!=null) {
            mNetworkHelper.syncSurveys(callback);
        }else{
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    /**
     * The cast throws for any object that is not a QMSurveySession; an object is shown only if
     * published (publish == 1), available and not completed by the current attendee, so a
     * published, available survey the user already finished returns false.
     */
    @Override
    public Boolean isAllowedToDisplayObject(QMObject object) {
        QMSurveySession session = (QMSurveySession) object;
        return session.getPublish() == 1
                && session.isSurveyAvailable()
                && !session.isCompleted(
                null,
                getSurveyDAO(),
                getCompletedSurveysDAO(),
                getQMQuickEvent().getQMUserManager().getUserAttendeeId());
    }

    /**
     * Each missing link returns false: component not configured, no gamification component, no
     * game center DAO, no quiz game activity, an activity that does not exist, or a null cursor.
     */
    public boolean hasGameQuiz() {
        if (!isConfigured()){
            return false;
        }
        QMGamificationComponent gamificationComponent = getQuickEventComponent().getGamificationComponent();
        if(gamificationComponent == null) {
            return false;
        }
        GameCenterDAO gameCenterDAO = gamificationComponent.getGameCenterDAO();
        if(gameCenterDAO == null) {
            return false;
        }

        QMGameActivity gameActivity = gameCenterDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.quiz.name(), true);

        if(gameActivity == null) {
            return false;
        }

        // exists is read before invalidate is called, so the stored value is the one from before
        // the activity is invalidated.
        boolean exists = gameActivity.exists();

        gameActivity.invalidate();

        if(!exists) {
            return false;
        }

        // Only the row count is needed, so the cursor is closed at once; for example, 3 game quiz
        // rows give true and 0 give false.
        Cursor cursor = getSurveyDAO().getGameQuizListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        if(cursor == null) {
            return false;
        }
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    @Override
    public void refresh() {
        // quiz refresh not implemented
    }

    @Override
    public void refresh(QMCallback callback) {
        // quiz refresh not implemented
    }

    public String getSurveyUpdateType(){
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    /**
     * The component is its own list provider, so the list fragment calls the methods below on this
     * object.
     */
    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    /**
     * SurveyStandardListProvider forwards its click intent here, so both providers return null for
     * item clicks.
     */
    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor rowData) {
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, Cursor rowData) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context context) {
        return "";
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return null;
    }

    @Override
    public int getPlaceholderResourceId() {
        return R.drawable.icon_surveys_empty;
    }

    @Override
    public String getPlaceholderImageName() {
        return "bg_surveys";
    }

    @Override
    public boolean providesOptionsMenu() {
        return true;
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, Cursor rowData) {

    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, Cursor rowData) {
        return false;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo, Cursor rowData) {

    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, Cursor rowData) {
        return false;
    }
}
