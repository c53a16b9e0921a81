/*
 * Keeps the client-side state of discussion boards: a map of known boards by id, a set of joined
 * board ids, and one PostArray per board id holding that board's posts and any attached adapter.
 * Public calls for join, leave, post, fetch and like follow one pattern: raise a processing event,
 * check local state, send a device request through performRequest, then raise a success or failure
 * event and call the OnCompleteCallback from the response callback. Server pushes arrive through
 * handleServiceMessage and internal messages through handleInternalMessage, and both feed shared
 * helpers that update the three collections. markBoardJoined and markBoardLeft change the joined
 * set and raise the join and leave success events, and requestJoin's callback raises no join event
 * of its own.
 */
package com.drabevan.reactor.api.managers;

import com.drabevan.reactor.api.data.events.messageboard.FetchAdditionalPostsEvent.FetchAdditionalPostsFailedEvent;
import com.drabevan.reactor.api.data.events.messageboard.FetchAdditionalPostsEvent.FetchAdditionalPostsProcessingEvent;
import com.drabevan.reactor.api.data.events.messageboard.FetchAdditionalPostsEvent.FetchAdditionalPostsSuccessfulEvent;
import com.drabevan.reactor.api.data.events.messageboard.LikePostEvent.LikePostFailedEvent;
import com.drabevan.reactor.api.data.events.messageboard.LikePostEvent.LikePostProcessingEvent;
import com.drabevan.reactor.api.data.events.messageboard.LikePostEvent.LikePostSuccessfulEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardClearedEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardDeletedEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardJoinEvent.MessageBoardJoinFailedEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardJoinEvent.MessageBoardJoinProcessingEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardJoinEvent.MessageBoardJoinSuccessfulEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardLeaveEvent.MessageBoardLeaveFailedEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardLeaveEvent.MessageBoardLeaveProcessingEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardLeaveEvent.MessageBoardLeaveSuccessfulEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardListEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardPostsEvent;
import com.drabevan.reactor.api.data.events.messageboard.SendPostEvent;
import com.drabevan.reactor.api.data.events.messageboard.SendPostEvent.SendPostFailedEvent;
import com.drabevan.reactor.api.data.events.messageboard.SendPostEvent.SendPostProcessingEvent;
import com.drabevan.reactor.api.data.events.messageboard.SendPostEvent.SendPostSuccessfulEvent;
import com.drabevan.reactor.api.data.events.messageboard.UnlikePostEvent.UnlikePostFailedEvent;
import com.drabevan.reactor.api.data.events.messageboard.UnlikePostEvent.UnlikePostProcessingEvent;
import com.drabevan.reactor.api.data.events.messageboard.UnlikePostEvent.UnlikePostSuccessfulEvent;
import com.drabevan.reactor.api.data.failures.AnonymousPostsNotAllowedFailure;
import com.drabevan.reactor.api.data.failures.AnonymousPostsRequiredFailure;
import com.drabevan.reactor.api.data.failures.MessageBoardInactiveFailure;
import com.drabevan.reactor.api.data.internalmessages.InternalAnonymousCheck;
import com.drabevan.reactor.api.data.internalmessages.InternalClearMessageBoardsForSession;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrateTopicListForSessionFromCache;
import com.drabevan.reactor.api.data.internalmessages.InternalJoinedHoldingProject;
import com.drabevan.reactor.api.data.internalmessages.InternalUpdateSenderName;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.api.data.servicemessages.DeviceDeletedDiscussionMessageList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLikeAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLikeCount;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLikeCountList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLikeList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessagePostAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessagesRequest;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionTopicList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionTopicStatus;
import com.drabevan.reactor.api.data.servicemessages.DeviceJoinDiscussionTopicAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceLeaveDiscussionTopicAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionList;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The DiscussionManager handles the logic for the Message Board. It gives 
 * you the list of MessageBoard objects for all the Sessions of the current Project.
 * If you join a MessageBoard, you will receive all the messages posted,
 * after joining. You can leave it later again, to remove those messages.
 * You can also like or unlike messages.
 * 
 * 
 * The DiscussionManager fires the following Events:
 * 
 * - MessageBoardJoinProcessingEvent
 * - MessageBoardLeaveProcessingEvent
 * - MessageBoardJoinSuccessfulEvent
 * - MessageBoardLeaveSuccessfulEvent
 * - MessageBoardJoinFailedEvent
 * - MessageBoardLeaveFailedEvent
 * - SendPostProcessingEvent
 * - LikePostProcessingEvent
 * - UnlikePostProcessingEvent
 * - SendPostFailedEvent
 * - LikePostFailedEvent
 * - UnlikePostFailedEvent
 * - FetchAdditionalPostsProcessingEvent
 * - FetchAdditionalPostsFailedEvent
 * - SendPostSuccessfulEvent
 * - LikePostSuccessfulEvent
 * - UnlikePostSuccessfulEvent
 * - FetchAdditionalPostsSuccessfulEvent
 * - MessageBoardListEvent
 * - MessageBoardDeletedEvent
 * - MessageBoardClearedEvent
 * - MessageBoardPostsEvent
 */
