package com.dralatix.conference.messaging;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.core.user.event.QMUserDidLogOutEvent;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.logon.event.QMPostLoginMessagingRefreshEvent;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.dao.MessageDAOImpl;
import com.dralatix.conference.messaging.event.QMMessagingDidReadMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingDidRefreshMessagesEvent;
import com.dralatix.conference.messaging.event.QMMessagingDidSendMessageEvent;
import com.dralatix.conference.messaging.event.QMMessagingNumberUnreadMessagesDidChangeEvent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.conference.messaging.service.MessagingNetworkHelper;
import com.dralatix.conference.messaging.service.MessagingNetworkHelperImpl;
import com.dralatix.conference.messaging.service.MessagingUpdateHelper;
import com.dralatix.conference.messaging.view.MessageBoxActivity;
import com.dralatix.conference.messaging.view.MessagePagerFragment;
import com.dralatix.conference.messaging.view.details.MessageComposeFragment;
import com.dralatix.conference.messaging.view.details.MessageComposeFragmentActivity;
import com.dralatix.conference.messaging.view.details.MessageDetailViewFragmentHelper;
import com.dralatix.conference.messaging.view.details.MessageDetailsFragment;
import com.dralatix.conference.messaging.view.details.MessageDetailsFragmentActivity;
import com.dralatix.conference.messaging.view.search.MessageSearchActivity;
import com.dralatix.conference.start.view.BadgeAccessor;
import com.dralatix.conference13.R;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.notification.Notifier;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMNotificationProvider;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QMMessagingComponent extends QMComponentBase implements QMNotificationProvider, QMDeepLinking{

    public static final int NOTIFICATION_UNREAD_MESSAGES = 66;
    private static final String COMPONENT_KEY = "messaging";
    private static final String COMPONENT_NAME = "Messaging";
    public static final String FIELD_MESSAGING_TYPE = "messagingType";

    private int numberOfUnreadMessages = 0;
    private BadgeAccessor accessor;

    Notifier mNotifier;

    protected Context mContext;
    protected MessageDAO mMessageDAO;
    protected MessagingUpdateHelper mUpdateHelper;
    protected MessagingNetworkHelper mNetworkHelper;

    public QMMessagingComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public int getNotificationValue() {
        QMUserManager qmUserManager = getQMQuickEvent().getQMUserManager();
        if(qmUserManager.getUserLoggedIn()){
            return getMessageDAO().getNumberOfUnreadMessages(qmUserManager.getUserAttendeeId());
        }
        return 0;
    }

    @Override
    public String getNotificationText() {
        int notificationValue = getNotificationValue();
        String text = "";
        if (notificationValue>0) {
            text = TextUtility.getScaledCountInString(notificationValue);
        }
        return text;
    }

    @Override
    public String getNotificationTextByPosition(int pos) {
        String text ="";
        if (pos == 0) {
            text = getNotificationText();
        }
        return text;
    }

    @Override
    public BadgeAccessor getBadgeAccessor() {
        return accessor;
    }

    @Override
    public void setBadgeAccessor(BadgeAccessor accessor) {
        this.accessor = accessor;
    }

    public MessageDAO getMessageDAO() {
        return mMessageDAO;
    }

    @Override
    public void setup(Context context) {
        this.mContext = context;
        this.numberOfUnreadMessages = 0;
        mUpdateHelper = new MessagingUpdateHelper(this);
        mMessageDAO = new MessageDAOImpl(
                getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(),
                getDatabaseManager());
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        NetworkManagerInterface networkManager = getQuickEventComponent().getNetworkManager();
        LastServerUpdateDAO mLastServerUpdateDAO = getQMQuickEvent().getLastServerUpdateDAO();
        mNotifier = getQuickEventComponent().getNotifier();
        mNetworkHelper = new MessagingNetworkHelperImpl(
                getQMQuickEvent(),
                this,
                mMessageDAO,
                mLastServerUpdateDAO,
                networkManager);
        updateNumberOfUnreadMessages(false);
    }

    @Override
    public void refresh() {
        this.refresh(null);
    }

    @Override
    public void refresh(QMCallback callback) {
        if(QMMessagingType.QMInAppMessagingType.equals(getMessagingType())) {
            mNetworkHelper.refresh(getRefreshCallback(callback));
        }
    }

    @Override
    public void tearDown() {
        mUpdateHelper.stopMessageUpdate();
        mNotifier.dismissNotification(NOTIFICATION_UNREAD_MESSAGES);
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> deps = new HashSet<String>();
        deps.add(QMAttendeesComponent.getComponentKey());
        deps.add(QMLogonComponent.getComponentKey());

        return deps;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject qpObject) {
        Intent detailIntent = new Intent(context, MessageDetailsFragmentActivity.class);
        Bundle extras = prepareBundle(context, qpObject);
        extras.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        detailIntent.putExtras(extras);
        return detailIntent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject qpObject) {
        final MessageDetailsFragment messageDetailsFragment = new MessageDetailsFragment();
        messageDetailsFragment.setArguments(prepareBundle(context, qpObject));
        return messageDetailsFragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent mainView;
        QMMessagingType messagingType = getMessagingType();
        if(QMMessagingType.QMInAppMessagingType.equals(messagingType)){
            mainView = new Intent(context,  MessageBoxActivity.class);
            mainView.putExtra("folder", QMFolderType.QMInboxFolderType);
        } else {
            mainView = new Intent(context, MessageComposeFragmentActivity.class);
        }
        mainView.putExtras(prepareBundle(context));
        return mainView;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        QMFragment mainFragment = null;
        Bundle bundle = prepareBundle(extras);
        QMMessagingType messagingType = getMessagingType();
        if(QMMessagingType.QMInAppMessagingType.equals(messagingType)){
            mainFragment = MessagePagerFragment.newInstance(bundle);
        } else if(QMMessagingType.QMEmailMessagingType.equals(messagingType)){
            mainFragment = MessageComposeFragment.newInstance(bundle);
        }
        return mainFragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent searchIntent = new Intent(context, MessageSearchActivity.class);
        searchIntent.putExtras(prepareBundle(context));
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return searchIntent;
    }

    public Intent getMessageBoxIntent(Context context) {
        Intent messageBoxIntent = new Intent(context,  MessageBoxActivity.class);
        messageBoxIntent.putExtras(prepareBundle(context));
        return messageBoxIntent;
    }

    public Intent getMessageComposeIntentForRecipient(Context context, final QMAttendee qAttendee) {
        Intent messageComposeIntent;
        if(TextUtils.isEmpty(getQMQuickEvent().getQMUserManager().getUserAttendeeId())){
            //handle logon
            messageComposeIntent = getLoginIntent(context);
            Bundle loginExtras = messageComposeIntent.getExtras();
            loginExtras.putParcelable("loginCallback", new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    Intent intent = getMessageComposeIntentForRecipient(qAttendee);
                    //we need to manually launch an activity
                    mContext.startActivity(intent);
                }
            });
            messageComposeIntent.putExtras(loginExtras);
        }else{
            messageComposeIntent = getMessageComposeIntentForRecipient(qAttendee);
        }
        return messageComposeIntent;
    }

    public Fragment getMessageComposeFragmentForRecipient(Context context, QMAttendee qAttendee){
        Fragment messageComposeFragment;
        if(TextUtils.isEmpty(getQMQuickEvent().getQMUserManager().getUserAttendeeId())){
            //handle logon
            messageComposeFragment = getLoginFragment(context);
        }else{
            messageComposeFragment = getMessageComposeFragmentForRecipient(qAttendee);
        }
        return messageComposeFragment;
    }

    private Intent getMessageComposeIntentForRecipient(QMAttendee qAttendee) {
        Intent intent = new Intent(mContext, MessageComposeFragmentActivity.class);
        Bundle extras = prepareBundle();
        extras.putString("activity_title", getTitle());
        if(qAttendee != null && qAttendee.getAllowMessage()){
            extras.putString("toAttendeeId", qAttendee.getAttendeeId());
        }
        intent.putExtras(extras);
        return intent;
    }

    private Fragment getMessageComposeFragmentForRecipient(QMAttendee qAttendee) {
        Fragment fragment = MessageComposeFragment.newInstance(prepareBundle());
        if(qAttendee != null && qAttendee.getAllowMessage()){
            fragment.getArguments().putString("toAttendeeId", qAttendee.getAttendeeId());
        }

        return fragment;
    }

    @Override
    public boolean isLoginRequired() {
        return !getQMQuickEvent().getQMUserManager().getUserLoggedIn();
    }

    public QMMessagingType getMessagingType(){
        String field = getField(FIELD_MESSAGING_TYPE);
        return QMMessagingType.parse(field);
    }

    public void sendMessageWithIds(QMCallback<Boolean> callback, ArrayList<String> recipientIds, String subject, String body) {
        QMMessagingType type = this.getMessagingType();
        if(QMMessagingType.QMInAppMessagingType.equals(type)){
            mNetworkHelper.sendInAppMessageWithIds(getInAppMessageCallback(callback), recipientIds, subject, body);
        } else {
            mNetworkHelper.sendEmailMessageWithIds(getEmailMessageCallback(callback), recipientIds, subject, body);
        }
    }

    @Subscribe
    public void onMessageRefreshed(QMMessagingDidRefreshMessagesEvent event){
        updateNumberOfUnreadMessages(event!=null && event.isFromPeriodicRefresh);
    }

    private void updateNumberOfUnreadMessages(boolean isFromPeriodicRefresh){
        if(!getQMQuickEvent().getQMUserManager().getUserLoggedIn()){
            QL.with(getQMQuickEvent().getQMContext(),this).d("No Attendee logged in. No update to the unread messages needed.");
            return;
        }
        numberOfUnreadMessages = mMessageDAO.getNumberOfUnreadMessages(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
        QMEventBus.getInstance().post(new QMMessagingNumberUnreadMessagesDidChangeEvent());
        if(isFromPeriodicRefresh){
            showUnreadMessageNotification();
        }
    }

    private void showUnreadMessageNotification() {
        if(numberOfUnreadMessages<=0 || mContext==null){
            return;
        }

        String title = "Notification from " + mContext.getString(R.string.AppName);
        String message = getLocaler().getString(L.LABEL_MESSAGE_UNREAD_NOTIFICATION, "" + numberOfUnreadMessages);
        Intent intent = getMessageBoxIntent(mContext);
        Bundle extras = prepareBundle(mContext);
        extras.putString("folder", QMFolderType.QMInboxFolderType.name());
        extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
        extras.putString("component_id", getComponentId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        showNotification(mContext, NOTIFICATION_UNREAD_MESSAGES, title, message, intent);
    }

    @Subscribe
    public void onMessageWasReadEvent(QMMessagingDidReadMessagesEvent event) {
        onMessageRefreshed(null);
    }

    public int getNumberOfUnreadMessages() {
        return this.numberOfUnreadMessages;
    }

    protected QMCallback<Boolean> getRefreshCallback(final QMCallback<Boolean> callback){
        return new QMCallback<Boolean>(){
            @Override
            public void done(Boolean result, Exception exception) {
                if(result) {
                    QMMessagingDidRefreshMessagesEvent event = new QMMessagingDidRefreshMessagesEvent();
                    event.updateStatus = true;
                    event.isFromPeriodicRefresh = false;
                    QMEventBus.getInstance().post(event);
                } else {
                    QMMessagingDidRefreshMessagesEvent event = new QMMessagingDidRefreshMessagesEvent();
                    event.updateStatus = false;
                    event.isFromPeriodicRefresh = false;
                    QMEventBus.getInstance().post(event);
                }
                if(callback!=null){
                    callback.done(result, exception);
                }
            }
        };
    }

    protected QMCallback<Boolean> getInAppMessageCallback(final QMCallback<Boolean> callback){
        return new QMCallback<Boolean>(){
            @Override
            public void done(Boolean result, Exception exception) {
                if(exception==null) {
                    QMMessagingDidSendMessageEvent event = new QMMessagingDidSendMessageEvent();
                    QMEventBus.getInstance().post(event);
                }
                if(callback!=null){
                    callback.done(result, exception);
                }
            }
        };
    }

    protected QMCallback<Boolean> getEmailMessageCallback(final QMCallback<Boolean> callback){
        return new QMCallback<Boolean>(){
            @Override
            public void done(Boolean result, Exception exception) {
                if(exception==null) {
                    QMMessagingDidSendMessageEvent event = new QMMessagingDidSendMessageEvent();
                    QMEventBus.getInstance().post(event);
                }
                if(callback!=null){
                    callback.done(result, exception);
                }
            }
        };
    }

    protected void showNotification(Context context, int notificationId, String title, String message, Intent intent){
        mNotifier.showNotification(context, this, notificationId, title, message, intent);
    }

    protected Intent getLoginIntent(Context context){
        return getQMQuickEvent().getQMUserManager().getLogOnView();
    }

    protected Fragment getLoginFragment(Context context){
        Fragment fragment = getQMQuickEvent().getQMUserManager().getLogOnFragment();
        fragment.getArguments().putString("component_id", getComponentId());
        return fragment;
    }

    protected void startMessagingUpdateScheduler(){
        if(QMMessagingType.QMInAppMessagingType.equals(getMessagingType())) {
            QL.with(getQMQuickEvent()
                    .getQMContext(), this).d(String.format("Messaging updater started for appId %s", this.getQMQuickEvent().getAppId()));
            mUpdateHelper.startMessageUpdate();
        }
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public void markMessageAsRead(final String messageId) {
        mNetworkHelper.markMessageAsRead(new QMCallback<Boolean>(){
            @Override
            public void done(Boolean result, Exception e) {
                QL.with(getQMQuickEvent().getQMContext(), this).d(
                        String.format(
                                "Message %s was marked as read: %s",
                                messageId,
                                result ? "success" : "failed - " + e.getMessage()));
            }
        }, messageId);
    }

    public void deleteMessage(final String messageId) {
        mNetworkHelper.deleteMessage(new QMCallback<Boolean>(){
            @Override
            public void done(Boolean result, Exception e) {
                QL.with(getQMQuickEvent().getQMContext(), this).d(
                        String.format(
                                "Message %s was deleted: %s",
                                messageId,
                                result ? "success" : "failed - " + e.getMessage()));
            }
        }, messageId);
    }

    @Subscribe
    public void onPostLoginRefresh(QMPostLoginMessagingRefreshEvent event) {
        if(isAvailable()) {
            refresh(getPostLogonCallback());
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    @Subscribe
    public void onUserLogOutEvent(QMUserDidLogOutEvent event) {
        if(!TextUtils.isEmpty(event.userId) && !TextUtils.isEmpty(event.appId) && (event.appId.equals(getQMQuickEvent().getAppId()))) {
            LastServerUpdateDAO lastServerUpdateDAO = getQMQuickEvent().getLastServerUpdateDAO();
            lastServerUpdateDAO.setLastServerUpdate(event.userId, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.messaging.name(), null, 0L);
        }
    }

    public enum QMFolderType {
        QMInboxFolderType,
        QMSentFolderType
    }

    public enum QMMessagingType {
        QMInAppMessagingType("in_app"),
        QMEmailMessagingType("email");

        private String type;
        public String getType() {
            return type;
        }

        QMMessagingType(String type){
            this.type = type;
        }

        public static QMMessagingType parse(String value)
        {
            QMMessagingType messagingType = QMEmailMessagingType;

            if(!TextUtils.isEmpty(value)){
                value = value.replaceAll("-", "_");
                value = TextUtility.toLower(value);
                try{
                    for(QMMessagingType type : QMMessagingType.values()){
                        if(type.getType().equals(value)){
                            return type;
                        }
                    }
                }catch(Exception e){
                    Log.w(QMMessagingComponent.class.getName(),value + " could not be parsed as a messaging type", e);
                    return QMEmailMessagingType;
                }
            }
            return messagingType;
        }
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        AttendeeDAO qpAttendeeDAO = ((QMAttendeesComponent)getQMQuickEvent().getQMComponentsByKey().get(
                QMAttendeesComponent.getComponentKey())).getQPAttendeeDAO();
        return new MessageDetailViewFragmentHelper(getQMQuickEvent(), mMessageDAO, qpAttendeeDAO);
    }

    public Bundle formatReplyBody(Context context, QMMessage message, boolean forward) {
        QMAttendeesComponent attendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        AttendeeDAO attendeeDAO = attendeesComponent.getQPAttendeeDAO();
        QMFolderType folderType = QMFolderType.valueOf(message.getFolderType());
        Bundle extras = prepareBundle(context);

        String bodyString = message.getBody();
        String subjectString = (forward ? "FW: " : "RE: ") + message.getSubject();

        QMAttendee sender;
        QMAttendee recipient;
        if(QMFolderType.QMInboxFolderType.equals(folderType)){
            sender = attendeeDAO.init(message.getSenderId());
            recipient = attendeeDAO.init(message.getRecipientId());
            extras.putString("toAttendeeId", message.getSenderId());
        } else {
            sender = attendeeDAO.init(message.getRecipientId());
            recipient = attendeeDAO.init(message.getSenderId());
            extras.putString("toAttendeeId", message.getRecipientId());
        }

        String senderName = sender.getAttendeeId();
        String recipientName = recipient.getFullName();
        String subject = message.getSubject();

        //Dates
        long sentTime = Long.parseLong(message.getSentTime());
        String sentString = DateTimeExtensions.formatLocaleDateTime(context, sentTime, 1, getQMQuickEvent().getQMEventLocaleManager().getSelectedLanguage());

        StringBuilder sb = new StringBuilder("---\n");
        Localer localer = getLocaler();
        sb.append(localer.getString(L.LABEL_SEARCH_MESSAGE_FROM));
        sb.append(" ");
        if(forward){
            sb.append(recipientName);
        } else {
            sb.append(senderName);
        }
        sb.append("\n");
        sb.append(localer.getString(L.LABEL_DATE));
        sb.append(": ");
        sb.append(sentString);
        sb.append("\n");
        if(forward){
            extras.putString("activity_title", localer.getString(L.LABEL_FORWARD));
        } else {
            extras.putString("activity_title", localer.getString(L.LABEL_REPLY));
            sb.append(localer.getString(L.LABEL_SEARCH_MESSAGE_TO));
            sb.append(" ");
            sb.append(recipientName);
            sb.append("\n");
        }
        sb.append(localer.getString(L.LABEL_SEARCH_MESSAGE_SUBJECT));
        sb.append(": ");
        sb.append(subject);
        sb.append("\n\n");
        sb.append(bodyString);
        bodyString = sb.toString();

        extras.putString("body", bodyString);
        extras.putString("subject", subjectString);
        extras.putString("toAttendeeId", forward ? "" : senderName);
        extras.putBoolean("reply", !forward);

        sender.invalidate();

        return extras;
    }

    public Drawable getPlaceholderDrawable(Context context, String folderName) {
        boolean showEmptyInbox = TextUtils.equals(QMFolderType.QMInboxFolderType.name(), folderName);
        String drawableName = showEmptyInbox ? "icon_messaging_inbox_empty_large": "icon_messaging_sent_empty_large";
        Drawable placeholderDrawable = DrawableUtility.getDrawable(context, drawableName, getQMQuickEvent().getQMContext());
        return BitmapDrawableUtility.tintDrawable(placeholderDrawable, getQMQuickEvent().getStyleSheet().getBodyTextColor());
    }

    private QMCallback getPostLogonCallback() {
        return new QMCallback() {
            @Override
            public void done(Object result, Exception exception) {
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMMessagingComponent.this);
            }
        };
    }
}
