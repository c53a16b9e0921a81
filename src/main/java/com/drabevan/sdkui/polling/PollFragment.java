/*
 * Hosts a choice poll by embedding a PollItemListFragment child in poll_dialog_layout and
 * rebuilding that child whenever the poll changes state. The factory fills the fields. openPoll,
 * closePoll and showResults store the items, selection limit and state, and once the view exists
 * they replace the child with a new one carrying a fresh adapter. changeAnswerStatus pushes the
 * user's recorded choice into the current child and remembers it, so that a later rebuild can
 * apply it again. In the results state, the child's result animation is started 500 ms after the
 * child is created.
 */
package com.drabevan.sdkui.polling;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drabevan.reactor.api.data.objects.poll.ChoiceQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.Poll;
import com.drabevan.reactor.api.data.objects.poll.PollAnswerStatus;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.List;

public class PollFragment extends Fragment {

    private List<PollListItem>          pollItemList;
    /**
     * Null until onCreateView runs. setPollData uses this to tell whether a view exists; before
     * then it only stores data for onCreateView.
     */
    private PollItemListFragment        pollItemListFragment;
    private Integer                     maxNumberOfSelections;
    private PollInterface               pollInterface;
    private Integer                     sessionId;
    private Integer                     pollId;
    private Poll.Question               question;
    private int                         pollState;
    private QMLumiConfiguration         qmLumiConfiguration;
    /**
     * Kept so that the child built on closing can be given the same selection again.
     */
    private PollAnswerStatus            currentPollAnswerStatus;

    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public void setPollId(Integer pollId) {
        this.pollId = pollId;
    }

    public void setQuestion(Poll.Question question){
        this.question = question;
    }

    public Integer getPollId() {
        return pollId;
    }

    public void setPollInterface(PollInterface pollInterface) {
        this.pollInterface = pollInterface;
    }

    public static PollFragment newInstance(PollInterface pollInterface, Integer sessionId, Integer pollId,
                                           Poll.Question question, QMLumiConfiguration qmLumiConfiguration) {
        PollFragment fragment = new PollFragment();
        fragment.setPollInterface(pollInterface);
        fragment.setSessionId(sessionId);
        fragment.setPollId(pollId);
        fragment.setQuestion(question);
        fragment.setQmLumiConfiguration(qmLumiConfiguration);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_poll, container, false);
        // Built from whatever setPollData last stored, so state set before the view exists decides
        // the first child.
        pollItemListFragment = PollItemListFragment.newInstance(pollInterface, sessionId, pollId, question.getQuestionId(), qmLumiConfiguration);
        pollItemListFragment.setListAdapter(new PollItemListAdapter(getActivity(), pollItemList, maxNumberOfSelections, qmLumiConfiguration), pollState);
        pollItemListFragment.setSessionId(sessionId);
        pollItemListFragment.setPollId(pollId);
        if(pollState == PollItemListFragment.POLL_STATE_RESULTS){
            // The 500 ms delay lets the child be shown before startResultAnimation is called with
            // 1000.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollItemListFragment.startResultAnimation(1000);
                }
            }, 500);
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace discards the child that the fragment manager restores after a rotation, which
        // lacks its adapter and configuration. The tag is this class's canonical name.
        transaction.replace(R.id.poll_dialog_layout, pollItemListFragment, PollFragment.class.getCanonicalName()).commit();
        // Replace drops the child the fragment manager restores after a rotation, which lacks its
        // adapter and configuration. Runs at once so the child exists when this method returns
        // and later calls can use it.
        fragmentManager.executePendingTransactions();
        return view;
    }

    /**
     * Open poll.
     */
    public void openPoll(List<PollListItem> pollItemList,
                         Integer maxNumberOfSelections){
        setPollData(pollItemList, maxNumberOfSelections, PollItemListFragment.POLL_STATE_OPEN);
    }

    /**
     * Close poll.
     */
    public void closePoll(List<PollListItem> pollItemList,
                         Integer maxNumberOfSelections){
        setPollData(pollItemList, maxNumberOfSelections, PollItemListFragment.POLL_STATE_CLOSED);
    }

    public void showResults(List<PollListItem> pollItemList,
                          Integer maxNumberOfSelections){
        setPollData(pollItemList, maxNumberOfSelections, PollItemListFragment.POLL_STATE_RESULTS);
    }

    private void setPollData(List<PollListItem> pollItemList,
                             Integer maxNumberOfSelections,
                             int pollState){
        this.pollItemList = pollItemList;
        this.maxNumberOfSelections = maxNumberOfSelections;
        this.pollState = pollState;
        // Skipped before onCreateView; the stored fields are then used when the view is first
        // built.
        if(pollItemListFragment != null) {
            pollItemListFragment = PollItemListFragment.newInstance(pollInterface, sessionId, pollId, question.getQuestionId(), qmLumiConfiguration);
            pollItemListFragment.setListAdapter(new PollItemListAdapter(getActivity(), this.pollItemList, this.maxNumberOfSelections, qmLumiConfiguration), this.pollState);
            pollItemListFragment.setSessionId(sessionId);
            pollItemListFragment.setPollId(pollId);
            // The closed and answered states carry the remembered answer into the new child. With
            // no answer remembered, changeAnswerStatus does nothing.
            if(this.pollState == PollItemListFragment.POLL_STATE_CLOSED || pollState == PollItemListFragment.POLL_STATE_ANSWERED)
                changeAnswerStatus(currentPollAnswerStatus);
            if(pollState == PollItemListFragment.POLL_STATE_RESULTS){
                // Animate the fragment created here, even if it gets replaced meanwhile
                final PollItemListFragment animatedFragment = pollItemListFragment;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animatedFragment.startResultAnimation(1000);
                    }
                }, 500);
            }
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The new child slides in from the right while the old one fades out.
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.abc_fade_out);
            transaction.replace(R.id.poll_dialog_layout, pollItemListFragment);
            // Each state change adds a back-stack entry, so back steps through earlier poll
            // states.
            transaction.addToBackStack(null);
            transaction.commit();
            // The new child is in place when setPollData returns.
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * A status holding exactly one ChoiceQuestionPollAnswer is remembered and its choices are
     * selected, and an open poll's child is marked answered. Any other non-null status (empty,
     * several answers or another type) clears both. Null does nothing. A non-null status needs
     * pollItemListFragment, so the view must exist.
     */
    public void changeAnswerStatus(PollAnswerStatus pollAnswerStatus){
        if(pollAnswerStatus != null) {
            if (pollAnswerStatus.getPollAnswerList() != null && pollAnswerStatus.getPollAnswerList().size() == 1 && pollAnswerStatus.getPollAnswerList().get(0) instanceof ChoiceQuestionPollAnswer) {
                currentPollAnswerStatus = pollAnswerStatus;
                ChoiceQuestionPollAnswer choice = (ChoiceQuestionPollAnswer) pollAnswerStatus.getPollAnswerList().get(0);
                if(pollState == PollItemListFragment.POLL_STATE_OPEN)
                    pollItemListFragment.setPollState(PollItemListFragment.POLL_STATE_ANSWERED);
                pollItemListFragment.setSelection(choice.getAnswerChoices());
            } else {
                currentPollAnswerStatus = null;
                pollItemListFragment.clearSelection();
            }
        }
    }


}