public class DiscussionManager extends ReactorContentManager 
{
    /**
     * PostArrays by board id, created lazily by getOrCreatePostArray, so an entry can exist for a
     * board that is not in messageBoards (for example, when an adapter is registered first).
     * Entries are removed by releaseBoard and clearAllPostArrays.
     */
    private HashMap<Integer, PostArray> postArrays = new HashMap<Integer, PostArray>();
    /**
     * Known boards by board id. Entries are replaced rather than changed in place:
     * replaceBoardsForSession puts the incoming objects, and the inactive-board case in
     * postMessage builds a new MessageBoard.
     */
    private Map<Integer, MessageBoard> messageBoards = new HashMap<Integer, MessageBoard>();
    /**
     * Ids of joined boards. An id can stay here while its board is missing from messageBoards,
     * which is why getJoinedBoard checks both collections.
     */
    private Set<Integer> joinedBoardIds = new HashSet<Integer>();

    /**
     * Creates the DiscussionManager for the given CoreModule.
     * 
     * @param coreModule
     */
    public DiscussionManager(CoreModule coreModule) 
    {
        super(coreModule);
    }

    /**
     * Try to join a MessageBoard. If it's successful, you will receive
     * the MessageBoardJoinSuccessfulEvent; otherwise you'll receive a MessageBoardJoinFailedEvent.
     * 
     * @param messageBoardId the id of the board
     */
    public void joinMessageBoard(Integer messageBoardId, OnCompleteCallback onCompleteCallback)
    {
        requestJoin(messageBoardId, onCompleteCallback);
    }

    /**
     * Try to leave a MessageBoard. If it's successful, you will receive
     * the MessageBoardLeaveSuccessfulEvent; otherwise you'll receive a MessageBoardLeaveFailedEvent.
     * 
     * @param messageBoardId the id of the board
     */
    public void leaveMessageBoard(Integer messageBoardId, OnCompleteCallback onCompleteCallback)
    {
        requestLeave(messageBoardId, onCompleteCallback);
    }

    /**
     * Register a MessageBoardListAdapter, to get notified of all
     * changes in the messageboard. Do not forget to remove the adapter
     * with removeMessageBoardListAdapter.
     * 
     * @see removeMessageBoardListAdapter
     * @param messageBoardListAdapter the adapter to register
     */
    public void registerMessageBoardListAdapter(MessageBoardListAdapter messageBoardListAdapter)
    {
        // getOrCreatePostArray lets an adapter attach before any post or board data has arrived
        // for that id. The adapter is then notified once straight after being attached.
        getOrCreatePostArray(messageBoardListAdapter.getMessageBoardId()).setAdapter(messageBoardListAdapter);
        messageBoardListAdapter.notifyDataSetChanged();
    }

    /**
     * Removes a MessageBoardListAdapter, so the adapter will not listen
     * to messageboard changes anymore.
     * 
     * @param messageBoardListAdapter
     */
    public void removeMessageBoardListAdapter(MessageBoardListAdapter messageBoardListAdapter)
    {
        // A null adapter is ignored instead of failing on getMessageBoardId.
        if (messageBoardListAdapter == null)
        {
            return;
        }

        // The containsKey guard stops removal from creating an empty PostArray through
        // getOrCreatePostArray just to clear it.
        if (postArrays.containsKey(messageBoardListAdapter.getMessageBoardId()))
        {
            getOrCreatePostArray(messageBoardListAdapter.getMessageBoardId()).clearAdapter();
        }
    }

    /**
     * Posts a new message to the messageboard. Make sure you have a joined
     * MessageBoard, before you try to post a message.
     * 
     * If you post a message successfully, you will receive the SendPostSuccessfulEvent;
     * otherwise you'll receive a SendPostFailedEvent.
     * 
     * @see MessageBoard
     * @param messageBoardId
     * @param message
     */
    public void postMessage(final Integer messageBoardId, final String message, OnCompleteCallback onCompleteCallback)
    {
        // The processing event is raised before any check, so listeners see it even when the call
        // fails at once.
        raiseEvent(new SendPostProcessingEvent(messageBoardId));
        // getJoinedBoard returns null unless the board is both known and joined, so posting to a
        // board that has not been joined fails here without sending a request.
        MessageBoard track = getJoinedBoard(messageBoardId);

        if (track == null)
        {
            // track is null on this path, so the failed event carries a null board along with the
            // id.
            SendPostEvent.SendPostFailedEvent event = new SendPostFailedEvent(
                    new UndefinedFailure(), messageBoardId, track);
            raiseEvent(event);
            callbackFailure(onCompleteCallback, event);
            return;
        }

        // Only the two matching outcomes send a request; each mismatch fails locally below.
        PostIdentity postIdentity = resolvePostIdentity();

        if (postIdentity == PostIdentity.SEND_AS_ANONYMOUS || 
            postIdentity == PostIdentity.SEND_WITH_PROFILE)
        {
            // The anonymous flag is sent with the post. For example, a user and a project that are
            // both anonymous give SEND_AS_ANONYMOUS, so anonymous is true.
            final boolean anonymous = postIdentity == PostIdentity.SEND_AS_ANONYMOUS;

            final MessageBoard finalTrack = track;
            final DeviceDiscussionMessagePostAction postAction = new DeviceDiscussionMessagePostAction(messageBoardId, message, anonymous);
            performRequest(postAction, true, new RequestResponseCallback()
            {
                @Override
                protected void handleResponse(Object response)
                {
                    if (response instanceof StatusSuccessMessage)
                    {
                        SendPostSuccessfulEvent event = new SendPostSuccessfulEvent(finalTrack);
                        raiseEvent(event);
                        callbackSuccess(onCompleteCallback);
                    }
                    else
                    {
                        Failure failure = getFailure(response);
                        SendPostFailedEvent event = new SendPostFailedEvent(failure, messageBoardId, finalTrack);
                        raiseEvent(event);
                        callbackFailure(onCompleteCallback, event);
                        // When the server reports the board inactive, the cached board is swapped
                        // for a copy with false as its fourth constructor argument, keeping id,
                        // session, name and deleted flag. The whole board list is then raised
                        // again so listeners pick up the change.
                        if (failure instanceof MessageBoardInactiveFailure)
                        {
                            MessageBoard oldMessageBoard = messageBoards.get(postAction.topicId);
                            if (oldMessageBoard != null)
                            {
                                MessageBoard newMessageBoard = new MessageBoard(oldMessageBoard.getMessageBoardId(), oldMessageBoard.getSessionId(), oldMessageBoard.getMessageBoardName(), false, oldMessageBoard.isDeleted());
                                messageBoards.put(postAction.topicId, newMessageBoard);
                            }

                            // The list event is raised even when the board was not in the map and
                            // nothing was replaced.
                            MessageBoardListEvent messageBoardListEvent = new MessageBoardListEvent(new ArrayList<MessageBoard>(messageBoards.values()));
                            raiseEvent(messageBoardListEvent);
                        }
                    }
                }
            }, getReactorConfig().getDiscussionPostTimeout());
        }
        else
        {
            SendPostFailedEvent event;
            // A user who is anonymous in a project that is not gives
            // AnonymousPostsNotAllowedFailure. A user with a profile in an anonymous project falls
            // to the else branch and gets AnonymousPostsRequiredFailure.
            if (postIdentity == PostIdentity.PROJECT_TYPE_DOES_NOT_ALLOW_ANONYMOUS)
            {
                event = new SendPostFailedEvent(new AnonymousPostsNotAllowedFailure(), messageBoardId, track);
            }
            else
            {
                event = new SendPostFailedEvent(new AnonymousPostsRequiredFailure(), messageBoardId, track);
            }

            raiseEvent(event);
            callbackFailure(onCompleteCallback, event);
        }
    }

