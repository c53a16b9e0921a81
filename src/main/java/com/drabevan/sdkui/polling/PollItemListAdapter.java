/*
 * Renders the rows from getPollItemList in a ListView as a title row plus choice rows, and keeps
 * each row's selection flag on its PollListItem. The owning fragment writes the public poll_state
 * and reads the selection helpers, and getView uses that state on the next redraw to pick colors,
 * enabled rows and whether result bars show. In the results state the bars stay at zero until
 * startAnimation sets a deadline. After that, each row's bar is animated once over the time left,
 * or set directly once the deadline has passed. The result text width is measured once across all
 * rows and cached, so the percentages line up.
 */
package com.drabevan.sdkui.polling;

import static com.drabevan.sdkui.polling.PollItemListFragment.POLL_STATE_ANSWERED;
import static com.drabevan.sdkui.polling.PollItemListFragment.POLL_STATE_CLOSED;
import static com.drabevan.sdkui.polling.PollItemListFragment.POLL_STATE_OPEN;
import static com.drabevan.sdkui.polling.PollItemListFragment.POLL_STATE_RESULTS;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;
import com.drabevan.sdkui.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Poll Item List Adapter
 * 
 * Adapts a PollListItem list of items to a displayed polling list UI.
 */
public class
PollItemListAdapter
extends BaseAdapter {

    private static final int VIEW_TYPE_INLINE_TITLE = 0;
    private static final int VIEW_TYPE_CHOICE_ITEM = 1;
    /**
     * Two view types let the ListView recycle a convertView only between rows of the same kind.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * Holds one of the fragment's POLL_STATE constants; changing it has no visible effect until
     * the list redraws.
     */
    public int poll_state = POLL_STATE_OPEN;
    public boolean isMultiChoice = false;
    /**
     * A value above 1 turns on multiple choice in the constructor; the default of 1 means single
     * choice.
     */
    public int maxSelect = 1;
    /**
     * A wall-clock deadline in milliseconds, set by startAnimation and compared against the
     * current time in getView.
     */
    private long animationEndTime = 0;
    private long animationTimeMs = 500;
    /**
     * Stays true until startAnimation runs, and while it is true every result bar is drawn at
     * zero.
     */
    private boolean isWaitingForAnimation = true;

    List<PollListItem> pollItemList;
    private final Context context;

    /**
     * Zero means the width has not been measured yet.
     */
    private int result_text_width = 0;
    private QMLumiConfiguration qmLumiConfiguration;

    public PollItemListAdapter(Context context, List<PollListItem> pollItems, Integer maxSelections, QMLumiConfiguration qmLumiConfiguration) {
        this.context = context;
        this.pollItemList = pollItems;
        this.qmLumiConfiguration = qmLumiConfiguration;
        // A null maximum keeps single choice, while a maximum of 3, for example, sets maxSelect to
        // 3 and isMultiChoice to true.
        if (maxSelections != null) {
        	maxSelect = maxSelections;
        }
        if (maxSelect > 1) {
        	isMultiChoice = true;
        }
    }

    public void clearSelection() {
        for (PollListItem pollListItem : pollItemList) {
            pollListItem.isSelected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every row first, then selects each row whose id appears in answers; ids that match no
     * row are ignored.
     */
    public void setSelection(List<Integer> answers) {
        for (PollListItem pollListItem : pollItemList) {
            pollListItem.isSelected = false;
            for(Integer answer : answers) {
                if (pollListItem.itemId == answer)
                    pollListItem.isSelected = true;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the ids of the selected rows in list order, and an empty list when nothing is
     * selected.
     */
    public List<Integer> getSelection() {
        List<Integer> selection = new ArrayList<Integer>();
        for (PollListItem pollListItem : pollItemList) {
            if (pollListItem.isSelected) {
                selection.add(pollListItem.itemId);
            }
        }
        return selection;
    }

    public int getAnswerCount() {
        int answerCount = 0;
        for (PollListItem pollListItem : pollItemList) {
            if (pollListItem.isSelected) {
                answerCount++;
            }
        }
        return answerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position).isTitle) {
            return VIEW_TYPE_INLINE_TITLE;
        } else {
            return VIEW_TYPE_CHOICE_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return this.pollItemList.size();
    }

    @Override
    public PollListItem getItem(int position) {
        return this.pollItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).itemId;
    }

    /**
     * Only choice rows in the open state are enabled, so in every other state the ListView ignores
     * clicks on the rows.
     */
    @Override
    public boolean isEnabled(int position) {
        boolean enabled = true;
        if (poll_state != POLL_STATE_OPEN) {
            enabled = false;
        } else if (getItem(position).isTitle) {
            enabled = false;
        }
        return enabled;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PollListItem item = getItem(position);

        // Title rows are inflated anew on every call and convertView is not reused, because the
        // header layout depends on isMultiChoice.
        if (item.isTitle) {
            TextView title_text_view;
            if (isMultiChoice) {
                convertView = LayoutInflater.from(context).inflate(R.layout.multi_response_question_header, parent, false);
                title_text_view = (TextView) convertView.findViewById(R.id.multi_response_question_text);

                TextView response_info_text_view = (TextView) convertView.findViewById(R.id.multi_response_question_info);
                configureInfoText(response_info_text_view);

            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.single_response_question_header, parent, false);
                title_text_view = (TextView) convertView.findViewById(R.id.single_response_question_text);
            }

            title_text_view.setText(item.itemText);

            title_text_view.setTextColor(qmLumiConfiguration.getPrimaryColor());

            convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());

        } else {
            TextView poll_text_view;
            LinearLayout poll_result_view;
            ViewHolder viewHolder;

            // Choice rows reuse convertView through the ViewHolder stored in its tag, which avoids
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.poll_item, parent, false);
                poll_text_view = (TextView) convertView.findViewById(R.id.poll_item_text);
                poll_result_view = (LinearLayout) convertView.findViewById(R.id.poll_result_view);
                convertView.setTag(new ViewHolder(poll_text_view, poll_result_view));
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                poll_text_view = viewHolder.pollItemText;
                poll_result_view = viewHolder.pollResultView;
            }

            poll_text_view.setText(item.itemText);

            convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
           
            poll_text_view.setTextColor(qmLumiConfiguration.getPrimaryColor());

            // The alpha is reset because a recycled row may still be dimmed to 0.5 from the closed
            // state.
            poll_text_view.setAlpha(1.0f);

            // In the results state a selection is not highlighted, so selected rows fall through
            // to the default background there.
            if (item.isSelected && poll_state != POLL_STATE_RESULTS) {
                poll_text_view.setTextColor(Color.WHITE);

                if (this.poll_state == POLL_STATE_CLOSED) {
                    convertView.setBackgroundColor(Color.GRAY);
                } else if (this.poll_state != POLL_STATE_ANSWERED){
                   
                    	convertView.setBackgroundColor(qmLumiConfiguration.getBarTintColor());
                    
                } else {
                    convertView.setBackgroundColor(qmLumiConfiguration.getBarTintColor());
                }

            } else {

                // Unselected rows in the closed state are dimmed to half opacity.
                if (this.poll_state == POLL_STATE_CLOSED) {
                    convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
                    poll_text_view.setAlpha(0.5f);
                } else if (this.poll_state != POLL_STATE_ANSWERED && getSelection().size() < maxSelect) {
                	convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
                } else {
                    convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
                }
                 
            }

            if (this.poll_state == POLL_STATE_RESULTS) {
                // The extra vertical padding makes room for the result bar that appears below the
                // text.
                poll_text_view.setPadding(poll_text_view.getPaddingLeft(), Utilities.getDpInPx(context, 18), poll_text_view.getPaddingRight(), Utilities.getDpInPx(context, 10));
                poll_result_view.setVisibility(View.VISIBLE);
                final PollGraphView poll_graph = (PollGraphView) poll_result_view.findViewById(R.id.poll_result_graph);
                poll_graph.setQmLumiConfiguration(this.qmLumiConfiguration);

                if (this.isWaitingForAnimation == false) {
                    // For example, startAnimation(500) at time 1000 sets the deadline to 1500, so
                    // a row drawn at 1200 animates over 300 ms and a row drawn at 1600 jumps
                    // straight to its value.
                    long animationTimeRemaining = this.animationEndTime - System.currentTimeMillis();

                    if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || animationTimeRemaining <= 0){
                        poll_graph.setResultPercentage(item.votePercentageValue);
                    } else if (item.isAnimating == false) {
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(item.votePercentageValue);
                        valueAnimator.setDuration(animationTimeRemaining);
                        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                        valueAnimator.addUpdateListener (new ValueAnimator.AnimatorUpdateListener() {

                            @SuppressLint("NewApi")
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                poll_graph.setResultPercentage((Float) animation.getAnimatedValue());
                            }

                        });

                        valueAnimator.start();
                        item.isAnimating = true;
                    }
                } else {
                    // Before startAnimation runs, the bars stay empty even though the results are
                    // already known.
                    poll_graph.setResultPercentage( 0.0f );
                }

                TextView result_text_view = (TextView) convertView.findViewById(R.id.poll_item_result);
                // The width is measured only on the first results row drawn and then reused for
                // every row.
                if (this.result_text_width == 0){
                    this.result_text_width = calculateResultTextWidth(result_text_view);
                }
                result_text_view.setWidth(this.result_text_width);
                result_text_view.setText("" + item.votePercentageText);

                result_text_view.setTextColor(qmLumiConfiguration.getPrimaryColor());

            } else { // Not POLL_STATE_RESULTS
            	
                // Outside the results state the bar area is removed from the layout entirely.
                poll_result_view.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * The open and answered states show the open instructions, and every other state shows the
     * closed instructions; both insert maxSelect into the format string.
     */
    void configureInfoText(TextView responseInfoTextView) {
        responseInfoTextView.setTextColor(context.getResources().getColor(R.color.multi_resp_info));
        if (poll_state == POLL_STATE_OPEN || poll_state == POLL_STATE_ANSWERED) {
            responseInfoTextView.setText( QMLumiConfiguration.format(
            		qmLumiConfiguration.getString("LABEL_LUMI_POLL_OPEN_INSTRUCTIONS"), 
            		String.valueOf(maxSelect)) );
        } else {
            responseInfoTextView.setText( QMLumiConfiguration.format(
            		qmLumiConfiguration.getString("LABEL_LUMI_POLL_CLOSED_INSTRUCTIONS"),
            		String.valueOf(maxSelect)) );
        }
    }

    /**
     * Only records the deadline and clears the waiting flag; the caller must redraw the list for
     * the bars to start moving.
     */
    public void startAnimation(int animationTimeMs) {
        this.animationTimeMs = animationTimeMs;
        this.animationEndTime = this.animationTimeMs + System.currentTimeMillis();
        this.isWaitingForAnimation = false;
    }

    /**
     * Writes each row's percentage text into the given view, measures it with unspecified size
     * specs and keeps the widest result; getView then sets that view's real text.
     */
    private int calculateResultTextWidth(TextView result_text_view) {
        for (int i = 0; i < getCount(); i++) {
            PollListItem item = getItem(i);
            result_text_view.setText(item.votePercentageText);
            result_text_view.measure(0, 0);
            int measuredWidth = result_text_view.getMeasuredWidth();
            if (measuredWidth > this.result_text_width) {
                this.result_text_width = measuredWidth;
            }
        }

        return this.result_text_width;
    }

    private class ChoiceItemClickListener implements View.OnClickListener {

        public int itemId;

        @Override
        public void onClick(View v) {

            if (poll_state == POLL_STATE_OPEN) {
                if (isMultiChoice) {
                    PollListItem item = pollItemList.get(itemId);
                    item.isSelected = !item.isSelected;
                } else {
                    for (PollListItem pollListItem : pollItemList) {
                        pollListItem.isSelected = false;
                    }
                    PollListItem item = pollItemList.get(itemId);
                    item.isSelected = true;
                }
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Caches a choice row's text and result views on the row's tag for reuse.
     */
    private static class ViewHolder {
        public final TextView pollItemText;
        public LinearLayout pollItemView;
        public LinearLayout pollResultView;

        public ViewHolder(TextView poll_text_view, LinearLayout poll_result_view) {

            this.pollItemText = poll_text_view;
            this.pollResultView = poll_result_view;
        }
    }

}
