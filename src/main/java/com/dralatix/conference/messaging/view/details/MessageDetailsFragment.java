/*
 * Loads one QMMessage by local row id and, during initData, marks it read if it is an unread inbox
 * message: a local save, a server call through the component, then a bus event. The menu exists
 * only for a stored message. Reply and forward share one compose path. Delete needs confirmation,
 * then inactivates the row and leaves.
 */
package com.dralatix.conference.messaging.view.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.messaging.event.QMMessagingDidReadMessagesEvent;
import com.dralatix.conference.messaging.model.QMMessage;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;

/**
 * Shows one message (the "ID" argument, a row id of the Messages table). Opening an unread inbox
 * message marks it read, here and on the server. Its menu replies to, forwards or deletes it.
 */
public class MessageDetailsFragment extends QMDetailsViewFragment {

    /**
     * The ids start at Menu.FIRST and are consecutive, so the three items stay distinct within
     * this fragment's menu.
     */
    private static final int MENU_REPLY = Menu.FIRST;
    private static final int MENU_FORWARD = Menu.FIRST + 1;
    private static final int MENU_DELETE = Menu.FIRST + 2;

    private QMMessagingComponent mMessagingComponent;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The cast assumes the fragment is hosted for the messaging component; any other component
        // type throws ClassCastException here.
        mMessagingComponent = (QMMessagingComponent) qmComponent;
        Bundle args = getArguments();
        // ID is the local row id; Bundle.getLong gives 0 when the key is missing.
        if (args != null) {
            mDetailObject = mMessagingComponent.getMessageDAO().init(args.getLong("ID"));
        }
        // An exception from the component is caught, so the null check below decides whether
        // initialisation fails.
        try {
            mDetailViewFragmentHelper = qmComponent.getDetailFragmentInterface();
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during onCreate()", e);
        }
        if (mDetailViewFragmentHelper == null) {
            throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName()
                    + " must be provided by the " + QMComponent.class.getSimpleName());
        }
        markAsRead();
    }

    private QMMessage getMessage() {
        return (QMMessage) mDetailObject;
    }

    private boolean isInboxMessage() {
        return QMMessagingComponent.QMFolderType.QMInboxFolderType.name().equals(getMessage().getFolderType());
    }

    private void markAsRead() {
        QMMessage message = getMessage();
        // The null test comes first, so exists() and getFolderType() are never called on null.
        // Sent and already-read messages return early, so reopening a message makes no second
        // server call.
        if (message == null || !message.exists() || message.getIsRead() || !isInboxMessage()) {
            return;
        }
        message.setIsRead(true);
        // A failed local save is caught and not rethrown, so the server call and the event below
        // still happen.
        try {
            message.save();
        } catch (Exception e) {
            QL.with(qmContext, this).e("Could not mark message as read", e);
        }
        mMessagingComponent.markMessageAsRead(message.getMessageId());
        // Posted after the local save attempt, so subscribers that reload lists or counts find the
        // row already marked read.
        QMEventBus.getInstance().post(new QMMessagingDidReadMessagesEvent());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // No items are added for a missing or unsaved message, so the handlers below only ever see
        // a stored one.
        if (getMessage() == null || !getMessage().exists()) {
            return;
        }
        menu.add(Menu.NONE, MENU_REPLY, Menu.NONE, localer.getString(L.BUTTON_REPLY));
        menu.add(Menu.NONE, MENU_FORWARD, Menu.NONE, localer.getString(L.BUTTON_FORWARD));
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, localer.getString(L.BUTTON_DELETE));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_REPLY:
            case MENU_FORWARD:
                Intent intent = new Intent(mContext, MessageComposeFragmentActivity.class);
                // One bundle builder serves both actions; the boolean selects forward (true) or
                // reply (false).
                intent.putExtras(mMessagingComponent.formatReplyBody(mContext, getMessage(), item.getItemId() == MENU_FORWARD));
                startActivity(intent);
                return true;
            case MENU_DELETE:
                confirmDelete();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void confirmDelete() {
        new AlertDialog.Builder(mContext)
                .setMessage(localer.getString(L.ALERT_DELETE_CONFIRM_MESSAGE))
                .setPositiveButton(localer.getString(L.BUTTON_DELETE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel is given a null listener, so only the positive button reaches the
                        // deletion.
                        deleteMessage();
                    }
                })
                .setNegativeButton(localer.getString(L.BUTTON_CANCEL), null)
                .show();
    }

    /**
     * Deletes the message on the server and hides it here (its row is made inactive), then leaves.
     */
    private void deleteMessage() {
        QMMessage message = getMessage();
        mMessagingComponent.deleteMessage(message.getMessageId());
        // The row is inactivated, not deleted, right after the server request is made; then the
        // screen returns to its previous state.
        message.inActivate();
        requestReturnToPreviousState();
    }

    @Override
    public String[] getAnalyticsParams() {
        return new String[]{mDetailObject.getObjectId()};
    }
}