    /** 
     * Fetches the older messages from the messageboard. If it's successful, you
     * will receive the FetchAdditionalPostsSuccessfulEvent; otherwise you will receive
     * a FetchAdditionalPostsFailedEvent.
     * @param messageBoardId
     * @param onCompleteCallback
     */
    public void fetchMorePosts(final Integer messageBoardId, OnCompleteCallback onCompleteCallback)
    {
        raiseEvent(new FetchAdditionalPostsProcessingEvent(messageBoardId));
        // Unlike postMessage, fetching older posts needs only a known board, not a joined one.
        final MessageBoard track = messageBoards.get(messageBoardId);
        
        if (track == null)
        {
            FetchAdditionalPostsFailedEvent event = new FetchAdditionalPostsFailedEvent(new UndefinedFailure(),messageBoardId ,track);
            raiseEvent(event);
            callbackFailure(onCompleteCallback, event);
            return;
        }
        
        final PostArray postArray = getOrCreatePostArray(messageBoardId);
        
        // Asks for ten posts starting from the cutoff id kept by the board's PostArray, so
        // repeated calls page further back.
        DeviceDiscussionMessagesRequest request = new DeviceDiscussionMessagesRequest(messageBoardId, postArray.getCutOffId(), 10);
        
        performRequest(request, true, new RequestResponseCallback() 
        {
            
            @Override
            protected void handleResponse(Object response)
            {
                if (response instanceof StatusSuccessMessage)
                {
                    StatusSuccessMessage successMessage = (StatusSuccessMessage)response;
                    // Message lists in the response go straight into this board's PostArray with
                    // prepend true, while pushed posts go through handlePostList with false. Every
                    // other returned message is routed through raiseServiceMessage.
                    for (ServiceMessage serviceMessage : successMessage.successMessages)
                    {
                        if (serviceMessage instanceof DeviceDiscussionMessageList)
                        {
                            DeviceDiscussionMessageList msgList = ((DeviceDiscussionMessageList)serviceMessage);
                            postArray.handlePosts(msgList.getPosts(), true);
                        }
                        else
                        {
                            raiseServiceMessage(serviceMessage, true);
                        }
                    }
                    
                    // The success event is raised only after every returned message has been
                    // handled, so listeners see the fetched posts already stored.
                    FetchAdditionalPostsSuccessfulEvent successEvent = new FetchAdditionalPostsSuccessfulEvent(track);
                    raiseEvent(successEvent);
                    callbackSuccess(onCompleteCallback);
                }
                else
                {
                    Failure failure = getFailure(response);
                    FetchAdditionalPostsFailedEvent fetchFailedEvent = new FetchAdditionalPostsFailedEvent(failure, messageBoardId, track);
                    raiseEvent(fetchFailedEvent);
                    callbackFailure(onCompleteCallback, fetchFailedEvent);
                }
            }
        }, getReactorConfig().getDiscussionFetchTimeout());
    }
    
    /**
     * Like a post.
     * 
     * If you like the post successfully, you will receive a LikePostSuccessfulEvent;
     * otherwise you will get a LikePostFailedEvent.
     * 
     * @param messageBoardPostId
     */
    public void likePost(Integer messageBoardPostId, OnCompleteCallback onCompleteCallback)
    {
        requestLikeChange(messageBoardPostId, true, onCompleteCallback);
    }

