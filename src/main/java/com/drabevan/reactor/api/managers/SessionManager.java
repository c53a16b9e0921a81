/*
 * Keeps the client's view of the service's sessions: the last session list, the joined session,
 * the ids of viewed sessions and the password used for each. The public view, join and leave calls
 * each look up the session in the cached list, raise a processing event, and send a device action
 * through performRequest with the session request timeout. On a success response they raise the
 * success messages and call back; otherwise they raise a failed event and call back with it. The
 * joined session itself changes only when a DeviceSessionStatus push arrives, not when a join or
 * leave request succeeds. Hydration either replays the cached state as events or asks the service
 * to view every remembered session again.
 */
package com.drabevan.reactor.api.managers;

import com.drabevan.reactor.api.data.events.session.SessionJoinEvent;
import com.drabevan.reactor.api.data.events.session.SessionLeaveEvent;
import com.drabevan.reactor.api.data.events.session.SessionListEvent;
import com.drabevan.reactor.api.data.events.session.SessionViewEvent;
import com.drabevan.reactor.api.data.internalmessages.InternalClearMessageBoardsForSession;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrateTopicListForSessionFromCache;
import com.drabevan.reactor.api.data.internalmessages.InternalJoinedHoldingProject;
import com.drabevan.reactor.api.data.internalmessages.InternalSessionLeft;
import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.api.data.servicemessages.DeviceJoinSessionAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceLeaveSessionAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionCleared;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionList;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionStatus;
import com.drabevan.reactor.api.data.servicemessages.DeviceViewSessionAction;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.RequestResponseCallback;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.failures.UndefinedFailure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusSuccessMessage;
import com.drabevan.reactor.core.module.ReactorContentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SessionManager extends ReactorContentManager {
	/**
	 * Cached session list keyed by session id; replaceSessions rebuilds it completely on each list
	 * update.
	 */
	Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	/**
	 * Ids of sessions viewed successfully; hydrate walks this set to restore views.
	 */
	Set<Integer> viewedSessionIds = new HashSet<Integer>();
	/**
	 * Password last accepted for each session id, reused when views are re-requested during
	 * hydrate; it may hold null when no password was given.
	 */
	Map<Integer, String> sessionPasswords = new HashMap<Integer, String>();
	/**
	 * The joined session, set only by applyJoinedStatus or a cache replay and cleared by
	 * clearCurrentSession.
	 */
	Session currentSession = null;
		
	public SessionManager(CoreModule module) {
		super(module);
	}

	public void viewSession(Integer sessionId, OnCompleteCallback callback) {
		viewSession(sessionId, null, callback);
	}

	public void viewSession(Integer sessionId, String password, OnCompleteCallback callback) {
		requestViewSession(sessionId, password, callback);
	}

	public void joinSession(Integer sessionId, OnCompleteCallback callback) {
		joinSession(sessionId, null, callback);
	}

	public void joinSession(Integer sessionId, String password, OnCompleteCallback callback) {
		requestJoinSession(sessionId, password, callback);
	}

	public void leaveSession(Integer sessionId, OnCompleteCallback callback) {
		requestLeaveSession(sessionId, callback);
	}

	@Override
	public void handleServiceMessage(ServiceMessage message) {
		// Routes the three handled push types; any other service message is ignored here.
		if (message instanceof DeviceSessionList) {
			DeviceSessionList sessionListStatus = (DeviceSessionList) message;
			updateSessionList(sessionListStatus.getSessionList());
		} else if (message instanceof DeviceSessionCleared) {
			Integer sessionId = ((DeviceSessionCleared) message).sessionId;
			// A cleared session is passed on as an internal message so the message-board code can
			// empty its boards for that id.
			InternalClearMessageBoardsForSession fmClearMessageBoards = new InternalClearMessageBoardsForSession(sessionId);
			raiseInternalMessage(fmClearMessageBoards);
		} else if (message instanceof DeviceSessionStatus) {
			DeviceSessionStatus sessionStatus = (DeviceSessionStatus) message;
			handleSessionStatus(sessionStatus);
		} 
	}

	@Override
	public void handleInternalMessage(InternalMessage message) {
		if (message instanceof InternalHydrate) {
			InternalHydrate fmHydrate = (InternalHydrate)message;
			hydrate(fmHydrate);
		} else if (message instanceof InternalJoinedHoldingProject) {
			// Joining a holding project empties the list, and updateSessionList then drops any
			// current session because its id is no longer present.
			updateSessionList(new ArrayList<Session>());
		}
	}

	@Override
	public Failure resolveFailure(StatusFailureMessage message) {
		return null;
	}

	@Override
	public void resetState() {
		// Clears every cached field, so a later cache hydrate has nothing to replay.
		sessions.clear();
		viewedSessionIds.clear();
		sessionPasswords.clear();
		currentSession = null;
	}

	private void requestViewSession(Integer sessionId, String password, final OnCompleteCallback callback) {
		// The processing event is raised before the lookup, so listeners see it even when the
		// request fails straight away.
		raiseEvent(new SessionViewEvent.SessionViewProcessingEvent(sessionId));

		final Session session = sessions.get(sessionId);
		// Only sessions in the cached list can be viewed; an unknown id fails locally with an
		// UndefinedFailure and sends no request.
		if (session == null) {
			Failure failure = new UndefinedFailure();
			SessionViewEvent.SessionViewFailedEvent sessionFailedEvent = new SessionViewEvent.SessionViewFailedEvent(failure, sessionId, session);
			raiseEvent(sessionFailedEvent);
			callbackFailure(callback, sessionFailedEvent);
			return;
		}

		// The action takes its project id from the cached session, not from the caller.
		DeviceViewSessionAction viewSessionAction = new DeviceViewSessionAction(session.getProjectId(), session.getSessionId(), password);
		performRequest(viewSessionAction, true, new RequestResponseCallback() {
			protected void handleResponse(Object response) {
				if (response instanceof StatusSuccessMessage) {
					// The password is stored only after the service accepts it, and
					// markSessionViewed records the id for later hydration and raises the view
					// success event.
					sessionPasswords.put(session.getSessionId(), password);
					markSessionViewed(session.getSessionId());
					StatusSuccessMessage success = (StatusSuccessMessage) response;
					raiseSuccessMessages(success.successMessages);
					callbackSuccess(callback);
				} else {
					Failure failure = getFailure(response);
					SessionViewEvent.SessionViewFailedEvent sessionFailedEvent = new SessionViewEvent.SessionViewFailedEvent(failure, sessionId, session);
					raiseEvent(sessionFailedEvent);
					callbackFailure(callback, sessionFailedEvent);
				} 
			} 
		}, getReactorConfig().getSessionRequestTimeout());
	}

	private void requestJoinSession(Integer sessionId, String password, final OnCompleteCallback callback) {
		raiseEvent(new SessionJoinEvent.SessionJoinProcessingEvent(sessionId));

		final Session session = sessions.get(sessionId);
		if (session == null) {
			Failure failure = new UndefinedFailure();
			SessionJoinEvent.SessionJoinFailedEvent sessionFailedEvent = new SessionJoinEvent.SessionJoinFailedEvent(failure, sessionId, session);
			raiseEvent(sessionFailedEvent);
			callbackFailure(callback, sessionFailedEvent);
			return;
		}

		// A successful join does not set currentSession; that happens when the service later
		// pushes a DeviceSessionStatus with joined set.
		DeviceJoinSessionAction joinSessionAction = new DeviceJoinSessionAction(session.getProjectId(), session.getSessionId(), password);

		performRequest(joinSessionAction, true, new RequestResponseCallback() {
			protected void handleResponse(Object response) {
				if (response instanceof StatusSuccessMessage) {
					// Storing the password here lets hydrate reuse it for a session that is also
					// in the viewed set.
					sessionPasswords.put(session.getSessionId(), password);
					StatusSuccessMessage success = (StatusSuccessMessage) response;
					raiseSuccessMessages(success.successMessages);
					callbackSuccess(callback);
				} else {
					Failure failure = getFailure(response);
					SessionJoinEvent.SessionJoinFailedEvent sessionFailedEvent = new SessionJoinEvent.SessionJoinFailedEvent(failure, sessionId, session);
					raiseEvent(sessionFailedEvent);
					callbackFailure(callback, sessionFailedEvent);
				} 
			}
		}, getReactorConfig().getSessionRequestTimeout());
	}

	private void requestLeaveSession(Integer sessionId, final OnCompleteCallback callback) {
		raiseEvent(new SessionLeaveEvent.SessionLeaveProcessingEvent(sessionId));

		final Session session = sessions.get(sessionId);
		// Leaving needs the session both in the cached list and identical to currentSession by
		// reference; any other id raises a leave failed event without sending a request.
		if (session == null || session != currentSession) {
			Failure failure = new UndefinedFailure();
			SessionLeaveEvent.SessionLeaveFailedEvent sessionFailedEvent = new SessionLeaveEvent.SessionLeaveFailedEvent(failure, sessionId, session);
			raiseEvent(sessionFailedEvent);			
			callbackSuccess(callback);
			return;
		}

		// A success response only reports completion; currentSession is cleared later by the
		// session status push with joined false.
		DeviceLeaveSessionAction leaveSessionAction = new DeviceLeaveSessionAction(session.getProjectId(), session.getSessionId());

		performRequest(leaveSessionAction, true, new RequestResponseCallback() {
			protected void handleResponse(Object response) {
				if (response instanceof StatusSuccessMessage) {
					StatusSuccessMessage success = (StatusSuccessMessage) response;
					raiseSuccessMessages(success.successMessages);
					callbackSuccess(callback);
				} else {
					Failure failure = getFailure(response);
					SessionLeaveEvent.SessionLeaveFailedEvent sessionFailedEvent = new SessionLeaveEvent.SessionLeaveFailedEvent(failure, sessionId, session);
					raiseEvent(sessionFailedEvent);
					callbackFailure(callback, sessionFailedEvent);
				} 
			}
		}, getReactorConfig().getSessionRequestTimeout());
	}

	private void replaceSessions(List<Session> sessionList) {
		sessions.clear();
		for (Session session : sessionList) {
			sessions.put(session.getSessionId(), session);
		}
	}

	private String getSessionPassword(Integer sessionId) {
		return sessionPasswords.get(sessionId);
	}

	private void hydrate(InternalHydrate fmHydrate) {
		if (fmHydrate.hydrateFromCache()) {
			// Replay the cached session state as events
			if (sessions.values() != null) {
				// The list replay goes through updateSessionList, so listeners get a
				// SessionListEvent built from the cached values.
				updateSessionList(new ArrayList<Session>(sessions.values()));
			}
			if (currentSession != null) {
				// Re-setting the same current session re-raises the join success event for
				// listeners attached since the original join.
				setCurrentSession(currentSession);
			}
			for (Integer sessionId : viewedSessionIds) {
				// Each viewed id gets its view success event again, and an internal message asks
				// topic handling to rebuild that session's topic list from its cache.
				markSessionViewed(sessionId);
				InternalHydrateTopicListForSessionFromCache fmHydrateTopicList = new InternalHydrateTopicListForSessionFromCache(sessionId);
				raiseInternalMessage(fmHydrateTopicList);
			}
		} else {
			for (final Integer sessionId : viewedSessionIds) {
				// The view is re-requested with the project manager's current project id and the
				// password stored for that id.
				DeviceViewSessionAction viewSessionAction = new DeviceViewSessionAction(getProjectManager().getProjectId(), sessionId, getSessionPassword(sessionId));
				// Request viewing of each previously viewed session again
				performRequest(viewSessionAction, true, new RequestResponseCallback() {
					protected void handleResponse(Object response) {
						if (response instanceof StatusSuccessMessage) {
							// A renewed view keeps the id; a failure removes it from the viewed
							// set, so later hydrations skip it.
							markSessionViewed(sessionId);
							StatusSuccessMessage success = (StatusSuccessMessage) response;
							raiseSuccessMessages(success.successMessages);
						} else {
							unmarkSessionViewed(sessionId);
						}
					}
				}, getReactorConfig().getSessionRequestTimeout());
			}
		}
	}

	private void handleSessionStatus(DeviceSessionStatus sessionStatus) {
		// A status with a session id reports a join or a leave of that id; a null id means no
		// session is joined.
		if (sessionStatus.sessionId != null) {
			if (sessionStatus.joined) {
				applyJoinedStatus(sessionStatus);
			} else {
				// Left session
				clearCurrentSession(sessions.get(sessionStatus.sessionId));
			}
		} else {
			// Passing null still raises InternalSessionLeft but no leave success event, because
			// there is no session to report.
			clearCurrentSession((Session)null);
		}
	}

	private void updateSessionList(List<Session> sessionList) {		
		// The list is replaced before the current session is checked, so the check runs against
		// the new list.
		replaceSessions(sessionList);		
		// Check current session and ensure it's still valid
		if (currentSession != null) {
			// For example, with current session 7 and a new list holding ids 3 and 5, the session
			// is cleared and a leave success event is raised for 7.
			if (!sessions.containsKey(currentSession.getSessionId())) {
				clearCurrentSession(currentSession);
			}
		}
		
		// This local copy shadows the field and is what the SessionListEvent carries.
		List<Session> sessions = new ArrayList<Session>(this.sessions.values());
		raiseEvent(new SessionListEvent(sessions));
	}

	private void setCurrentSession(Session session) {
		currentSession = session;
		// The join success event is raised on every call, including the cache replay in hydrate.
		raiseEvent(new SessionJoinEvent.SessionJoinSuccessfulEvent(session));
	}

	private void applyJoinedStatus(DeviceSessionStatus sessionStatus) {
		// The id is resolved against the cached list; if it is absent, currentSession becomes null
		// and the join event carries null.
		Session session = sessions.get(sessionStatus.sessionId);
		setCurrentSession(session);
		// The poll state and poll answer status bundled with the join status are passed on as
		// service messages of their own.
		raiseServiceMessage(sessionStatus.pollState, true);
		raiseServiceMessage(sessionStatus.pollAnswerStatus, true);
	}

	private void clearCurrentSession(Session oldSession) {
		currentSession = null;
		// InternalSessionLeft is raised whether or not there was an old session.
		raiseInternalMessage(new InternalSessionLeft());
		if (oldSession != null) {
			raiseEvent(new SessionLeaveEvent.SessionLeaveSuccessfulEvent(oldSession));
		}
	}
	
	private void markSessionViewed(Integer sessionId) {
		// Adding to a set means repeated views of the same id keep one entry, but the success
		// event is raised each time.
		viewedSessionIds.add(sessionId);
		raiseEvent(new SessionViewEvent.SessionViewSuccessfulEvent(sessionId));
	}

	private void unmarkSessionViewed(Integer sessionId) {
		viewedSessionIds.remove(sessionId);
	}
}
