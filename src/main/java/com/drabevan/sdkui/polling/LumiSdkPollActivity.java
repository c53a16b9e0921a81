/*
 * Hosts the poll screen: it starts with an empty placeholder fragment, listens to ReactorAPI
 * events while resumed, and swaps in a multiple-choice or open-text poll fragment as poll states
 * arrive. handleEvent dispatches each event by type. Poll state events pass through
 * shouldReactToPoll, which remembers the last poll and recomputes currentPollType, so only a
 * change of poll id or state redraws. Fragments are found again by their class-name tag and reused
 * only when session and poll id match. Loading overlays follow answer sending and connection loss;
 * leave events, the NO_POLL state and a connection still disconnected after a timeout all close
 * the activity.
 */
package com.drabevan.sdkui.polling;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.events.poll.PollAnswerStatusEvent;
import com.drabevan.reactor.api.data.events.poll.PollStateEvent;
import com.drabevan.reactor.api.data.events.poll.SendPollAnswerEvent;
import com.drabevan.reactor.api.data.events.project.ProjectLeaveEvent;
import com.drabevan.reactor.api.data.events.session.SessionLeaveEvent;
import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.reactor.core.data.events.ReactorEvent;
import com.drabevan.reactor.core.data.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.core.eventhandlers.ReactorEventHandlerInterface;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;
import com.drabevan.sdkui.Utilities;

import java.util.Objects;

public class LumiSdkPollActivity extends AppCompatActivity  implements ReactorEventHandlerInterface {