    /**
     * Unlike a post.
     * 
     * If you unlike the post successfully, you will receive a UnlikePostSuccessfulEvent;
     * otherwise you will get a UnlikePostFailedEvent.
     * 
     * @param messageBoardPostId
     */
    public void unlikePost(Integer messageBoardPostId, OnCompleteCallback onCompleteCallback)
    {
        requestLikeChange(messageBoardPostId, false, onCompleteCallback);
    }

    /** {@inheritDoc} */
    @Override
    public void handleServiceMessage(ServiceMessage message) 
    {
        // Dispatches pushed messages by type. A type not listed here is ignored.
        if (message instanceof DeviceDiscussionMessageList)
        {
            handleNewPosts(((DeviceDiscussionMessageList)message).getPosts());
        }
        else if (message instanceof DeviceDeletedDiscussionMessageList)
        {
            handleDeletedPosts((DeviceDeletedDiscussionMessageList) message);
        }
        else if (message instanceof DeviceDiscussionTopicList)
        {
            // A topic list replaces the full set of boards for its session; see
            // updateSessionBoards.
            DeviceDiscussionTopicList topicList = (DeviceDiscussionTopicList) message;
            updateSessionBoards(topicList.sessionId, topicList.getMessageBoardList());
        }
        else if (message instanceof DeviceDiscussionMessageLikeList) 
        {
            handleLikeList((DeviceDiscussionMessageLikeList)message);
        } 
        else if (message instanceof DeviceDiscussionMessageLikeCount) 
        {
            handleLikeCount((DeviceDiscussionMessageLikeCount)message);
        } 
        else if (message instanceof DeviceDiscussionMessageLikeCountList) 
        {
            handleLikeCountList((DeviceDiscussionMessageLikeCountList)message);
        } 
        else if (message instanceof DeviceDiscussionTopicStatus)
        {
            handleTopicStatus((DeviceDiscussionTopicStatus)message);
        } 
        else if (message instanceof DeviceSessionList) 
        {
            // A session list makes every joined board whose session is not in it be left.
            removeBoardsNotInSessions(((DeviceSessionList) message).getSessionList());
        }
    }

    @Override
    public void handleInternalMessage(InternalMessage message) 
    {
        if (message instanceof InternalHydrate)
        {
            handleHydrate((InternalHydrate)message);
        }
        else if (message instanceof InternalHydrateTopicListForSessionFromCache)
        {
            InternalHydrateTopicListForSessionFromCache requestMessageBoardList = (InternalHydrateTopicListForSessionFromCache)message;
            // Re-applies the session's current boards to itself. Every board is put back, so
            // replaceBoardsForSession drops nothing, and the visible effect is a fresh
            // MessageBoardListEvent. The local variable shadows the field.
            List<MessageBoard> messageBoards = getBoardsForSession(requestMessageBoardList.getSessionId());
            updateSessionBoards(requestMessageBoardList.getSessionId(), messageBoards);
        } 
        else if (message instanceof InternalClearMessageBoardsForSession)
        {
            clearBoardsForSession(((InternalClearMessageBoardsForSession) message).getSessionId());
        }
        else if (message instanceof InternalUpdateSenderName)
        {
            InternalUpdateSenderName messageUpdateSenderName = (InternalUpdateSenderName) message;
            updateSenderName(messageUpdateSenderName.getUserId(), messageUpdateSenderName.getSenderName());
        }
        else if (message instanceof InternalJoinedHoldingProject){
            // Joining a holding project discards all discussion state.
            resetState();
        }
    }

    @Override
    public void resetState() 
    {
        // Post arrays are torn down first so their adapters and likes are cleared before the maps
        // they belong to are emptied.
        clearAllPostArrays();
        messageBoards.clear();
        joinedBoardIds.clear();
    }

    /** {@inheritDoc} */
    @Override
    public Failure resolveFailure(StatusFailureMessage failureMessage) 
    {
        // A null exception name becomes empty, so no suffix matches and null is returned. Suffix
        // matching lets a fully qualified exception name match.
        String exceptionName = failureMessage.exceptionName != null ? failureMessage.exceptionName : "";
        if (exceptionName.endsWith("DeviceDiscussionTopicInactiveException"))
        {
            return new MessageBoardInactiveFailure();
        }
        else if (exceptionName.endsWith("DeviceDiscussionPostProfileRequiredException"))
        {
            return new AnonymousPostsNotAllowedFailure();
        }
        else if (exceptionName.endsWith("DeviceDiscussionPostProfileNotAllowedException"))
        {
            return new AnonymousPostsRequiredFailure();
        }
        return null;
    }

