/*
 * Lists message boards by name in the configured colours. handleMessageBoardList replaces the
 * contents with the boards of one session. A separate list of subscribed board ids is kept by the
 * subscribe and unsubscribe calls, and each of those calls redraws the list.
 */
package com.drabevan.sdkui.messaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.List;

public class MessageBoardListAdapter extends ArrayAdapter<MessageBoard> {
    /**
     * Subscribed board ids. An id is added only when it is not already present, so the list holds
     * no duplicates; getView does not read it.
     */
    ArrayList<Integer> subscribed_ids;
    private QMLumiConfiguration theme;

    public MessageBoardListAdapter(Context context, int textViewResourceId, ArrayList<MessageBoard> objectList, QMLumiConfiguration theme) {
        super(context, textViewResourceId, objectList);
        subscribed_ids = new ArrayList<>();
        this.theme = theme;
    }

    void reset() {
        this.clear();
        subscribed_ids.clear();
        notifyDataSetChanged();
    }

    void messageBoardSubscribed(MessageBoard board) {
        if (!subscribed_ids.contains(board.getMessageBoardId())) {
            subscribed_ids.add(board.getMessageBoardId());
        }
        notifyDataSetChanged();
    }

    void messageBoardUnsubscribed(MessageBoard board) {
        if (subscribed_ids.contains(board.getMessageBoardId())) {
            subscribed_ids.remove(board.getMessageBoardId());
        }
        notifyDataSetChanged();
    }



    void handleMessageBoardList(List<MessageBoard> message_boards, Integer session_id) {
        // Clearing first replaces the previous boards instead of merging them. Only boards whose
        // session id equals session_id are kept: boards in sessions 7, 9 and 7 with session_id 7
        // give two rows.
        this.clear();

        ArrayList<MessageBoard> to_add = new ArrayList<>();

        for (MessageBoard board : message_boards) {
            if (board.getSessionId().intValue() == session_id.intValue()) {
                to_add.add(board);
            }
        }

        this.addAll(to_add);

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        //Data
        MessageBoard board = getItem(position);

        if (v == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = layoutInflater.inflate(R.layout.message_board_list_item, null);
        }

        //View elements
        TextView messageBoardItemTextView = (TextView) v.findViewById(R.id.messageBoardItemText);

        //Set values
        messageBoardItemTextView.setText(board.getMessageBoardName());

        //Theming
        messageBoardItemTextView.setTextColor(theme.getPrimaryColor());
        v.setBackgroundColor(theme.getBackgroundColor());

        //Append data to view
        v.setTag(board);

        return v;
    }
}
