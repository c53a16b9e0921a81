/*
 * Talks to the messaging server and keeps the local message store in step. Sending email or in-app
 * messages and fetching the inbox and outbox go through RPC calls. Marking a message read and
 * deleting it go through REST PUT and DELETE on the inbox path. A refresh sends the last stored
 * server-update time, saves the returned messages through MessageDAO, and only then stores the
 * response's vintageTimestamp for the next refresh. Each request gets its own completion callback
 * from a protected factory method, which first lets the base callback handle authorization and
 * then reports the outcome to the caller's QMCallback.
 */
package com.dralatix.conference.messaging.service;

import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.event.QMMessagingCalledSendMessageEvent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkCompletionBaseCallback;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkProgressCallback;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagingNetworkHelperImpl extends ComponentNetworkRESTHelper implements MessagingNetworkHelper {

    /**
     * Field initializers run after super(...) returns, so this reads whatever mQuickEvent the
     * superclass constructor set.
     */
    QMContext mQMContext = mQuickEvent.getQMContext();
    private MessageDAO mMessageDAO;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    NetworkManagerInterface networkManager;

    public MessagingNetworkHelperImpl(QMQuickEvent quickEvent, QMMessagingComponent messagingComponent,
                                      MessageDAO messageDAO, LastServerUpdateDAO lastServerUpdateDAO,
                                      NetworkManagerInterface networkManager) {
        super(quickEvent, messagingComponent);
        this.mMessageDAO = messageDAO;
        this.mLastServerUpdateDAO = lastServerUpdateDAO;
        this.networkManager = networkManager;
    }

    /**
     * Each constant's name() serves as both the RPC URL method and the request body method name,
     * so renaming a constant changes what is sent over the wire.
     */
    protected enum MESSAGING_RPC_METHOD_NAMES {
        /**
         * Sends an email message to given list of recipient IDs, with given subject and body.
         */
        sendEmailMessage,
        /**
         * Sends an in app message to given list of recipient IDs, with given subject and body.
         */
        sendInAppMessage,
        /**
         * Gets the inbox and outbox messages, given the last server update timestamp.
         */
        getMessages,
    }

    /**
     * The same inbox key also serves as the REST component path for read and delete requests.
     */
    static final String JSON_KEY_MESSAGE_INBOX = "inbox";

    static final String JSON_KEY_MESSAGE_OUTBOX = "outbox";

    private static final String JSON_KEY_VINTAGE_TIMESTAMP = "vintageTimestamp";

    @Override
    public void sendEmailMessageWithIds(QMCallback<Boolean> done, ArrayList<String> toIds, String subject, String body) {
        NetworkCompletionCallback networkCallback = getSendEmailMessageWithIdsNetworkCallback(done);
        String networkRequestURL = mQuickEvent.getRPCUrl(MESSAGING_RPC_METHOD_NAMES.sendEmailMessage.name());
        NetworkContext networkContext = getCurrentContext(true);
        // Arguments are appended in order: authentication token, recipient ids, subject, body.
        // redact() is called right after the token.
        QPJsonRequestBody request =
                new QPJsonRequestBody.Builder(MESSAGING_RPC_METHOD_NAMES.sendEmailMessage.name())
                        .add(mUserManager.getUserAuthenticationToken())
                        .redact()
                        .add(toIds)
                        .add(subject)
                        .add(body)
                        .build();

        networkManager.callRPCMethodName(networkRequestURL, networkContext, request, getBaseQPHeaders(), networkCallback, getDoNothingProgressNotifier());
    }

    protected NetworkCompletionCallback getSendEmailMessageWithIdsNetworkCallback(final QMCallback<Boolean> done) {
        // When the base callback reports unauthorized, nothing is reported and false is returned.
        // On any other error, a cached request still posts the send event, and the caller then
        // gets false. On success, the send event is posted even when done is null, but true is
        // returned only when done is non-null.
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String response, NetworkManagerException error) {
                boolean isUnauthorized = super.done(headers, response, error);
                if (error != null && !isUnauthorized) {
                    if (done != null) {
                        if (error.getErrorMessage().equalsIgnoreCase(L.ALERT_MESSAGE_CACHED.name())) {
                            QMMessagingCalledSendMessageEvent event = new QMMessagingCalledSendMessageEvent();
                            getEventBusInstance().post(event);
                        }
                        done.done(false, error);
                    }
                } else if (error == null) {
                    if(!isUnauthorized) {
                        QMMessagingCalledSendMessageEvent event = new QMMessagingCalledSendMessageEvent();
                        // Posts directly to QMEventBus.getInstance() rather than through
                        // getEventBusInstance(), so overriding getEventBusInstance does not affect
                        // this post.
                        QMEventBus.getInstance().post(event);
                    }
                    if (done != null) {
                        done.done(true, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    @Override
    public void sendInAppMessageWithIds(QMCallback<Boolean> done, ArrayList<String> toIds, String subject, String body) {
        NetworkCompletionCallback networkCallback = getSendInAppMessageWithIdsNetworkCallback(done);
        String networkRequestURL = mQuickEvent.getRPCUrl(MESSAGING_RPC_METHOD_NAMES.sendInAppMessage.name());
        NetworkContext networkContext = getCurrentContext(true);
        QPJsonRequestBody request =
                new QPJsonRequestBody.Builder(MESSAGING_RPC_METHOD_NAMES.sendInAppMessage.name())
                        .add(mUserManager.getUserAuthenticationToken())
                        .redact()
                        .add(toIds)
                        .add(subject)
                        .add(body)
                        .build();

        networkManager.callRPCMethodName(networkRequestURL, networkContext, request, getBaseQPHeaders(), networkCallback, getDoNothingProgressNotifier());
    }

    protected NetworkCompletionCallback getSendInAppMessageWithIdsNetworkCallback(final QMCallback<Boolean> done) {
        // Follows the same cases as the email callback, except that everything sits inside the
        // done != null check, so a null done means no event is posted and false is returned.
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String response, NetworkManagerException error) {
                boolean isUnauthorized = super.done(headers, response, error);
                Exception fatalError = error;
                if (done != null) {
                    if (fatalError != null && !isUnauthorized) {
                        if (error.getErrorMessage().equalsIgnoreCase(L.ALERT_MESSAGE_CACHED.name())) {
                            QMMessagingCalledSendMessageEvent event = new QMMessagingCalledSendMessageEvent();
                            getEventBusInstance().post(event);
                        }
                        done.done(false, fatalError);
                    } else if (fatalError == null) {
                        if(!isUnauthorized) {
                            QMMessagingCalledSendMessageEvent event = new QMMessagingCalledSendMessageEvent();
                            getEventBusInstance().post(event);
                        }
                        done.done(true, null);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Protected so that a subclass can supply a different bus; used by the cached and in-app
     * posts.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    @Override
    public void refresh(QMCallback<Boolean> done) {
        NetworkCompletionCallback networkCallback = getGetMessageNetworkCallback(done);
        String networkRequestURL = mQuickEvent.getRPCUrl(MESSAGING_RPC_METHOD_NAMES.getMessages.name());
        // Fetches are not cacheable, unlike sends.
        NetworkContext networkContext = getCurrentContext(false);

        // The timestamp is stored per attendee under the messaging type and is sent as a decimal
        // string; for example, 12345 is sent as "12345".
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.messaging.name(), null);
        QPJsonRequestBody request =
                new QPJsonRequestBody.Builder(MESSAGING_RPC_METHOD_NAMES.getMessages.name())
                        .add(mUserManager.getUserAuthenticationToken())
                        .redact()
                        .add(lastServerUpdate + "")
                        .build();

        networkManager.callRPCMethodName(networkRequestURL, networkContext, request, getBaseQPHeaders(), networkCallback, getDoNothingProgressNotifier());
    }

    protected NetworkCompletionCallback getGetMessageNetworkCallback(final QMCallback<Boolean> done) {
        // An unauthorized result reports nothing. On success, the response is parsed and saved
        // before the vintage time is stored. Because any failure while saving throws, the stored
        // timestamp stays where it was and the next refresh asks again from the old point. Every
        // exception, including a JSON or number-format error, is logged and reported as
        // done(false, e).
        return new NetworkCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(HashMap<String, String> headers, String response, NetworkManagerException error) {

                boolean isUnauthorized = super.done(headers, response, error);
                Exception fatalError = error;
                if (fatalError != null && !isUnauthorized) {
                    if (done != null) {
                        done.done(false, error);
                    }
                } else if (fatalError == null) {
                    boolean result = true;
                    try {
                        JSONObject networkResponse = new JSONObject(response);
                        parseMessagesAndSaveToDB(networkResponse);
                        updateVintageTime(networkResponse);

                    } catch (Exception e) {
                        fatalError = e;
                        QL.with(mQMContext, this).e("Error parsing success response for sending getMessage", fatalError);
                        result = false;
                    }
                    if (done != null) {
                        done.done(result, fatalError);
                        return result;
                    }
                }
                return false;
            }
        };

    }

    /**
     * Messages under outbox are assigned to the sent folder and messages under inbox to the inbox
     * folder. Both arrays must be present, or getJSONArray throws. All messages are built before
     * any is saved, so a malformed entry aborts the refresh with nothing written.
     */
    private void parseMessagesAndSaveToDB(JSONObject networkResponse) throws Exception {
        ArrayList<QMMessage> messages = new ArrayList<>();
        JSONArray outboxMessages = networkResponse.getJSONArray(JSON_KEY_MESSAGE_OUTBOX);
        for (int i = 0; i < outboxMessages.length(); i++) {
            JSONObject messageJSON = outboxMessages.getJSONObject(i);
            messages.add(mMessageDAO.init(messageJSON, QMMessagingComponent.QMFolderType.QMSentFolderType.name()));
        }

        JSONArray inboxMessages = networkResponse.getJSONArray(JSON_KEY_MESSAGE_INBOX);
        for (int i = 0; i < inboxMessages.length(); i++) {
            JSONObject messageJSON = inboxMessages.getJSONObject(i);
            messages.add(mMessageDAO.init(messageJSON, QMMessagingComponent.QMFolderType.QMInboxFolderType.name()));
        }

        parseMessageResponse(messages);
    }

    /**
     * Upserts each message. New rows are saved whole, while existing rows get only their read and
     * active flags updated. A failure on one message is logged and the loop goes on with the rest;
     * the first failure is then thrown so the refresh reports it.
     */
    private void parseMessageResponse(ArrayList<QMMessage> messages) {
        // Example: with three messages where the second fails to save, the first and third are
        // still saved, and the second's exception becomes the cause of the IllegalStateException
        // thrown at the end.
        Exception saveError = null;
        for (QMMessage message : messages) {
            QMMessage existingMessage = null;
            try {
                String messageUniqueId = message.getMessageId();
                String folderType = message.getFolderType();
                // The lookup uses message id plus folder, matching how the same id can appear in
                // both the inbox and the sent folder.
                existingMessage = mMessageDAO.init(messageUniqueId, folderType);
                if (existingMessage == null || !existingMessage.exists()) {
                    message.save();
                } else {
                    // For an existing row, every other field from the server is ignored.
                    existingMessage.setIsRead(message.getIsRead());
                    existingMessage.setIsActive(message.isActive());
                    existingMessage.save();
                }
            } catch (Exception e) {
                QL.with(mQMContext, this).e("Could not commit JSON update: " + e.getMessage(), e);
                if (saveError == null) {
                    saveError = e;
                }
            } finally {
                // Both objects are invalidated at the end of each iteration, whether the save
                // succeeded or failed.
                if (existingMessage != null) {
                    existingMessage.invalidate();
                }
                if (message != null) {
                    message.invalidate();
                }
            }
        }
        if (saveError != null) {
            throw new IllegalStateException("Could not save all messages", saveError);
        }
    }


    private void updateVintageTime(JSONObject networkResponse) throws Exception {
        // The timestamp arrives as a string and is parsed as a long. A missing key or a
        // non-numeric value throws, and the refresh callback turns that into a failure report.
        long vintageTime = Long.parseLong(networkResponse.getString(JSON_KEY_VINTAGE_TIMESTAMP));
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(),
                LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.messaging.name(), null, vintageTime);
    }

    @Override
    public void markMessageAsRead(final QMCallback<Boolean> done, String messageUniqueId) {
        NetworkRESTCompletionCallback callback = getMarkAsReadCallback(done);
        String hostName = getFullComponentRESTURL();
        // For message id m42 this gives the path inbox/m42/read, sent as a PUT with no body.
        String restPath = getRESTComponentPath() + "/" + messageUniqueId + "/read";
        networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT, hostName, restPath, getCurrentContext(true), null, getBaseQPHeaders(), null, callback);
    }

    protected NetworkRESTCompletionCallback getMarkAsReadCallback(final QMCallback<Boolean> done) {
        // The caller is notified and the result is logged only when done is non-null and the base
        // callback did not report unauthorized; the return value reflects only whether error was
        // null.
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String status, QPRESTRequestResponse requestResponse, NetworkManagerException error) {
                boolean isUnauthorized = super.done(status, requestResponse, error);
                if (done != null && !isUnauthorized) {
                    done.done(error == null, error);
                    QL.with(mQMContext, this).d(error == null ? "Message successfully marked as read in QP"
                            : "Could not mark message as read in QP");
                }
                return error == null;
            }
        };
    }

    @Override
    public void deleteMessage(final QMCallback<Boolean> done, String messageUniqueId) {
        NetworkRESTCompletionCallback callback = getDeleteMessageCallback(done);
        String hostName = getFullComponentRESTURL();
        // For message id m42 this gives the path inbox/m42, sent as a DELETE.
        String restPath = getRESTComponentPath() + "/" + messageUniqueId;
        networkManager.callREST(NetworkManagerInterface.RESTMethod.DELETE, hostName, restPath, getCurrentContext(true), null, getBaseQPHeaders(), null, callback);
    }

    protected NetworkRESTCompletionCallback getDeleteMessageCallback(final QMCallback<Boolean> done) {
        // Uses the same reporting rules as the mark-as-read callback.
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String status, QPRESTRequestResponse requestResponse, NetworkManagerException error) {
                boolean isUnauthorized = super.done(status, requestResponse, error);
                if (done != null && !isUnauthorized) {
                    done.done(error == null, error);
                    QL.with(mQMContext, this).d(error == null ? "Message successfully deleted in QP"
                            : "Could not delete message from QP");
                }
                return error == null;
            }
        };

    }

    @Override
    public String getRESTComponentPath() {
        return JSON_KEY_MESSAGE_INBOX;
    }

    /**
     * Each call builds a new context carrying the app id, the current attendee id and an empty
     * callback key; only the cache flag differs between callers.
     */
    private NetworkContext getCurrentContext(boolean cacheRequired) {
        NetworkContext context = new NetworkContext();
        context.setAppId(mQuickEvent.getAppId());
        context.attendeeId = mUserManager.getUserAttendeeId();
        context.callbackKey = "";
        context.cacheRequired = cacheRequired;
        return context;
    }

    /**
     * A new instance is created on every call, and progress updates are ignored.
     */
    private NetworkProgressCallback getDoNothingProgressNotifier() {
        return new NetworkProgressCallback() {
            @Override
            public void processing(int progressPercent) {
                // Nothing to do in this case
            }

            @Override
            public void finishedProcessing() {
                // Nothing to do in this case
            }
        };
    }

    /**
     * These setters replace dependencies after construction. Callbacks that were already created
     * keep the mUserManager they were given.
     */
    public void setLastServerUpdateDAO(LastServerUpdateDAO lastServerUpdateDAO) {
        mLastServerUpdateDAO = lastServerUpdateDAO;
    }

    public void setUserManager(QMUserManager mUserManager) {
        this.mUserManager = mUserManager;
    }

    public void setMessageDAO(MessageDAO mMessageDAO) {
        this.mMessageDAO = mMessageDAO;
    }
}
