/*
 * Shows a scrolling list of messages backed by a MessageAdapter supplied from outside, and asks
 * that adapter for more posts as the user nears the bottom. The adapter can arrive before or after
 * the view exists, so both setMessageAdapter and onViewCreated call updateListView. That method
 * does nothing until an adapter is set; once one is, it binds the adapter to the list, installs
 * the scroll listener, clears the fetch flag and resets the scroll baseline. onScroll checks a
 * static last position and the isFetchingPosts flag, which callers set through
 * setIsFetchingPostState around each fetch. The compose menu action is forwarded to the attached
 * activity's listener.
 */
package com.drabevan.sdkui.messaging;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import androidx.fragment.app.ListFragment;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;
import com.drabevan.sdkui.Utilities;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class MessagesFragment extends ListFragment implements
        AbsListView.OnScrollListener  {

    private QMLumiConfiguration qmLumiConfiguration;

    /**
     * Set from outside through setMessageAdapter; until then updateListView leaves the list
     * unbound and no scroll listener is installed.
     */
    private MessageAdapter messageAdapter;
    private View fetchFooterView;
    private OnFragmentInteractionListener onFragmentInteractionListener;
    /**
     * Stops onScroll from asking for more posts while one request is still in flight; callers
     * switch it with setIsFetchingPostState, and updateListView clears it.
     */
    private boolean isFetchingPosts = false;

    /**
     * Static, so one value is shared by every instance of this fragment; onScroll only moves it
     * forward, and updateListView resets it to the list's current top row.
     */
    private static int previousScrollPosition;

    public static MessagesFragment newInstance( QMLumiConfiguration qmLumiConfiguration) {
        MessagesFragment fragment = new MessagesFragment();
        fragment.setQmLumiConfiguration(qmLumiConfiguration);
        return fragment;
    }

    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    public void setIsFetchingPostState(boolean value) {
        isFetchingPosts = value;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MessagesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Inflated with no parent because it is attached to the list later as a footer, both in
        // updateListView and in showMessageFetchFooter.
        fetchFooterView = getActivity().getLayoutInflater().inflate(R.layout.message_fetch_footer,null);
    }

    /**
     * Rebuilds every visible row through the current adapter without sending a data-set change.
     */
    public void revalidate() {
        getListView().invalidateViews();
    }

    /**
     * The adapter is stored before updating, so a later onViewCreated binds the same adapter
     * again.
     */
    public void setMessageAdapter(MessageAdapter messageAdapter) {
        this.messageAdapter = messageAdapter;
        updateListView();
    }

    public MessageAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public void updateListView() {
        if (messageAdapter != null) {
            messageAdapter.setMessageListView(getListView());
            // The footer is added before setListAdapter and removed right after, so the list wraps
            // the adapter in one that supports footers. On older platform versions addFooterView
            // throws if it is called after an adapter is set, and showMessageFetchFooter depends
            // on that wrapping.
            getListView().addFooterView(fetchFooterView);
            setListAdapter(messageAdapter);
            getListView().removeFooterView(fetchFooterView);
            // A newly bound adapter starts with no fetch in flight, so scrolling can request posts
            // again.
            setIsFetchingPostState(false);
            getListView().setOnScrollListener(this);
            // Makes the current top row the baseline, so only scrolling further down can trigger a
            // fetch.
            previousScrollPosition = getListView().getFirstVisiblePosition();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.messages, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The item comes from R.menu.messages, which onCreateOptionsMenu inflates.
        if (id == R.id.action_new_message) {
            onComposeButtonPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing while detached, because onDetach clears the listener.
     */
    public void onComposeButtonPressed() {
        if (onFragmentInteractionListener != null) {
            onFragmentInteractionListener.onComposeButtonPressed();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time with a message
            // that names the activity.
            onFragmentInteractionListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Divider styling happens here because getListView needs the view that ListFragment has
        // just created.
        getListView().setDivider(getResources().getDrawable(R.drawable.message_divider));
        // A divider of 10 dp, converted to pixels for the current screen density.
        getListView().setDividerHeight(Utilities.getDpInPx(getActivity(), 10));
        // Covers the case where the adapter was set before this view existed.
        updateListView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onFragmentInteractionListener = null;
    }

    /**
     * Scroll state changes are ignored; only positions in onScroll matter.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
        // Only react once the list has scrolled further down than the last
        // recorded position.
        if (firstVisibleItem <= previousScrollPosition) {
            return;
        }

        // Example: with firstVisibleItem 10, 8 rows visible and 21 in total, 18 >= 21 - 3, so
        // posts are fetched; with 22 in total, 18 < 19 and nothing happens.
        int visibleThreshold = 3;
        if ((visibleItemCount + firstVisibleItem)
                >= (totalItemCount - visibleThreshold) && !isFetchingPosts) {
            // Only reachable after updateListView installed this listener, which it does only when
            // an adapter is set.
            messageAdapter.fetchAdditionalPosts(null);
        }
        // Because earlier positions return early, the baseline only grows. From 10, scrolling back
        // to 8 keeps it at 10, and a fetch can fire again only when the list passes row 10.
        previousScrollPosition = firstVisibleItem;
    }

    /**
     * Adds the fetch footer; the isFetchingPosts flag is managed separately through
     * setIsFetchingPostState.
     */
    public void showMessageFetchFooter() {
        getListView().addFooterView(fetchFooterView);
    }

    /**
     * Removes the footer added by showMessageFetchFooter.
     */
    public void hideMessageFetchFooter() {
        getListView().removeFooterView(fetchFooterView);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called through onComposeButtonPressed when the new-message menu action is chosen.
         */
        public void onComposeButtonPressed();
    }

}
