/*
 * Lists the text responses of an open-text poll, or shows a "no response" background when there
 * are none. onCreate reads the QMLumiConfiguration from the intent extras and styles the action
 * bar and empty view with it. Between onResume and onPause the activity is registered for reactor
 * events. handleEvent routes poll state changes into setOpenTextResults and finishes when the poll
 * ends or the project is left. A lost service connection schedules a check that finishes the
 * activity if the connection is disconnected by then. Back is swallowed, so leaving happens only
 * through these events or the home item.
 */
package com.drabevan.sdkui.polling;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.events.poll.PollStateEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent;
import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.List;

public class OpenTextPollResultsListActivity extends AppCompatActivity implements ReactorEventHandlerInterface {

    private QMLumiConfiguration         qmLumiConfiguration;
    private ListView                    openTextResultsListView;
    private View                        mBackgroundView;
    private OpenTextPollResultsListAdapter   openTextPollResultsListAdapter;
    private List<String>                mOpenTextResults;
    /**
     * Holds the latest connection event. The delayed check reads it after the timeout, so if a
     * later event that is not a disconnected event has replaced it, the check does nothing.
     */
    private ServiceConnectionEvent      mCurrentNetworkStatus;
    private boolean                     mHandlerIsRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration is read from the intent extras, which are kept on recreation, so
        // qmLumiConfiguration is set for the later getBarTintColor/getString calls.
        if (qmLumiConfiguration == null) {
            Bundle configuration = getIntent().getExtras();
            // The extras are required: every later step in onCreate dereferences
            // qmLumiConfiguration.
            if(configuration != null) qmLumiConfiguration = new QMLumiConfiguration(configuration);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The bar is tinted and titled only when it is visible.
            if (actionBar.isShowing()) {
                actionBar.setBackgroundDrawable(new ColorDrawable(qmLumiConfiguration.getBarTintColor()));
                actionBar.setTitle(qmLumiConfiguration.getString("LABEL_LUMI_POLL_RESULTS_TITLE"));
            }
        }
        setContentView(R.layout.activity_lumi_sdk_discussion_list);
        openTextResultsListView = (ListView) this.findViewById(R.id.discussionList);
        mBackgroundView = this.findViewById(R.id.discussionEmptyBackground);
        mBackgroundView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
        TextView titleTextView = (TextView) findViewById(R.id.title_textView);
        titleTextView.setText(qmLumiConfiguration.getString("LABEL_LUMI_NO_RESPONSE_TITLE"));
        titleTextView.setTextColor(qmLumiConfiguration.getPrimaryColor());
        TextView subtitleTextView = (TextView) findViewById(R.id.subtitle_textView);
        // The empty-state layout is shared with other screens. Here only its title is kept, and
        // the subtitle and icon are hidden.
        subtitleTextView.setVisibility(TextView.GONE);
        ImageView backgroundIconImageView = (ImageView) findViewById(R.id.background_icon_imageView);
        backgroundIconImageView.setVisibility(ImageView.GONE);
        // The adapter starts with an empty list; responses arrive later through
        // setOpenTextResults.
        openTextPollResultsListAdapter = new OpenTextPollResultsListAdapter(this, R.layout.message_board_list_item, new ArrayList<String>(), qmLumiConfiguration);

        View containerView = findViewById(R.id.container);
        Drawable backgroundDrawable = qmLumiConfiguration.getBackgroundDrawable(this);
        if (backgroundDrawable != null){
            containerView.setBackgroundDrawable(backgroundDrawable);
        }

        openTextResultsListView.setAdapter(openTextPollResultsListAdapter);
    }

    /**
     * A null list is passed to the adapter but leaves visibility as it is. For example, three
     * responses show the list and hide the background, while zero responses do the reverse.
     */
    public void setOpenTextResults(List<String> openTextResults){
        mOpenTextResults = openTextResults;
        openTextPollResultsListAdapter.handleOpenTextPollResultsList(mOpenTextResults);
        if (mOpenTextResults != null && mOpenTextResults.size() > 0) {
            openTextResultsListView.setVisibility(ListView.VISIBLE);
            mBackgroundView.setVisibility(View.GONE);
        } else if (mOpenTextResults != null && mOpenTextResults.size() == 0) {
            openTextResultsListView.setVisibility(ListView.GONE);
            mBackgroundView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        //This is here to prevent the back button from being used on an open text poll results.
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so events are handled only while the activity
        // is in the foreground.
        ReactorAPI.instance().removeReactorEventHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReactorAPI.instance().registerReactorEventHandler(this, this);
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
        // The action bar's home item is the only user action that closes the screen, since back is
        // ignored.
        if (id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleEvent(ReactorEvent event) {
        // Poll state events are checked first, then project leave, then connection changes; other
        // events are ignored.
        if (event instanceof PollStateEvent) {
            handlePollStateEvent(((PollStateEvent) event).getPoll());
        } else if (shouldCloseActivity(event)){
            this.finish();
        } else if (event instanceof ServiceConnectionEvent) {
            handleServiceConnectionEvent((ServiceConnectionEvent) event);
        }
    }

    /**
     * NO_POLL closes the screen. POLL_RESULTS takes only the first result and casts it to an
     * open-text result. A null or empty result list leaves the current responses shown, and other
     * states are ignored.
     */
    private void handlePollStateEvent(Poll poll){
      switch(poll.getPollState()){
          case NO_POLL:
              finish();
              break;
          case POLL_RESULTS:
              List<Poll.Result> results = poll.getPollResults();
              if(results != null && results.size() > 0){
                  Poll.OpenTextQuestionResult result = (Poll.OpenTextQuestionResult)results.get(0);
                  setOpenTextResults(result.getResultTextResponses());
              }
              break;
          default:
              break;
      }
    }


    boolean shouldCloseActivity(ReactorEvent event){
        return event instanceof ProjectLeaveEvent.ProjectLeaveSuccessfulEvent;
    }

    /**
     * Only a lost-connection event schedules a check; each one schedules its own. After
     * LUMI_NETWORK_CHECK_TIMEOUT on the main thread, the activity finishes only if the stored
     * status is then a disconnected event.
     */
    void handleServiceConnectionEvent(ServiceConnectionEvent serviceConnectionEvent){
        mCurrentNetworkStatus = serviceConnectionEvent;
        if(serviceConnectionEvent instanceof ServiceConnectionEvent.ServiceConnectionLostEvent){
            mHandlerIsRunning = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if(mCurrentNetworkStatus instanceof ServiceConnectionEvent.ServiceConnectionDisconnectedEvent) {
                        mHandlerIsRunning = false;
                        finish();
                    }
                }
            }, QMLumiConfiguration.LUMI_NETWORK_CHECK_TIMEOUT);
        }

    }

}
