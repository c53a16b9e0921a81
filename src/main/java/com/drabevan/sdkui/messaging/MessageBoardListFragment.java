package com.drabevan.sdkui.messaging;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class MessageBoardListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The adapter is built over this list, so boards added here appear once notifyDataSetChanged
     * runs.
     */
    ArrayList<MessageBoard> messageBoards = new ArrayList<MessageBoard>();

    private OnFragmentInteractionListener mListener;

    /**
     * The fragment's ListView/GridView.
     */
    private AbsListView mListView;

    /**
     * The Adapter which will be used to populate the ListView/GridView with
     * Views.
     */
    private MessageBoardListAdapter mAdapter;

    /**
     * Must be set before onCreateView and before any row is drawn, since both read it without a
     * null check.
     */
    private QMLumiConfiguration qmLumiConfiguration;

    public static MessageBoardListFragment newInstance(String param1, String param2) {
        MessageBoardListFragment fragment = new MessageBoardListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MessageBoardListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Built in onCreate rather than onCreateView so the adapter and its backing list outlive
        // view recreation.
        mAdapter = new MessageBoardListAdapter(getActivity(), messageBoards);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messageboardlist, container, false);

        // Set the adapter
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Set OnItemClickListener so we can be notified on item clicks
        mListView.setOnItemClickListener(this);

        View messageBoardRoot = view.findViewById(R.id.message_board_list_background);
        // A null drawable leaves the layout's own background in place.
        Drawable backgroundDrawable = qmLumiConfiguration.getBackgroundDrawable(getContext());
        if (backgroundDrawable != null)
            messageBoardRoot.setBackgroundDrawable(backgroundDrawable);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails fast at attach time so a host without the callback is reported with a
        // readable message instead of failing on the first click.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment holds no reference to its old activity; onItemClick
        // checks for null for this reason.
        mListener = null;
    }

    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    /**
     * Boards are matched by id value, not by object identity, so a second join event for the same
     * board is ignored.
     */
    void handleMessageBoardJoined(MessageBoard messageBoard) {
        boolean found = false;
        for (MessageBoard board : messageBoards) {
            // intValue compares the numbers; comparing the Integer objects with == would only
            // match for small cached values.
            if (board.getMessageBoardId().intValue() == messageBoard.getMessageBoardId().intValue()) {
                found = true;
                break;
            }
        }

        if (!found) {
            messageBoards.add(messageBoard);
            // The first board joined becomes the current one: it is selected and reported to the
            // host without a click.
            if(messageBoards.size()==1){
                mListView.setSelection(0);
                // Called without a null check, so this must only run while the fragment is
                // attached.
                mListener.onFragmentInteraction(messageBoard);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    void setCurrentMessageBoard(MessageBoard messageBoard) {
        // Only records the board; rows do not read the selection, and no redraw is requested here.
        mAdapter.setSelected(messageBoard);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            MessageBoard messageBoard =  (MessageBoard)view.getTag();
            mListener.onFragmentInteraction(messageBoard);
            mListView.setSelection(position);

        }
    }

    /**
    * The default content for this Fragment has a TextView that is shown when
    * the list is empty. If you would like to change the text, call this method
    * to supply the text it should use.
    */
    public void setEmptyText(CharSequence emptyText) {
        // Requires onCreateView to have run; before that mListView is null.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(MessageBoard id);
    }

    /**
     * Rows reuse the platform single-line layout; only the text and the configured colours are
     * changed.
     */
    class MessageBoardListAdapter extends ArrayAdapter<MessageBoard>{
        private MessageBoard selected = null;

        public MessageBoardListAdapter(Context context, ArrayList<MessageBoard> messageBoards){
            super(context, android.R.layout.simple_list_item_1, android.R.id.text1, messageBoards);
        }

        void setSelected(MessageBoard board){
            this.selected = board;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            MessageBoard messageBoard = getItem(position);
            // The tag is reset on each bind because convertView may have shown a different board
            // before.
            convertView.setTag(messageBoard);

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);

            textView.setText(messageBoard.getMessageBoardName());
            textView.setTextColor(qmLumiConfiguration.getPrimaryColor());
            convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());

            return convertView;
        }
    }
}
