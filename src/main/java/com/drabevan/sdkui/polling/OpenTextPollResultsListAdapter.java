/*
 * Array adapter of answer strings. It inflates the given row layout, puts the answer in its text
 * view, and applies the theme's primary color to the text and its background color to the row.
 */
package com.drabevan.sdkui.polling;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.List;

/**
 * Lists the answers everyone gave to an open-text poll question, one row each.
 */
public class OpenTextPollResultsListAdapter extends ArrayAdapter<String> {
    private int itemLayout;
    private QMLumiConfiguration theme;

    public OpenTextPollResultsListAdapter(Context context, int itemLayout, List<String> results, QMLumiConfiguration theme) {
        super(context, itemLayout, results);
        this.itemLayout = itemLayout;
        this.theme = theme;
    }

    /**
     * Replaces the shown answers; null shows none.
     */
    void handleOpenTextPollResultsList(List<String> results) {
        this.clear();
        if (results != null) {
            this.addAll(results);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A recycled row view is reused; a new one is inflated only when none is passed in, and it
        // is not attached to the parent.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
        }

        TextView resultTextView = (TextView) v.findViewById(R.id.messageBoardItemText);
        resultTextView.setText(getItem(position));

        // Colors are set on every call, not only on inflation, so a recycled row always takes the
        // current theme.
        resultTextView.setTextColor(theme.getPrimaryColor());
        v.setBackgroundColor(theme.getBackgroundColor());
        return v;
    }
}
