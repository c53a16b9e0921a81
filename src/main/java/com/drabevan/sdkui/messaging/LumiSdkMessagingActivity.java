/*
 * Shows the discussion screen for one message board. It reads the board id, name, session id and
 * styling from the intent extras through QMLumiConfiguration, styles the action bar and the
 * empty-state views, hosts a MessagesFragment and joins the board through the ReactorAPI
 * discussion manager. From onResume to onPause it is registered for reactor events and puts a
 * fresh MessageAdapter into the fragment. Post and like events go to that adapter, send-progress
 * events go to the compose dialog, and the adapter's count callback switches between the empty
 * background and the posts container. A successful project leave, or a disconnection still present
 * after a timeout, finishes the activity.
 */
package com.drabevan.sdkui.messaging;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.events.messageboard.LikePostEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardJoinEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardPostsEvent;
import com.drabevan.reactor.api.data.events.messageboard.SendPostEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.core.data.status.Status;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;
import com.drabevan.sdkui.Utilities;

public class LumiSdkMessagingActivity extends AppCompatActivity implements MessagesFragment.OnFragmentInteractionListener, ReactorEventHandlerInterface, MessageAdapterListener {
    /**
     * Taken from the launch extras together with the name, session id and configuration below;
     * these stay null when the intent carries no extras.
     */
    Integer messageBoardId;
    Integer mSessionId;
    String messageBoardName;
    QMLumiConfiguration qmLumiConfiguration;

    MessageBoardListFragment messageBoardListFragment = null;
    MessagesFragment messageBoardPostsFragment = null;

    private View mBackgroundView;
    private View messageFragmentContainer;

    /**
     * Latest connection event received; the delayed check scheduled in
     * handleServiceConnectionEvent reads it when the timeout fires.
     */
    private ServiceConnectionEvent mCurrentNetworkStatus;
    /**
     * Set true when a lost-connection check is scheduled and false when that check closes the
     * screen.
     */
    private boolean mHandlerIsRunning = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if(extras != null){
            qmLumiConfiguration = new QMLumiConfiguration(extras);
            messageBoardId = qmLumiConfiguration.getMessageBoardId();
            messageBoardName = qmLumiConfiguration.getMessageBoardName();
            mSessionId = qmLumiConfiguration.getSessionId();
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null && actionBar.isShowing()){
            actionBar.setBackgroundDrawable(new ColorDrawable(qmLumiConfiguration.getBarTintColor()));
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(messageBoardName);
        }

        setTheme(R.style.CustomActivity);
        setContentView(R.layout.activity_lumi_sdk_messaging);

        View container = findViewById(R.id.container);

        // The configured background is applied only when the configuration returns a drawable;
        // otherwise the layout's own background stays.
        Drawable backgroundDrawable = qmLumiConfiguration.getBackgroundDrawable(this);
        if(backgroundDrawable != null){
            container.setBackgroundDrawable(backgroundDrawable);
        }