    private void requestJoin(final Integer messageBoardId, OnCompleteCallback onCompleteCallback)
    {
        raiseEvent(new MessageBoardJoinProcessingEvent(messageBoardId));
        // Joining needs only a known board. An unknown id fails locally with UndefinedFailure and
        // sends no request.
        final MessageBoard track = messageBoards.get(messageBoardId);

        if (track == null)
        {
            MessageBoardJoinFailedEvent event = new MessageBoardJoinFailedEvent(new UndefinedFailure(), messageBoardId, track);
            raiseEvent(event);
            callbackFailure(onCompleteCallback, event);
            return;
        }

        // The join request needs the project id from the project manager and the board's session
        // id, as well as the board id.
        DeviceJoinDiscussionTopicAction joinRequest = new DeviceJoinDiscussionTopicAction(getProjectManager().getProjectId(), track.getSessionId(), track.getMessageBoardId());
        performRequest(joinRequest, true, new RequestResponseCallback()
        {
            @Override
            protected void handleResponse(Object response)
            {
                if (response instanceof StatusSuccessMessage)
                {
                    StatusSuccessMessage statusSuccessMessage = (StatusSuccessMessage) response;
                    // No join event is raised here. The returned service messages are handed to
                    // raiseSuccessMessages, and the joined state is set by whichever handler
                    // processes them.
                    raiseSuccessMessages(statusSuccessMessage.successMessages);
                    callbackSuccess(onCompleteCallback);
                }
                else
                {
                    Failure failure = getFailure(response);
                    MessageBoardJoinFailedEvent event = new MessageBoardJoinFailedEvent(failure, messageBoardId, track);
                    raiseEvent(event);
                    callbackFailure(onCompleteCallback, event);
                }
            }
        }, getReactorConfig().getDiscussionJoinTimeout());
    }

    private void requestLeave(final Integer messageBoardId, OnCompleteCallback onCompleteCallback)
    {
        raiseEvent(new MessageBoardLeaveProcessingEvent(messageBoardId));
        final MessageBoard track = messageBoards.get(messageBoardId);

        if (track == null)
        {
            MessageBoardLeaveFailedEvent event = new MessageBoardLeaveFailedEvent(new UndefinedFailure(), messageBoardId, track);
            raiseEvent(event);
            callbackFailure(onCompleteCallback, event);
            return;
        }

        // Unlike the join request, the leave request carries no session id.
        DeviceLeaveDiscussionTopicAction leaveRequest = new DeviceLeaveDiscussionTopicAction(getProjectManager().getProjectId(), track.getMessageBoardId());
        performRequest(leaveRequest, true, new RequestResponseCallback()
        {
            @Override
            protected void handleResponse(Object response)
            {
                if (response instanceof StatusSuccessMessage)
                {
                    StatusSuccessMessage statusSuccessMessage = (StatusSuccessMessage)response;
                    // The returned messages are passed on only when the list is present. The
                    // callback succeeds either way.
                    if (statusSuccessMessage.successMessages != null)
                    {
                        raiseSuccessMessages(statusSuccessMessage.successMessages);
                    }
                    callbackSuccess(onCompleteCallback);
                }
                else
                {
                    Failure failure = getFailure(response);
                    MessageBoardLeaveFailedEvent event = new MessageBoardLeaveFailedEvent(failure, messageBoardId, track);
                    raiseEvent(event);
                    callbackFailure(onCompleteCallback, event);
                }
            }
        }, getReactorConfig().getDiscussionLeaveTimeout());
    }

    /**
     * Stores the given boards of a session and drops the session's boards
     * that are no longer in the list.
     * @param sessionId
     * @param messageBoards
     * @return the dropped boards
     */
    private List<MessageBoard> replaceBoardsForSession(Integer sessionId, List<MessageBoard> messageBoards)
    {
        // Starts from every stored board of the session and crosses off each one that comes back.
        // For example, stored boards 1, 2 and 3 with incoming 2, 3 and 4 leave [1]. Board 4 has no
        // old entry, so remove(null) changes nothing. Board 1 is then dropped from the map and
        // returned.
        List<MessageBoard> removedBoards = new ArrayList<MessageBoard>(getBoardsForSession(sessionId));

        for (MessageBoard messageBoard : messageBoards)
        {
            MessageBoard oldBoard = this.messageBoards.get(messageBoard.getMessageBoardId());
            // Removal uses the stored object itself, so it only crosses off entries equal to what
            // the map held before this put.
            removedBoards.remove(oldBoard);
            this.messageBoards.put(messageBoard.getMessageBoardId(), messageBoard);
        }

        for (MessageBoard removedBoard : removedBoards)
        {
            this.messageBoards.remove(removedBoard.getMessageBoardId());
        }
        return removedBoards;
    }

