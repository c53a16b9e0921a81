/*
 * Connects an event's live poll or discussion boards to the Reactor service and reports progress
 * to UI callback listeners. After onPostSetup initializes ReactorAPI, joinLumiPolls or
 * joinLumiMessageBoards registers this object as the event handler, loads the event's live-insight
 * record and connects to the project. Incoming events then drive the rest: a project-join success
 * triggers connectToLumiSession, which joins and then views the session whose id matches the
 * record, and poll-state events start a poll once. mIsLoggedInToLumi, mLumiPollIsInProgress,
 * mLivePoll and mLumiSessions are shared between the public calls and these asynchronous handlers.
 */
package com.dralatix.conference.liveinsights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardListEvent;
import com.drabevan.reactor.api.data.events.poll.PollEvent;
import com.drabevan.reactor.api.data.events.poll.PollStateEvent;
import com.drabevan.reactor.api.data.events.project.ProjectEvent;
import com.drabevan.reactor.api.data.events.project.ProjectJoinEvent;
import com.drabevan.reactor.api.data.events.project.ProjectJoinEvent.ProjectJoinFailedEvent;
import com.drabevan.reactor.api.data.events.project.ProjectJoinEvent.ProjectJoinProcessingEvent;
import com.drabevan.reactor.api.data.events.project.ProjectJoinEvent.ProjectJoinSuccessfulEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent.ProjectLeaveFailedEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent.ProjectLeaveProcessingEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent.ProjectLeaveSuccessfulEvent;
import com.drabevan.reactor.api.data.events.session.SessionEvent;
import com.drabevan.reactor.api.data.events.session.SessionListEvent;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.api.data.objects.poll.Poll.POLL_STATE;
import com.drabevan.reactor.api.data.objects.profile.Profile;
import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent.ServiceConnectionDisconnectedEvent;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent.ServiceConnectionLostEvent;
import com.drabevan.reactor.core.data.status.Status;
import com.drabevan.reactor.core.data.status.StatusFailure;
import com.drabevan.reactor.core.data.status.StatusSuccess;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.dralatix.analytics.Installation;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.events.QMEventsComponent;
import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.conference.liveinsights.dao.LiveInsightsDAO;
import com.dralatix.conference.liveinsights.dao.LiveInsightsDAOImpl;
import com.dralatix.conference.liveinsights.lumi.LumiConfiguration;
import com.dralatix.conference.liveinsights.lumi.QMLumiDiscussionsCallbackListener;
import com.dralatix.conference.liveinsights.lumi.QMLumiPollCallbackListener;
import com.dralatix.conference.liveinsights.model.QMLiveInsight;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.DateTimeExtensions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class QMLiveInsightsComponent extends QMComponentBase implements ReactorEventHandlerInterface {

    /**
     * Component field key whose value is the Reactor project id passed to connectToProject.
     */
    public static final String LUMI_PROJECT_ID = "projectId";
    
    private LiveInsightsDAO mLiveInsightsDAO;
    private AttendeeDAO mAttendeeDAO;
    
    private List<MessageBoard> mDiscussionBoards;
    
    private static final String COMPONENT_KEY = "live-polling";
    private static final String COMPONENT_NAME = "Live Insights";
    
    /**
     * Set when startPoll has been sent for the current poll and cleared when the poll state
     * returns to NO_POLL, so one poll triggers only one startPoll.
     */
    private boolean mLumiPollIsInProgress;
    private boolean mHandlerIsRunning = false;
    private boolean mIsLoggedInToLumi = false;
    
    /**
     * Latest connection event, read again by the delayed check in handleServiceConnectionEvent to
     * see whether the link is still down.
     */
    private ServiceConnectionEvent mCurrentNetworkStatus;

    
    private QMLumiPollCallbackListener mPollCallbackListener;
    /**
     * Sessions from the most recent SessionListEvent; connectToLumiSession iterates this list
     * directly, so a list event must have arrived first.
     */
    private List<Session> mLumiSessions;

    /**
     * Live-insight record loaded by the last joinLumiSession; its session id picks the session to
     * join, and handleServiceConnectionEvent reads it.
     */
    private QMLiveInsight mLivePoll;

    /**
     * Called once, after the first successful session view, and then set to null.
     */
    private QMLumiDiscussionsCallbackListener mDiscussionCallbacklistener;
    public QMLiveInsightsComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void setup(Context context) {
        // The DAOs are built here rather than in the constructor, so every method that reads them
        // needs setup to have run.
        mLiveInsightsDAO = new LiveInsightsDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        mAttendeeDAO = new AttendeeDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(), getQMQuickEvent().getQMUserManager());
    }
    
    protected void setupLumiReactor(Context context){
        // Builds the Reactor configuration from this component's fields; ReactorAPI.instance() is
        // used everywhere else, so this must happen before any join.
        ReactorAPI.initialize(LumiConfiguration.getConfig(getFields()), context);
    }
    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        setupLumiReactor(context);
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qmObject) {
        // Returns null, so this component offers no detail, main, or search screen of its own;
        // callers must handle null.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail intent for Lumi is currently unsupported.");
        return null;
    }
    
    @Override
    public QMFragment getDetailFragment(Context context, QMObject qmObject) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Lumi is currently unsupported");
        return null;
    }

    @Override
    public Intent getMainViewIntent(Context context) {        
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Lumi is currently unsupported");
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Lumi is currently unsupported");
        return null;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Lumi is currently unsupported.");
        return null;
    }
    
    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }
    @Override
    protected Set<String> getDependentComponentKeys(){
        // Declares the events component as a prerequisite, since live insights are looked up per
        // event id.
        Set<String> set = new HashSet<String>();
        set.add(QMEventsComponent.getComponentKey());
        return set;
    }

    public String getLumiProjectId(){
        return getField(LUMI_PROJECT_ID);
    }

    /**
     * Returns true when the DAO cursor has at least one live-poll row for the event; the cursor is
     * closed before returning.
     */
    public boolean isComponentEnabledForEvent(String eventId){
        Cursor c = mLiveInsightsDAO.getLivePollForEvent(eventId);
        boolean result =  c.getCount() == 0 ? false : true;
        c.close();
        return result;
    }
    
    private void joinLumiSession(final String eventId, final Activity activity, QMLumiPollCallbackListener pollCallbackListener, QMLumiDiscussionsCallbackListener discussionCallbackListener){
        // Registers before connecting so the project-join events that follow reach handleEvent.
        ReactorAPI.instance().registerReactorEventHandler(activity, this);
        this.mPollCallbackListener = pollCallbackListener;
        
        this.mDiscussionCallbacklistener = discussionCallbackListener;
        
        // Replaces mLivePoll, so a later join for another event changes which session
        // connectToLumiSession looks for.
        mLivePoll = mLiveInsightsDAO.init(eventId);
        
        String userId = getLumiUserId(mLivePoll, activity);
        
        // Only the profile is saved in this callback; joining the session waits for the
        // ProjectJoinSuccessfulEvent delivered to handleEvent.
        ReactorAPI.instance().getProjectManager().connectToProject(getLumiProjectId(), userId, new OnCompleteCallback() {
                    // Captures the record loaded by this join, so the profile is saved for it even
                    // if another join replaces mLivePoll before the callback runs.
                    final QMLiveInsight livePoll = mLivePoll;

                    @Override
                    public void onComplete(final Status status) {
                        // Join Project
                        if (status instanceof StatusSuccess) {
                            saveProfile(livePoll);
                            QL.with(getQMQuickEvent().getQMContext(), this).i("Successfully connected to Lumi Project");
                        } else if (status instanceof StatusFailure) {

                            QL.with(getQMQuickEvent().getQMContext(), this).d("Failed to connect to Lumi Project");
                        }
                    }
                });
    }
    
    public void joinLumiPolls(final String eventId, final Activity activity, QMLumiPollCallbackListener callbackListener){
        joinLumiSession(eventId, activity, callbackListener, null);
    }
    
    public void joinLumiMessageBoards(final String eventId, final Activity activity, QMLumiPollCallbackListener pollCallback, QMLumiDiscussionsCallbackListener MessageBoardCallback){
        joinLumiSession(eventId, activity, pollCallback, MessageBoardCallback);
    }
    
    private String getLumiUserId(QMLiveInsight livePoll, Activity activity){
        // A logged-in user on a non-anonymous poll connects under their attendee id; everyone else
        // connects under the installation id, so anonymous users stay distinct per device.
        return isUserLumiPublished(livePoll) ? getLumiLogInUserAttendeeId() : getUDIDForLumiLogIn(activity);

    }
    public QMLiveInsight getLiveInsightsForEvent(String eventId){
        return mLiveInsightsDAO.init(eventId);
    }
    /**
     * Publishes the Reactor profile name: the attendee's first and last name when
     * isUserLumiPublished holds, otherwise "Anonymous" with an empty last name. The save uses a
     * null callback, so its outcome is not observed.
     */
    private void saveProfile(QMLiveInsight livePoll) {
        String firstName;
        String lastName;
        if(isUserLumiPublished(livePoll)){
            firstName = getLumiLoginUserAttendeeName()[0];
            lastName =getLumiLoginUserAttendeeName()[1];
        } else {
            firstName = "Anonymous";
            lastName = "";
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        
        Profile newProfile = new Profile(params);
        ReactorAPI.instance().getProfileManager().saveProfile(newProfile, null);
    }
    
    public String getUDIDForLumiLogIn(Activity activity) {
        Installation installation = new Installation();
        return installation.getId(activity);
    }

    public String getLumiLogInUserAttendeeId(){
        return getQMQuickEvent().getQMUserManager().getUserAttendeeId();
    }
    
    public String[] getLumiLoginUserAttendeeName(){
        // Loads the logged-in user's attendee record, copies its two name fields into a
        // two-element array (first, last) and invalidates the record before returning.
        QMAttendee attendee = mAttendeeDAO.init(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        String []value = new String[]{attendee.getFirstName(), attendee.getLastName()};
        attendee.invalidate();
        return value;
    }
    public boolean isUserLumiPublished(QMLiveInsight livePoll){
        // Both conditions must hold: a logged-out user, or a poll marked anonymous, makes this
        // false.
        return getQMQuickEvent().getQMUserManager().getUserLoggedIn() && !livePoll.getIsAnonymous();
    }
    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public LiveInsightsDAO getLivePollDAO() {
        return mLiveInsightsDAO;
    }

    protected void setLivePollDAO(LiveInsightsDAO mLidao) {
        mLiveInsightsDAO = mLidao;
    }

    private String getEventTime(Context context, QMObject qmObject) {
        // Casts without checking, so qmObject must be a QMEvent; produces "start - end" from the
        // two formatted times.
        QMEvent event = (QMEvent) qmObject;
        return DateTimeExtensions.formatTime(context, event.getStartTime()) +" - " + DateTimeExtensions.formatTime(context, event.getEndTime());
    }

    @Override
    public void handleEvent(ReactorEvent event) {
        // Dispatches on the event's type; an event matching none of the branches is only logged.
        QL.with(getQMQuickEvent().getQMContext(), this).d("Lumi: Event arrived: " + event.toString());
        
        if(event instanceof ProjectEvent){
            handleProjectEvent((ProjectEvent)event);
        } else if (event instanceof SessionEvent){
            handleSessionEvent((SessionEvent)event);
        } else if (event instanceof PollEvent){
            handlePollEvent((PollEvent)event);
        } else if (event instanceof ServiceConnectionEvent) {
            handleServiceConnectionEvent((ServiceConnectionEvent)event);
        } else if (event instanceof MessageBoardEvent){
            handleDiscussionEvent((MessageBoardEvent)event);
        }
    }
    
    private void handleDiscussionEvent(MessageBoardEvent event) {
        if(event instanceof MessageBoardListEvent){
            // Keeps the list from the event and removes inactive boards from it in place; removing
            // through the iterator avoids a ConcurrentModificationException while walking the
            // list.
            mDiscussionBoards = ((MessageBoardListEvent)event).getMessageBoards();
            
            for(ListIterator<MessageBoard> iter = mDiscussionBoards.listIterator(); iter.hasNext(); ){
                MessageBoard messageBoard = iter.next();
                if(messageBoard.isActive() == false){
                    iter.remove();
                }
            }
        }
    }

    private void handleProjectEvent(ProjectEvent event){
        if(event instanceof ProjectJoinEvent){
            if(event instanceof ProjectJoinProcessingEvent){
                // Still joining; nothing to do yet
            } else if(event instanceof ProjectJoinSuccessfulEvent) {
                // The guard prevents a second join success from joining the session again while
                // already logged in.
                if(!mIsLoggedInToLumi){
                    connectToLumiSession();
                }
            } else if (event instanceof ProjectJoinFailedEvent) {
                // A failed join resets both flags, so a later join starts from a clean state, and
                // tells the poll listener.
                mIsLoggedInToLumi = false;
                mLumiPollIsInProgress = false;
                if(mPollCallbackListener != null){
                    mPollCallbackListener.failedToConnect();
                }
            } else {
                QL.with(getQMQuickEvent().getQMContext(), this).e("Lumi: Could not handle Project Event: " + event.toString());
            }
        } else if(event instanceof ProjectLeaveEvent){
            if(event instanceof ProjectLeaveProcessingEvent){
                // Still leaving; nothing to do yet
            } else if(event instanceof ProjectLeaveSuccessfulEvent) {
                // Only the listener is told of a completed leave; leaveLumiSession has already
                // cleared the flag itself.
                mIsLoggedInToLumi = false;
                if(mPollCallbackListener != null){
                    mPollCallbackListener.disconnected();
                }

            } else if (event instanceof ProjectLeaveFailedEvent) {
                Log.e("Activity", "handleProjectEvent - SHOULD NOT GET HERE");
            }
        }
    }

    
    private void handleSessionEvent(SessionEvent event){
        if(event instanceof SessionListEvent){
            mLumiSessions = ((SessionListEvent)event).getSessions();
        }
    }
    private void handlePollEvent(PollEvent event) {
        if(event instanceof PollStateEvent){            
            PollStateEvent pollStateEvent = (PollStateEvent)event;
            // Any state other than NO_POLL counts as an active poll. Example: states OPEN, OPEN,
            // NO_POLL, OPEN while logged in give two startPoll calls, because NO_POLL clears the
            // in-progress flag in between.
            if(event instanceof PollStateEvent && pollStateEvent.getPoll().getPollState() != POLL_STATE.NO_POLL){
                if(mIsLoggedInToLumi && !mLumiPollIsInProgress){
                    if(mPollCallbackListener != null){
                        // The in-progress flag is set only when a listener exists, so with no
                        // listener a later event can still start the poll once one is registered.
                        mLumiPollIsInProgress = true;
                        mPollCallbackListener.startPoll();
                    }
                }
                
            } else if(pollStateEvent.getPoll().getPollState() == POLL_STATE.NO_POLL){
                mLumiPollIsInProgress = false;
            }
        }
    }
    
    public boolean getIsLumiPollInProgress(){
        return mLumiPollIsInProgress;
    }
    
    public boolean isLoggedInToLumi(){
        return mIsLoggedInToLumi;
    }

    public void connectToLumiSession(){
        // Marked logged in before the lookup so a repeated join-success event does not start a
        // second attempt; if no session matches, leaveLumiSession clears it again.
        mIsLoggedInToLumi = true;
        Session s = null;

        for(ListIterator<Session> iter = mLumiSessions.listIterator(); iter.hasNext(); ){
            Session session = iter.next();
            // Compares the session id's string form with the stored session id string; the first
            // match wins.
            if(session.getSessionId().toString().equals(mLivePoll.getSessionId())){
                s = session;
                break;
            }
        }
        
        if(s != null){
            final Session finalSession = s;
            // Joining is followed by viewing the session, and listeners are told of the connection
            // only after the view succeeds.
            ReactorAPI.instance().getSessionManager().joinSession(s.getSessionId(),
                    null, new OnCompleteCallback() {                
                        @Override
                        public void onComplete(final Status status) {
                            if(status instanceof StatusSuccess){
                                viewLumiSession(finalSession);
                            } else if(status instanceof StatusFailure){
                                if(mPollCallbackListener != null){
                                    mPollCallbackListener.failedToConnect();
                                }
                            }
                        }
                    });
        } else {
            Log.d("Failed to join session ", mLivePoll.getSessionId());
            leaveLumiSession();
            if(mPollCallbackListener != null){
                mPollCallbackListener.failedToConnect();
            }
        }
    }
    
    private void viewLumiSession(final Session finalSession) {
        ReactorAPI.instance().getSessionManager().viewSession(finalSession.getSessionId(), new OnCompleteCallback() {
            @Override
            public void onComplete(Status viewStatus) {
                if(viewStatus instanceof StatusSuccess){
                    if(mPollCallbackListener != null){
                        mPollCallbackListener.connected(finalSession);
                    }
                    if(mDiscussionCallbacklistener != null){
                        mDiscussionCallbacklistener.loadDiscussionBoardsList();
                        // Cleared after one use, so later reconnections do not reload the
                        // discussion boards.
                        mDiscussionCallbacklistener = null;
                    }
                } else if (viewStatus instanceof StatusFailure){
                    if(mPollCallbackListener != null){
                        mPollCallbackListener.failedToConnect();
                    }
                }
            }
        });
    }
    void handleServiceConnectionEvent(ServiceConnectionEvent event) {
        mCurrentNetworkStatus = event;
        // Acts only on a connection-lost event for a poll-type record, and only when no delayed
        // check is pending; mLivePoll must already be loaded by a join.
        if(mCurrentNetworkStatus instanceof ServiceConnectionLostEvent && mLivePoll.getIsPoll() && !mHandlerIsRunning){
            mHandlerIsRunning = true;
            Handler handler = new Handler(Looper.getMainLooper());
            // Runs on the main looper after 30000 ms (30 s). If the latest event by then is a
            // disconnect, the session is left, the listener is told, and the pending flag and
            // stored status are cleared.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mCurrentNetworkStatus instanceof ServiceConnectionDisconnectedEvent){
                        leaveLumiSession();
                        if(mPollCallbackListener != null){
                            mPollCallbackListener.failedToConnect();
                        }
                        mHandlerIsRunning = false;
                        mCurrentNetworkStatus = null;
                    }

                }
            }, 30000);
        }
    }
    public void leaveLumiSession(){
        // Disconnects with a null callback and clears the flag at once instead of waiting for the
        // leave event.
        ReactorAPI.instance().getProjectManager().disconnectFromProject(null);
        mIsLoggedInToLumi = false;
    }
    /**
     * Returns the list kept by the last MessageBoardListEvent, already stripped of inactive
     * boards; it is null until such an event has arrived.
     */
    public List<MessageBoard> getDiscussionBoards() {
        return mDiscussionBoards;
    }
}
