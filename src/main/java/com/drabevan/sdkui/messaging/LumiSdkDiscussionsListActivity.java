/*
 * Shows the active discussion boards of the session named in the intent extras. onCreate builds
 * QMLumiConfiguration from the extras, styles the action bar and empty-state views, attaches an
 * initially empty MessageBoardListAdapter, and sends a view request for the session. While resumed
 * the activity is a registered Reactor event handler. handleEvent sends board list events to
 * handleDiscussionEvent, which drops inactive boards, feeds the rest to the adapter and swaps
 * between the list and the empty background; a successful project leave finishes the activity.
 * Tapping a row leaves the board if it is in subscribed_messageboards, otherwise opens
 * LumiSdkMessagingActivity for it.
 */
package com.drabevan.sdkui.messaging;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardListEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.status.Status;
import com.drabevan.reactor.core.data.status.StatusFailure;
import com.drabevan.reactor.core.data.status.StatusSuccess;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class LumiSdkDiscussionsListActivity extends AppCompatActivity implements ReactorEventHandlerInterface {

    private ListView messageBoardList;
    private MessageBoardListAdapter messageBoardListAdapter;
    // Discussion List of current Session
    private List<MessageBoard> mDiscussionBoards;
    /**
     * Holds the board of the last tapped row; loadMessageDetailsActivity reads its name, id and
     * session id.
     */
    MessageBoard currentMessageBoard = null;
    /**
     * Keyed by message board id; the row click handler looks boards up here to choose between
     * leaving and opening.
     */
    private SparseArray<MessageBoard> subscribed_messageboards = new SparseArray<MessageBoard>();
    private QMLumiConfiguration qmLumiConfiguration;
    private View mBackgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configuration is read from the intent extras, which are kept on recreation, so
        // qmLumiConfiguration is set for the calls below.
        if (qmLumiConfiguration == null) {
            final Bundle extras = getIntent().getExtras();

            if (extras != null) {
                qmLumiConfiguration = new QMLumiConfiguration(extras);
            }
        }

        ActionBar actionBar = getSupportActionBar();
        // The bar is styled only when it exists and is showing.
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(qmLumiConfiguration.getBarTintColor()));
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(qmLumiConfiguration.getString("LABEL_LUMI_DISCUSSIONS_LIST_TITLE"));
        }
        setContentView(R.layout.activity_lumi_sdk_discussion_list);
        messageBoardList = (ListView) findViewById(R.id.discussionList);
        mBackgroundView = findViewById(R.id.discussionEmptyBackground);
        mBackgroundView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
        TextView title = (TextView) findViewById(R.id.title_textView);
        title.setText(qmLumiConfiguration.getString("LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_TITLE"));
        title.setTextColor(qmLumiConfiguration.getPrimaryColor());
        TextView subtitle = (TextView) findViewById(R.id.subtitle_textView);
        subtitle.setText(qmLumiConfiguration.getString("LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_MESSAGE"));
        subtitle.setTextColor(qmLumiConfiguration.getPrimaryColor());
        // map of messageboards
        messageBoardListAdapter = new MessageBoardListAdapter(LumiSdkDiscussionsListActivity.this, R.layout.message_board_list_item, new ArrayList<MessageBoard>(), qmLumiConfiguration);

        // The container keeps its layout background unless the configuration supplies a drawable.
        View container =  findViewById(R.id.container);
        Drawable backgroundDrawable = qmLumiConfiguration.getBackgroundDrawable(this);

        if (backgroundDrawable != null) {
            container.setBackgroundDrawable(backgroundDrawable);
        }

        // and it to a listview
        messageBoardList.setAdapter(messageBoardListAdapter);

        messageBoardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The code reads the row view's tag as the MessageBoard shown in that row.
                currentMessageBoard = (MessageBoard) view.getTag();
                // disable ListView to avoid multiple clicks!
                messageBoardList.setEnabled(false);
                // leave the board if it is subscribed, otherwise open its details
                MessageBoard messageBoard = subscribed_messageboards.get(currentMessageBoard.getMessageBoardId(), null);
                // SparseArray.get returns the null default when the id has no entry, which sends
                // the tap to the details screen.
                if (messageBoard != null) {
                    ReactorAPI.instance().getDiscussionManager().leaveMessageBoard(currentMessageBoard.getMessageBoardId(), new OnCompleteCallback() {
                        @Override
                        public void onComplete(Status status) {
                            // enable ListView again
                            messageBoardList.setEnabled(true);
                        }
                    });
                } else {
                    // enable ListView again
                    messageBoardList.setEnabled(true);
                    loadMessageDetailsActivity();
                }
            }
        });


        // The Session object is built only to supply its id to viewSession; both success and
        // failure are ignored by the callback.
        Session session = new Session(qmLumiConfiguration.getProjectId(), qmLumiConfiguration.getSessionId(), qmLumiConfiguration.getSessionName(), false);
        ReactorAPI.instance().getSessionManager().viewSession(session.getSessionId(), new OnCompleteCallback(){
            @Override
            public void onComplete(Status status) {
                if (status instanceof StatusSuccess) {
                    // view the current session
                    return;
                }

                if (status instanceof StatusFailure) {
                    // handle status failure. No view sent on the current session
                    return;
                }
            }
        });

    }
    @Override
    protected void onPause()
    {
        // remove this class from Reactor event handler pool...
        super.onPause();
        // Pairs with the registration in onResume, so events are handled only while the activity
        // is in the foreground.
        ReactorAPI.instance().removeReactorEventHandler(this);
    }

    @Override
    protected void onResume()
    {
        // put this classes into the Reactor event handler pool...
        super.onResume();
        ReactorAPI.instance().registerReactorEventHandler(this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lumi_sdk_messaging, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void handleEvent(ReactorEvent event)
    {
        if(event instanceof MessageBoardEvent)
        {
            handleDiscussionEvent((MessageBoardEvent) event);
        } else if (shouldCloseActivity(event))
        {
            // Only a successful project leave closes the screen; all other non-board events are
            // ignored.
            finish();
        }
    }

    private void handleDiscussionEvent(MessageBoardEvent event) {
        if (event instanceof MessageBoardListEvent) {
            MessageBoardListEvent messageBoardEvent = (MessageBoardListEvent) event;
            mDiscussionBoards = messageBoardEvent.getMessageBoards();
            // Inactive boards are removed in place from the list taken from the event; for
            // example, boards A active, B inactive and C active leave A and C.
            ListIterator<MessageBoard> iterator = mDiscussionBoards.listIterator();
            while(iterator.hasNext()){
                if(!iterator.next().isActive()){
                    iterator.remove();
                }
            }
            // The adapter receives the filtered list together with the configured session id.
            messageBoardListAdapter.handleMessageBoardList(mDiscussionBoards, qmLumiConfiguration.getSessionId());

            // An empty list, including one emptied by the filter, hides the list and shows the
            // empty-state background.
            if (mDiscussionBoards.isEmpty()) {
                messageBoardList.setVisibility(View.GONE);
                mBackgroundView.setVisibility(View.VISIBLE);
            } else {
                messageBoardList.setVisibility(View.VISIBLE);
                mBackgroundView.setVisibility(View.GONE);
            }
        }
    }

    public void loadMessageDetailsActivity()
    {
        Intent lumiActivity = new Intent(LumiSdkDiscussionsListActivity.this, LumiSdkMessagingActivity.class);
        // The configuration bundle gets the board's name, id and session id added, so the
        // messaging activity receives all of them in one set of extras.
        Bundle b = qmLumiConfiguration.getBundle();
        b.putString("lumiMessageBoardName", currentMessageBoard.getMessageBoardName());
        b.putInt("lumiMessageBoardId", currentMessageBoard.getMessageBoardId());
        b.putInt("lumiJoinedSessionId", currentMessageBoard.getSessionId());
        lumiActivity.putExtras(b);
        startActivity(lumiActivity);
    }

    boolean shouldCloseActivity(ReactorEvent event)
    {
        // Only the successful variant of ProjectLeaveEvent returns true; every other event returns
        // false.
        if(event instanceof ProjectLeaveEvent.ProjectLeaveSuccessfulEvent)
        {
            return true;
        } else
        {
            return false;
        }
    }
}