    /**
     * Restores the joined boards from the cache, or joins them again at the server.
     * @param internalHydrateCache
     */
    private void handleHydrate(final InternalHydrate internalHydrateCache)
    {
        // Ids whose board is no longer known are collected here and removed after the loops,
        // because joinedBoardIds is being iterated.
        Set<Integer> removedBoardIds = new HashSet<Integer>();

        // Cache path: boards and posts are already in memory, so each still-known joined board is
        // marked joined again without clearing. Its stored posts are re-fed through
        // handleNewPosts, and its PostArray is told that hydration happened.
        if (internalHydrateCache.hydrateFromCache())
        {
            // The board list event is raised only when at least one board is known.
            if (messageBoards.size() > 0)
            {
                MessageBoardListEvent event = new MessageBoardListEvent(new ArrayList<MessageBoard>(messageBoards.values()));
                raiseEvent(event);
            }

            for (final Integer joinedBoardId : joinedBoardIds)
            {
                final MessageBoard track = getJoinedBoard(joinedBoardId);

                if (track != null)
                {
                    final PostArray postArray = getOrCreatePostArray(track.getMessageBoardId());
                    markBoardJoined(track, false);
                    handleNewPosts(postArray.postsAsList());
                    postArray.notifyCacheHydration();
                }
                else
                {
                    removedBoardIds.add(joinedBoardId);
                }
            }
        }
        else
        {
            for (final Integer joinedBoardId : joinedBoardIds)
            {
                MessageBoard track = getJoinedBoard(joinedBoardId);

                if (track != null)
                {
                    // Server path: each still-known joined board is joined again. On success its
                    // posts are cleared, raising MessageBoardClearedEvent, before the returned
                    // messages are raised. On any other response the board is marked left, which
                    // releases its PostArray.
                    DeviceJoinDiscussionTopicAction deviceJoinTopicRequest = new DeviceJoinDiscussionTopicAction(getProjectManager().getProjectId(), track.getSessionId(), track.getMessageBoardId());
                    final MessageBoard finalTrack = track;
                    performRequest(deviceJoinTopicRequest, true, new RequestResponseCallback()
                    {
                        @Override
                        protected void handleResponse(Object response)
                        {
                            if (response instanceof StatusSuccessMessage)
                            {
                                markBoardJoined(finalTrack, true);
                                StatusSuccessMessage successMessage = (StatusSuccessMessage)response;
                                raiseSuccessMessages(successMessage.successMessages);
                            }
                            else
                            {
                                markBoardLeft(finalTrack);
                            }
                        }
                    }, getReactorConfig().getDiscussionJoinTimeout());
                }
                else
                {
                    removedBoardIds.add(joinedBoardId);
                }
            }
        }

        // Done after both loops so joinedBoardIds is not modified while it is being iterated.
        if (removedBoardIds.size() > 0)
        {
            List<Integer> removedBoardIdsList = new ArrayList<Integer>(removedBoardIds);
            joinedBoardIds.removeAll(removedBoardIdsList);
        }
    }

    private void requestLikeChange(final Integer messageBoardPostId, final boolean isLike, OnCompleteCallback onCompleteCallback)
    {
        // The post is searched across all PostArrays before the processing event. The request
        // fails locally if the post is not found or has no board id.
        final MessageBoardPost post = findPost(messageBoardPostId);

        if (isLike)
        {
            raiseEvent(new LikePostProcessingEvent(messageBoardPostId));
        }
        else
        {
            raiseEvent(new UnlikePostProcessingEvent(messageBoardPostId));
        }

        if (post == null || post.getMessageBoardId() == null)
        {
            if (isLike)
            {
                MessageBoardEvent event = new LikePostFailedEvent(new UndefinedFailure(), messageBoardPostId, post);
                raiseEvent(event);
                callbackFailure(onCompleteCallback, event);
            }
            else
            {
                MessageBoardEvent event = new UnlikePostFailedEvent(new UndefinedFailure(), messageBoardPostId, post);
                raiseEvent(event);
                callbackFailure(onCompleteCallback, event);
            }
            return;
        }

        // The board id sent with the like comes from the stored post, not from the caller.
        DeviceDiscussionMessageLikeAction likeAction = new DeviceDiscussionMessageLikeAction(post.getMessageBoardPostId(), post.getMessageBoardId(), isLike);
        performRequest(likeAction, true, new RequestResponseCallback()
        {
            @Override
            protected void handleResponse(Object response)
            {
                if (response instanceof StatusSuccessMessage)
                {
                    raiseSuccessMessages(((StatusSuccessMessage) response).successMessages);

                    if (isLike)
                    {
                        // The post is looked up again after the returned messages are raised, so
                        // the event carries the post as stored after that update. It is null if
                        // the post is no longer found. The failure path uses the post captured
                        // before the request.
                        LikePostSuccessfulEvent event = new LikePostSuccessfulEvent(findPost(messageBoardPostId));
                        raiseEvent(event);
                    }
                    else
                    {
                        UnlikePostSuccessfulEvent event = new UnlikePostSuccessfulEvent(findPost(messageBoardPostId));
                        raiseEvent(event);
                    }
                    callbackSuccess(onCompleteCallback);
                }
                else
                {
                    Failure failure = getFailure(response);
                    MessageBoardEvent event;

                    if (isLike)
                    {
                        event = new LikePostFailedEvent(failure, messageBoardPostId, post);
                    }
                    else
                    {
                        event = new UnlikePostFailedEvent(failure, messageBoardPostId, post);
                    }

                    raiseEvent(event);
                    callbackFailure(onCompleteCallback, event);
                }
            }
        }, getReactorConfig().getMessageLikeTimeout());
    }

    /**
     * Leaves every joined board whose session is not in the given list.
     * @param childSessions
     */
    private void removeBoardsNotInSessions(List<Session> childSessions)
    {
        // Session ids go into a set so each joined board costs one lookup.
        Set<Integer> sessionIds = new HashSet<Integer>();
        for (Session session : childSessions)
        {
            sessionIds.add(session.getSessionId());
        }
        // Boards are collected first and left in a second loop, because markBoardLeft removes ids
        // from joinedBoardIds, the set being iterated.
        Set<MessageBoard> boardsToRemove = new HashSet<MessageBoard>();
        for (Integer joinedBoardId : joinedBoardIds)
        {
            MessageBoard track = getJoinedBoard(joinedBoardId);
            if (track != null && !sessionIds.contains(track.getSessionId()))
            {
                boardsToRemove.add(track);
            }
        }
        for (MessageBoard trackToRemove : boardsToRemove)
        {
            markBoardLeft(trackToRemove);
        }
    }