        // Empty-state view, shown in place of the posts container when the board has no posts (see
        // dataSetChanged).
        mBackgroundView = findViewById(R.id.discussionEmptyBackground);
        mBackgroundView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());

        TextView title_textView = (TextView)findViewById(R.id.title_textView);
        title_textView.setText(qmLumiConfiguration.getString("LABEL_LUMI_EMPTY_DISCUSSION_BOARD_TITLE"));
        title_textView.setTextColor(qmLumiConfiguration.getPrimaryColor());
        TextView subtitle_textView = (TextView)findViewById(R.id.subtitle_textView);
        subtitle_textView.setText(qmLumiConfiguration.getString("LABEL_LUMI_EMPTY_DISCUSSION_BOARD_MESSAGE"));
        subtitle_textView.setTextColor(qmLumiConfiguration.getPrimaryColor());

        messageFragmentContainer = findViewById(R.id.mbPostFragContainer);

        // Fragments are created only on a fresh start; after recreation the posts fragment restored
        // by the fragment manager is looked up by tag, a restored compose dialog gets its
        // dependencies again, and the list fragment field stays null.
        if(savedInstanceState == null) {
            messageBoardListFragment = new MessageBoardListFragment();
            messageBoardPostsFragment = new MessagesFragment();
            messageBoardPostsFragment.setQmLumiConfiguration(qmLumiConfiguration);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mbPostFragContainer, messageBoardPostsFragment, MessagesFragment.class.getCanonicalName()).commit();
        } else {
            messageBoardPostsFragment = (MessagesFragment)getSupportFragmentManager().findFragmentByTag(MessagesFragment.class.getCanonicalName());
            ComposeDialogFragment composeDialogFragment = (ComposeDialogFragment)getSupportFragmentManager().findFragmentByTag(ComposeDialogFragment.class.getCanonicalName());
            // The restored dialog is given a new MessageHandler, the board id and the
            // configuration through its setters, the same values newInstance supplies when the
            // dialog is opened fresh.
            if(composeDialogFragment != null){
                composeDialogFragment.setMessageInterface(new MessageHandler());
                composeDialogFragment.setMessageBoardId(messageBoardId);
                composeDialogFragment.setQmLumiConfiguration(qmLumiConfiguration);
            }
        }

        // Only the board id of this object is used, as the argument to joinMessageBoard.
        MessageBoard m_messageBoard = new MessageBoard(messageBoardId,mSessionId,  messageBoardName, true, true);

        ReactorAPI.instance().getDiscussionManager().joinMessageBoard(m_messageBoard.getMessageBoardId(), new OnCompleteCallback() {
            @Override
            public void onComplete(Status status) {
                // When the join completes, the posts list is redrawn through the fragment's
                // current adapter.
                messageBoardPostsFragment.getMessageAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering while paused stops reactor events from reaching a hidden activity;
        // onResume registers it again.
        ReactorAPI.instance().removeReactorEventHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ReactorAPI.instance().registerReactorEventHandler(this, this);
        // A new adapter is built and registered on every resume. It is bound to this board, sorts
        // in descending mode and reports post-count changes back to this activity through
        // dataSetChanged.
        final MessageAdapter messageAdapter = new MessageAdapter(this, messageBoardId, com.drabevan.reactor.api.managers.MessageBoardListAdapter.SORT_MODE.DESC, qmLumiConfiguration, this);
        messageBoardPostsFragment.setMessageAdapter(messageAdapter);
        ReactorAPI.instance().getDiscussionManager().registerMessageBoardListAdapter(messageAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lumi_sdk_messaging, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if(id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onComposeButtonPressed() {
        // create compose message widget
        MessageHandler messageHandler = new MessageHandler();
        // Each compose tap opens a new dialog that holds its own MessageHandler, the board id and
        // the configuration.
        ComposeDialogFragment composeDialogFragment = ComposeDialogFragment.newInstance(messageHandler, messageBoardId, qmLumiConfiguration);

        getSupportFragmentManager().beginTransaction()
                .add(composeDialogFragment, ComposeDialogFragment.class.getCanonicalName()).commit();
        // Running the transaction at once makes the dialog findable by tag straight away, which
        // handleSendPostStatus depends on when send events arrive.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void dataSetChanged(final int postCount) {
        // The visibility switch is posted to the UI thread so that the views are changed only
        // there, whatever thread reports the count. For example, a count of 0 shows the empty
        // background and hides the posts container, and any other count does the reverse.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (postCount == 0) {
                    mBackgroundView.setVisibility(View.VISIBLE);
                    messageFragmentContainer.setVisibility(View.GONE);
                } else {
                    mBackgroundView.setVisibility(View.GONE);
                    messageFragmentContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The checks run in this order: message board events first, then a successful project leave
     * closes the screen, then connection events are handled. Any other event is ignored.
     */
    @Override
    public void handleEvent(ReactorEvent reactorEvent) {
        //Handle events
        if(reactorEvent instanceof MessageBoardEvent){
            //Message board event detected
            MessageBoardEvent event = (MessageBoardEvent) reactorEvent;

            handleMessageBoardEvent(event);
        }
        // if we should close this activity due to some unhandled event
        else if (shouldCloseActivity(reactorEvent)) {
            finish();
        }
        else if(reactorEvent instanceof ServiceConnectionEvent){
            handleServiceConnectionEvent((ServiceConnectionEvent) reactorEvent);
        }
    }

    void handleMessageBoardEvent(MessageBoardEvent event){
        // Join events cause no action here. Send, like and posts events are passed to the handlers
        // below.
        if(event instanceof MessageBoardJoinEvent){
            //Join event
        }
        else if(event instanceof SendPostEvent){
            //Post message event
            SendPostEvent sendPostEvent = (SendPostEvent) event;
            handleSendPostStatus(sendPostEvent);

        }
        else if (event instanceof LikePostEvent) {
            handleLikePostEvent((LikePostEvent)event);

        }
        else if (event instanceof MessageBoardPostsEvent) {
            handleMessageBoardPostsEvent((MessageBoardPostsEvent)event);
        }
    }

    private void handleLikePostEvent(LikePostEvent event) {
        // Like events are ignored until onResume has installed an adapter. Processing and success
        // events have no effect. A failure clears that post's pending like or unlike state, so its
        // icon falls back to the post's own liked state.
        if (messageBoardPostsFragment.getMessageAdapter() != null) {
            if (event instanceof LikePostEvent.LikePostProcessingEvent) {

            } else if (event instanceof LikePostEvent.LikePostSuccessfulEvent) {

            } else if (event instanceof LikePostEvent.LikePostFailedEvent) {
                LikePostEvent.LikePostFailedEvent likePostFailedEvent = (LikePostEvent.LikePostFailedEvent) event;
                messageBoardPostsFragment.getMessageAdapter().onMessageLikeError(likePostFailedEvent.getMessageBoardPostId());
            }
        }
    }

    private void handleMessageBoardPostsEvent(MessageBoardPostsEvent event) {
        if (messageBoardPostsFragment.getMessageAdapter() != null) {
            // Each updated post clears its pending like or unlike flag in the adapter.
            for (MessageBoardPost post : event.getMessageBoardPosts()) {
                messageBoardPostsFragment.getMessageAdapter().onPostUpdated(post);
            }
        }
    }

    void handleSendPostStatus(SendPostEvent event){
        // Looked up by tag; if no compose dialog is present this returns null and the event is
        // ignored, since there is no dialog left to update.
        ComposeDialogFragment composeDialogFragment = (ComposeDialogFragment)getSupportFragmentManager().findFragmentByTag(ComposeDialogFragment.class.getCanonicalName());
        if(composeDialogFragment == null){
            return;
        }

        // A processing event shows a loading indicator in the dialog's child fragment manager.
        // Success and failure both remove that indicator before notifying the dialog.
        if(event instanceof SendPostEvent.SendPostProcessingEvent) {
            Utilities.startLoading(composeDialogFragment.getChildFragmentManager(), qmLumiConfiguration.getString("ALERT_SENDING"));
        }
        else if(event instanceof SendPostEvent.SendPostSuccessfulEvent){
            Utilities.stopLoading(composeDialogFragment.getChildFragmentManager());
            composeDialogFragment.onMessageSent();
        }
        else if(event instanceof SendPostEvent.SendPostFailedEvent){
            Utilities.stopLoading(composeDialogFragment.getChildFragmentManager());
            composeDialogFragment.onSendError();
        }
    }

    boolean shouldCloseActivity(ReactorEvent reactorEvent) {
        // Only a successful project leave closes the screen.
        return reactorEvent instanceof ProjectLeaveEvent.ProjectLeaveSuccessfulEvent;
    }
    void handleServiceConnectionEvent(ServiceConnectionEvent event){
        mCurrentNetworkStatus = event;
        //If we have lost connection, start a timer for 30 seconds. When the timer runs out, check connection status
        //if no connection, close the activity
        if( event instanceof ServiceConnectionEvent.ServiceConnectionLostEvent){
            // A lost event only schedules a check. When the timeout fires, the activity finishes
            // only if the latest stored event is a disconnected event, so any other event received
            // in the meantime keeps the screen open. Each lost event schedules its own check, and
            // no earlier check is cancelled.
            mHandlerIsRunning = true;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mCurrentNetworkStatus instanceof ServiceConnectionEvent.ServiceConnectionDisconnectedEvent){
                        mHandlerIsRunning = false;
                        finish();
                    }
                }
            }, QMLumiConfiguration.LUMI_NETWORK_CHECK_TIMEOUT);
        }
    }
}