    private QMLumiConfiguration qmLumiConfiguration;
    /**
     * The last poll acted on, or null until the first poll state event. The connection handlers
     * read it to decide whether the reconnecting overlay applies.
     */
    private Poll current_poll = null;
    /**
     * Set only by setCurrentPollType from the poll's questions; a NO_POLL state leaves the
     * previous value in place.
     */
    private POLL_TYPE currentPollType = POLL_TYPE.POLL_UNKNOWN_TYPE;
    /**
     * Set when the connection is lost. It is cleared when the timeout closes the activity, or on
     * reconnect while a poll is open.
     */
    private boolean mHandlerIsRunning = false;
    /**
     * Latest connection event. The delayed check reads it when the timeout fires, not when the
     * check was posted, so a later event changes the outcome.
     */
    private ServiceConnectionEvent mCurrentNetworkStatus;
    /**
     * While this is true, onBackPressed ignores the back press and shows no dialog.
     */
    private boolean isBackButtonDisable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The configuration is built only when the intent carries extras; without extras
        // qmLumiConfiguration stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            qmLumiConfiguration = new QMLumiConfiguration(extras);
        }

        setContentView(R.layout.activity_lumi_sdk_poll);
        // The placeholder is added only on a fresh start; after recreation the fragment manager
        // restores the existing fragments, and adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with removal in onPause, so events are handled only while the
        // activity is in the foreground.
        if (ReactorAPI.instance() != null) {
            ReactorAPI.instance().registerReactorEventHandler(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ReactorAPI.instance() != null) {
            ReactorAPI.instance().removeReactorEventHandler(this);
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_lumi_sdk_poll, container, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while the flag is set.
        if(isBackButtonDisable){
            return;
        }
        // Asks before leaving: OK finishes the activity, and Cancel just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage(qmLumiConfiguration.getString("ALERT_LUMI_LEAVE_JOININ_MESSAGE"))
                .setPositiveButton(qmLumiConfiguration.getString("BUTTON_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(qmLumiConfiguration.getString("BUTTON_CANCEL"), null)
                .create().show();
    }

    @Override
    public void handleEvent(ReactorEvent reactorEvent) {

        // Order of the checks matters: poll events are tested first, and the leave events in
        // shouldCloseActivity are tested before connection events.
        if (reactorEvent instanceof PollStateEvent) {
            Poll poll = ((PollStateEvent) reactorEvent).getPoll();
            handlePollStateEvent(poll);
        }  else if (reactorEvent instanceof PollAnswerStatusEvent) {
            handlePollAnswerStatusEvent((PollAnswerStatusEvent)reactorEvent);
        } else if (reactorEvent instanceof SendPollAnswerEvent) {
            handleSendPollAnswerEvent((SendPollAnswerEvent) reactorEvent);
        } else if (shouldCloseActivity(reactorEvent)){
            finish();
        } else if(reactorEvent instanceof  ServiceConnectionEvent){
            handleServiceConnectionEvent((ServiceConnectionEvent) reactorEvent);
        }


    }

    /**
     * The loading overlay is shown while an answer is being sent and is hidden on success or
     * failure; any other subtype is ignored.
     */
    void handleSendPollAnswerEvent(SendPollAnswerEvent reactorEvent) {
        if (reactorEvent instanceof SendPollAnswerEvent.SendPollAnswerProcessingEvent) {
            Utilities.startLoading(getSupportFragmentManager());
        } else if (reactorEvent instanceof SendPollAnswerEvent.SendPollAnswerSuccessfulEvent) {
            Utilities.stopLoading(getSupportFragmentManager());
        } else if (reactorEvent instanceof  SendPollAnswerEvent.SendPollAnswerFailedEvent) {
            Utilities.stopLoading(getSupportFragmentManager());
        }
    }

    void handlePollStateEvent(Poll poll) {
        // Drops repeated events for the same poll and state, and updates current_poll and
        // currentPollType otherwise.
        if (!shouldReactToPoll(poll)) return;
        // No active poll means there is nothing to show, so the activity closes.
        if (poll.getPollState() == Poll.POLL_STATE.NO_POLL) {
            finish();
            return;
        }

        // A question is taken only when the poll has exactly one question and its type is known.
        // With zero questions or several, the type is unknown, question stays null and nothing is
        // shown.
        Poll.Question question = null;
        if (poll.getPollQuestions().size() == 1 &&
                (currentPollType == POLL_TYPE.POLL_MULTIPLE_CHOICE ||
                        currentPollType == POLL_TYPE.POLL_OPEN_TEXT_POLL)) {
            question = poll.getPollQuestions().get(0);
        }
        if (question != null && currentPollType == POLL_TYPE.POLL_MULTIPLE_CHOICE) {
            Poll.ChoiceQuestion choiceQuestion = (Poll.ChoiceQuestion) question;
            // Reuses the shown fragment when it has the same session and poll id; otherwise a new
            // one is built and later replaces it under the same tag.
            PollFragment pollFragment = getPollFragment(poll.getSessionId(), poll.getPollId());
            if (null == pollFragment) {
                pollFragment = PollFragment.newInstance(
                        new PollHandler(),
                        poll.getSessionId(),
                        poll.getPollId(),
                        choiceQuestion,
                        qmLumiConfiguration);
            }
            // The state switch in handleMultipleChoicePoll decides whether this fragment is
            // opened, closed or shown with results.
            handleMultipleChoicePoll(poll, choiceQuestion, pollFragment);

        } else if (question != null && currentPollType == POLL_TYPE.POLL_OPEN_TEXT_POLL) {
            Poll.OpenTextQuestion openTextQuestion = (Poll.OpenTextQuestion) question;
            OpenTextPollFragment openTextPollFragment = getOpenTextPollFragment(poll.getSessionId(), poll.getPollId());
            if (null == openTextPollFragment) {
                openTextPollFragment = OpenTextPollFragment.newInstance(
                        new PollHandler(),
                        poll.getSessionId(),
                        poll.getPollId(),
                        openTextQuestion,
                        qmLumiConfiguration);
            }
            handleOpenTextPoll(poll, openTextPollFragment);
        }
    }

    /**
     * Each state first updates the fragment and then replaces the container with it. The
     * class-name tag lets getPollFragment find it on the next event.
     */
    private void handleMultipleChoicePoll(Poll poll, Poll.ChoiceQuestion choiceQuestion, PollFragment pollFragment) {
        switch (poll.getPollState()) {
            case NO_POLL:
                this.finish();
                break;
            case POLL_OPEN:
                // The poll's items and the question's selection limit are passed to the fragment.
                pollFragment.openPoll(PollHandler.getPollItemList(poll), choiceQuestion.getMaxNumberOfSelections());
                getSupportFragmentManager().beginTransaction().replace(R.id.container, pollFragment, PollFragment.class.getCanonicalName()).commit();
                break;
            case POLL_CLOSED:
                // Closing and showing results pass the same item list and limit as opening.
                pollFragment.closePoll(PollHandler.getPollItemList(poll), choiceQuestion.getMaxNumberOfSelections());
                getSupportFragmentManager().beginTransaction().replace(R.id.container, pollFragment, PollFragment.class.getCanonicalName()).commit();
                break;
            case POLL_RESULTS:
                pollFragment.showResults(PollHandler.getPollItemList(poll), choiceQuestion.getMaxNumberOfSelections());
                getSupportFragmentManager().beginTransaction().replace(R.id.container, pollFragment, PollFragment.class.getCanonicalName()).commit();
                break;
            default:
                this.finish();
        }
    }


    /**
     * Same pattern as handleMultipleChoicePoll, except that results are not shown in a fragment.
     */
    private void handleOpenTextPoll(Poll poll, OpenTextPollFragment openTextPollFragment) {
        switch (poll.getPollState()) {
            case NO_POLL:
                this.finish();
                break;
            case POLL_OPEN:
                openTextPollFragment.openPoll();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, openTextPollFragment, OpenTextPollFragment.class.getCanonicalName()).commit();
                break;
            case POLL_CLOSED:
                openTextPollFragment.closePoll();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, openTextPollFragment, OpenTextPollFragment.class.getCanonicalName()).commit();
                break;
            case POLL_RESULTS:
                // Results open a separate list activity that gets this activity's configuration
                // bundle; this activity is not finished.
                Intent intent = new Intent(this, OpenTextPollResultsListActivity.class);
                intent.putExtras(qmLumiConfiguration.getBundle());
                startActivity(intent);
                break;
            default:
                this.finish();
        }
    }


    /**
     * An answer status applies only to a multiple-choice fragment whose session and poll id match;
     * if no such fragment is found, the event is dropped.
     */
    void handlePollAnswerStatusEvent(PollAnswerStatusEvent reactorEvent) {
        if (currentPollType == POLL_TYPE.POLL_MULTIPLE_CHOICE) {
            PollFragment pollFragment = getPollFragment(reactorEvent.getPollAnswerStatus().getSessionId(), reactorEvent.getPollAnswerStatus().getPollId());
            if (pollFragment != null) {
                pollFragment.changeAnswerStatus(reactorEvent.getPollAnswerStatus());
            }
        }
    }

    /**
     * A poll is acted on when it is the first one seen or its id or state differs from the last;
     * the poll type is recomputed each time.
     */
    boolean shouldReactToPoll(Poll poll) {
        // Example: poll 7 OPEN is the first event, so it is acted on; poll 7 OPEN again is
        // ignored; poll 7 CLOSED is acted on, and so is poll 8 OPEN.
        if (current_poll == null) {
            current_poll = poll;
            setCurrentPollType(poll);
            return true;
        }

        // Objects.equals handles poll ids that are null without throwing.
        if (current_poll.getPollState() != poll.getPollState() ||
                !Objects.equals(current_poll.getPollId(), poll.getPollId())) {
            current_poll = poll;
            setCurrentPollType(poll);
            return true;
        }
        return false;
    }

    void setCurrentPollType(Poll poll) {
        // NO_POLL keeps the previous type; handlePollStateEvent closes the activity for that state
        // anyway.
        if (poll.getPollState() == Poll.POLL_STATE.NO_POLL) return;

        Poll.ChoiceQuestion choiceQuestion = null;
        Poll.OpenTextQuestion openTextQuestion = null;

        // The runtime class of the single question picks the type; any other shape gives
        // POLL_UNKNOWN_TYPE.
        if (poll.getPollQuestions().size() == 1 &&
                poll.getPollQuestions().get(0) instanceof Poll.ChoiceQuestion) {
            choiceQuestion = (Poll.ChoiceQuestion) poll.getPollQuestions().get(0);
        } else if (poll.getPollQuestions().size() == 1 &&
                poll.getPollQuestions().get(0) instanceof Poll.OpenTextQuestion) {
            openTextQuestion = (Poll.OpenTextQuestion) poll.getPollQuestions().get(0);
        }

        if (choiceQuestion != null) {
            currentPollType = POLL_TYPE.POLL_MULTIPLE_CHOICE;
        } else if (openTextQuestion != null) {
            currentPollType = POLL_TYPE.POLL_OPEN_TEXT_POLL;
        } else {
            currentPollType = POLL_TYPE.POLL_UNKNOWN_TYPE;
        }

    }

    PollFragment getPollFragment(Integer sessionId, Integer pollId) {
        // Fragment commits are asynchronous, so pending transactions run first; otherwise a
        // fragment just committed by replace would not yet be found by its tag.
        getSupportFragmentManager().executePendingTransactions();
        PollFragment pollFragment = (PollFragment) getSupportFragmentManager().findFragmentByTag(PollFragment.class.getCanonicalName());
        if (pollFragment != null) {
            // The Integer arguments are unboxed for the comparison. A fragment for another session
            // or poll yields null, so the caller builds a new one.
            if (pollFragment.getSessionId().intValue() == sessionId &&
                    pollFragment.getPollId().intValue() == pollId) {
                return pollFragment;
            }
        }
        return null;
    }

    OpenTextPollFragment getOpenTextPollFragment(Integer sessionId, Integer pollId) {
        // Flushes pending transactions for the same reason as getPollFragment.
        getSupportFragmentManager().executePendingTransactions();
        OpenTextPollFragment openTextPollFragment = (OpenTextPollFragment) getSupportFragmentManager().findFragmentByTag(OpenTextPollFragment.class.getCanonicalName());
        if (openTextPollFragment != null) {
            // Matches on both session and poll id, as getPollFragment does.
            if (openTextPollFragment.getSessionId().intValue() == sessionId &&
                    openTextPollFragment.getPollId().intValue() == pollId) {
                return openTextPollFragment;
            }
        }
        return null;
    }

    boolean shouldCloseActivity(ReactorEvent reactorEvent) {
        // Successfully leaving either the project or the session ends the poll screen.
        if (reactorEvent instanceof ProjectLeaveEvent.ProjectLeaveSuccessfulEvent) {
            return true;
        } else if (reactorEvent instanceof SessionLeaveEvent.SessionLeaveSuccessfulEvent) {
            return true;
        }
        return false;
    }


    public enum POLL_TYPE {
        POLL_MULTIPLE_CHOICE,
        POLL_OPEN_TEXT_POLL,
        POLL_UNKNOWN_TYPE
    }

    void handleServiceConnectionEvent(ServiceConnectionEvent event){

        mCurrentNetworkStatus = event;

        // On loss, a timed check is scheduled, and the reconnecting overlay is shown if a poll is
        // open.
        if(mCurrentNetworkStatus instanceof ServiceConnectionEvent.ServiceConnectionLostEvent){

            mHandlerIsRunning = true;
            // The delayed task runs on the main thread and is never cancelled; it checks the
            // latest stored event when it runs.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity is finished only if the latest event at that moment is a
                    // disconnect. A reconnect, or a further lost event, within the timeout leaves
                    // it open.
                    if(mCurrentNetworkStatus instanceof ServiceConnectionEvent.ServiceConnectionDisconnectedEvent){
                        // current_poll may still be null if no poll event has arrived yet.
                        if(current_poll != null && current_poll.getPollState() == Poll.POLL_STATE.POLL_OPEN){
                            Utilities.stopLoading(getSupportFragmentManager());
                        }
                        mHandlerIsRunning = false;
                        finish();

                    }

                }
            },QMLumiConfiguration.LUMI_NETWORK_CHECK_TIMEOUT);
            // Shown after scheduling, and only while the current poll is open.
            if(current_poll != null && current_poll.getPollState() == Poll.POLL_STATE.POLL_OPEN){
                Utilities.startLoading(getSupportFragmentManager(), qmLumiConfiguration.getString("ALERT_RECONNECTING_ERROR_MESSAGE"));
            }
        }else if (mCurrentNetworkStatus instanceof ServiceConnectionEvent.ServiceConnectionConnectedEvent){

            // The overlay and the flag are cleared only when a poll is still open, matching the
            // condition that showed the overlay; otherwise the flag stays set.
            if(mHandlerIsRunning){
                if(current_poll != null && current_poll.getPollState() == Poll.POLL_STATE.POLL_OPEN){
                    Utilities.stopLoading(getSupportFragmentManager());
                    mHandlerIsRunning = false;
                }
            }
        }

    }

}