    private MessageBoardPost findPost(final Integer messageBoardPostId)
    {
        // Returns the post from the first PostArray that holds the id. The two-argument get with
        // null serves as the presence test.
        for (PostArray postArray : postArrays.values())
        {
            if (postArray.get(messageBoardPostId, null) != null)
            {
                return postArray.get(messageBoardPostId);
            }
        }
        return null;
    }

    private void clearBoardsForSession(Integer sessionId) 
    {
        // Clears only the posts of each board in the session. The boards, their joined state,
        // adapters and likes are kept, unlike releaseBoard.
        List<MessageBoard> boardsForSession = getBoardsForSession(sessionId);
        for (MessageBoard messageBoard : boardsForSession)
        {
            clearBoardPosts(messageBoard);
        }
    }

    /**
     * A status for an unknown board is ignored.
     */
    void handleTopicStatus(DeviceDiscussionTopicStatus status) 
    {
        MessageBoard track = messageBoards.get(status.topicId);
        if (track == null){
            return;
        }
        // For a joined status, markBoardJoined clears the board's posts first. The snapshot of
        // posts and likes in the status is then loaded, so the clear cannot wipe them.
        if (status.joined){
            markBoardJoined(track, true);
            handleNewPosts(status.messages.getPosts());
            handleLikeList(status.likes);
        }
        else
        {
            markBoardLeft(track);
        }
    }

    private void updateSessionBoards(Integer sessionId, List<MessageBoard> messageBoards)
    {
        // For each board dropped from the session: leave it if joined, release its PostArray and
        // raise MessageBoardDeletedEvent. If markBoardLeft already released the array,
        // releaseBoard's containsKey guard makes the second call do nothing.
        for (MessageBoard removedBoard : replaceBoardsForSession(sessionId, messageBoards)) 
        {
            if (joinedBoardIds.contains(removedBoard.getMessageBoardId()))
            {
                markBoardLeft(removedBoard);
            }
            releaseBoard(removedBoard);
            MessageBoardDeletedEvent event = new MessageBoardDeletedEvent(removedBoard);
            raiseEvent(event);
        }
        // The full board list across all sessions is raised after every update, even when nothing
        // was dropped.
        MessageBoardListEvent event = new MessageBoardListEvent(new ArrayList<MessageBoard>(this.messageBoards.values()));
        raiseEvent(event);
    }

    /**
     * With clearBoard true, posts are cleared and MessageBoardClearedEvent is raised before the
     * board is added to the joined set and the join success event is raised.
     */
    private void markBoardJoined(MessageBoard track, boolean clearBoard) 
    {
        if (clearBoard)
        {
            clearBoardPosts(track);
            MessageBoardClearedEvent event = new MessageBoardClearedEvent(track.getMessageBoardId());
            raiseEvent(event);
        }
        joinedBoardIds.add(track.getMessageBoardId());
        MessageBoardJoinSuccessfulEvent successEvent = new MessageBoardJoinSuccessfulEvent(track);
        raiseEvent(successEvent);
    }

    private void markBoardLeft(MessageBoard track) 
    {
        // The id is removed before the event, so listeners already see the board as not joined.
        // The PostArray is released after the event.
        joinedBoardIds.remove(track.getMessageBoardId());
        MessageBoardLeaveSuccessfulEvent successEvent = new MessageBoardLeaveSuccessfulEvent(track);
        raiseEvent(successEvent);
        releaseBoard(track);
    }

    private void handleNewPosts(List<MessageBoardPost> posts) 
    {
        handlePostList(posts, false);
    }

    private void handleDeletedPosts(DeviceDeletedDiscussionMessageList messageList) 
    {
        // Deleted posts go through the same handlePostList path as new ones, with prepend false.
        handlePostList(messageList.getPosts(), false);
    }

    private void handleLikeList(DeviceDiscussionMessageLikeList likeList) 
    {
        // Creates the PostArray if needed, and raises the posts that handleLikes returns.
        List<MessageBoardPost> posts = getOrCreatePostArray(likeList.topicId).handleLikes(likeList.likes);
        MessageBoardPostsEvent event = new MessageBoardPostsEvent(posts);
        raiseEvent(event);
    }

    private void handleLikeCount(DeviceDiscussionMessageLikeCount messageLikeCount) 
    {
        // Returns the updated post, or null when it is not held. A null post yields an empty
        // MessageBoardPostsEvent. The second getOrCreatePostArray returns the same array created
        // or found here.
        MessageBoardPost post = getOrCreatePostArray(messageLikeCount.topicId).updateMessageLikeCount(
            messageLikeCount.messageId, messageLikeCount.likeCount);
        
        MessageBoardListAdapter adapter = getOrCreatePostArray(messageLikeCount.topicId).getMessageBoardAdapter();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        MessageBoardPostsEvent event = new MessageBoardPostsEvent(post != null ? Arrays.asList(post) : new ArrayList<MessageBoardPost>());
        raiseEvent(event);
    }

    private void handleLikeCountList(DeviceDiscussionMessageLikeCountList likeCountList) 
    {
        PostArray postArray = getOrCreatePostArray(likeCountList.topicId);
        List<MessageBoardPost> posts = new ArrayList<MessageBoardPost>();
        
        // Only posts that updateMessageLikeCount returns are collected. The adapter is notified
        // once for the whole batch rather than once per count.
        for (DeviceDiscussionMessageLikeCount messageLike : likeCountList.likeCounts)
        {
            MessageBoardPost messageBoardPost = postArray.updateMessageLikeCount(messageLike.messageId, messageLike.likeCount);
            if (messageBoardPost != null)
            {
                posts.add(messageBoardPost);
            }
        }
        if (postArray.getMessageBoardAdapter() != null)
        {
            postArray.getMessageBoardAdapter().notifyDataSetChanged();
        }
        MessageBoardPostsEvent event = new MessageBoardPostsEvent(posts);
        raiseEvent(event);
    }

    /**
     * Hands the posts to the PostArray of the board of the first post.
     * @param posts 
     * @param prepend
     */
    private void handlePostList(List<MessageBoardPost> posts, boolean prepend)
    {
        // An empty list is ignored. Otherwise every post goes to the PostArray of the first post's
        // board id, so one call's posts are filed under one board.
        if (posts.size() > 0)
        {
            PostArray postArray = getOrCreatePostArray(posts.get(0).getMessageBoardId());
            postArray.handlePosts(posts, prepend);
        }
    }

    private void releaseBoard(MessageBoard track)
    {
        // The containsKey guard stops releasing a board from creating a PostArray only to remove
        // it. The adapter, likes and posts are cleared before the entry is dropped.
        if (track != null && postArrays.containsKey(track.getMessageBoardId()))
        {
            PostArray postArray = getOrCreatePostArray(track.getMessageBoardId());
            postArray.clearAdapter();
            postArray.clearLikes();
            postArray.clear();
            postArrays.remove(track.getMessageBoardId());
        }

    }

    private void clearBoardPosts(MessageBoard messageBoard)
    {
        // Calls clearPosts, not clear, and leaves the adapter, likes and map entry in place. Does
        // nothing when the board has no PostArray.
        if (messageBoard != null && postArrays.containsKey(messageBoard.getMessageBoardId()))
        {
            getOrCreatePostArray(messageBoard.getMessageBoardId()).clearPosts();
        }
    }

    private void clearAllPostArrays()
    {
        // Each array gets the same teardown as releaseBoard. The map is emptied after the loop,
        // not during it.
        for (PostArray postArray : postArrays.values())
        {
            postArray.clearAdapter();
            postArray.clearLikes();
            postArray.clear();
        }
        postArrays.clear();
    }

    /**
     * Outcomes of resolvePostIdentity. Only the first two let postMessage send a request.
     */
    private enum PostIdentity
    {
        SEND_AS_ANONYMOUS,
        SEND_WITH_PROFILE,
        PROJECT_TYPE_DOES_NOT_ALLOW_ANONYMOUS,
        PROJECT_TYPE_DOES_NOT_ALLOW_PROFILES
    }

    /**
     * Compares the anonymity of the user with the one the project expects.
     */
    private PostIdentity resolvePostIdentity() 
    {
        // The check message is raised and then read back from the same object, so its getters
        // return whatever handlers set during raiseInternalMessage. Matching flags allow sending:
        // both anonymous means anonymous, neither means with profile. An anonymous user in a
        // project that is not anonymous, or the reverse, gives one of the two refusal values.
        InternalAnonymousCheck anonymousMessage = new InternalAnonymousCheck();
        raiseInternalMessage(anonymousMessage);
        if (anonymousMessage.getIsProjectAnonymous() == anonymousMessage.getIsUserAnonymous())
        {
            if (anonymousMessage.getIsUserAnonymous())
            {
                return PostIdentity.SEND_AS_ANONYMOUS;
            }
            else
            {
                return PostIdentity.SEND_WITH_PROFILE;
            }
        }
        else
        {
            if (anonymousMessage.getIsUserAnonymous())
            {
                return PostIdentity.PROJECT_TYPE_DOES_NOT_ALLOW_ANONYMOUS;
            }
            else
            {
                return PostIdentity.PROJECT_TYPE_DOES_NOT_ALLOW_PROFILES;
            }
        }
    }

    private void updateSenderName(String userId, String senderName)
    {
        // A sender name change is applied to every held PostArray, because a user's posts can sit
        // on any board.
        for (PostArray postArray : postArrays.values())
        {
            postArray.updateSenderName(userId, senderName);
        }
    }

    private PostArray getOrCreatePostArray(Integer messageBoardId)
    {
        // Each PostArray is built with the core module, this manager and the board id.
        if (!postArrays.containsKey(messageBoardId))
        {
            postArrays.put(messageBoardId, new PostArray(coreModule, this, messageBoardId));
        }

        return postArrays.get(messageBoardId);
    }

    /**
     * Returns the board only if it is known and joined.
     * @param joinedBoardId
     * @return
     */
    private MessageBoard getJoinedBoard(Integer joinedBoardId)
    {
        // A board is returned only when it is in both the joined set and the board map.
        if (joinedBoardIds.contains(joinedBoardId) && messageBoards.containsKey(joinedBoardId))
        {
            return messageBoards.get(joinedBoardId);
        }

        return null;
    }

    private List<MessageBoard> getBoardsForSession(Integer sessionId)
    {
        List<MessageBoard> boards = new ArrayList<MessageBoard>();
        for (MessageBoard track : this.messageBoards.values())
        {
            // intValue compares the numbers themselves; == on two Integer objects would compare
            // references. A new list is returned, so callers may change it without touching the
            // map.
            if (track.getSessionId().intValue() == sessionId.intValue())
            {
                boards.add(track);
            }
        }
        return boards;
    }
}
