/*
 * Turns a message board's posts into list rows. It extends the reactor library's
 * MessageBoardListAdapter, which supplies the items, the count and the pre/post data-change hooks.
 * Before each data change it records the scroll position and the first and last posts; afterwards
 * it reports the new count to its listener and restores or adjusts the scroll. Like taps put post
 * ids into two pending sets so the icon changes at once. onPostUpdated and onMessageLikeError,
 * called by the activity, clear those entries. The list view given through setMessageListView is
 * needed by like taps and like errors, which invalidate it.
 */
package com.drabevan.sdkui.messaging;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.reactor.api.ReactorAPI;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageAdapter extends com.drabevan.reactor.api.managers.MessageBoardListAdapter {
    private final Context context;
    private QMLumiConfiguration qmLumiConfiguration;
    private List<MessageBoardPost> discussionMessages;
    private Animation likeAnimation;
    /**
     * Ids of posts whose like has been sent but not yet confirmed; these rows are drawn as liked
     * in the meantime.
     */
    private Set<Integer> messageLikesInProgress = new HashSet<>();
    /**
     * Ids of posts whose unlike is pending; these rows are drawn as not liked, and this set wins
     * over the likes set.
     */
    private Set<Integer> messageUnlikesInProgress = new HashSet<>();

    private ListView messageListView;

    MessageAdapterListener messageAdapterListener;

    public MessageAdapter(Context context, int message_board_id, SORT_MODE sort_mode, QMLumiConfiguration qmLumiConfiguration, MessageAdapterListener messageAdapterListener) {
        super(message_board_id, sort_mode);
        discussionMessages = new ArrayList<>();

        this.context = context;
        this.qmLumiConfiguration = qmLumiConfiguration;
        // messageBoardId is not declared in this class; it is the superclass's field.
        this.messageBoardId = message_board_id;
        this.messageAdapterListener = messageAdapterListener;

        likeAnimation = AnimationUtils.loadAnimation(context, R.anim.button_grow);
        likeAnimation.setRepeatMode(Animation.RESTART);
    }

    public void setMessageListView(ListView messageListView) {
        this.messageListView = messageListView;
    }

    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    public void onPostUpdated(MessageBoardPost messageBoardPost) {
        //Message was liked
        if (messageBoardPost.isLiked()) {
            // A liked post clears only its pending like, and a not-liked post clears only its
            // pending unlike; the other set keeps its entry.
            messageLikesInProgress.remove(messageBoardPost.getMessageBoardPostId());
        } else if (!messageBoardPost.isLiked()) {
            messageUnlikesInProgress.remove(messageBoardPost.getMessageBoardPostId());
        }
    }

    public void onMessageLikeError(Integer messageBoardPostId) {
        //Message like failed
        messageLikesInProgress.remove(messageBoardPostId);
        messageUnlikesInProgress.remove(messageBoardPostId);
        messageListView.invalidateViews();
    }

    /**
     * Snapshot taken by preDataSetChange and read by postDataSetChange.
     */
    int start_count;
    int first_visible_position;
    int top_offset;
    MessageBoardPost currentFirstPost;
    MessageBoardPost currentLastPost;

    @Override
    protected void preDataSetChange() {
        if (messageListView == null) {
            return;
        }

        start_count = getCount();
        first_visible_position = messageListView.getFirstVisiblePosition();
        View v = messageListView.getChildAt(0);
        // top_offset is the pixel offset of the first visible child, or 0 when no child exists, so
        // that the same row can be placed back at the same height.
        top_offset = (v == null) ? 0 : v.getTop();

        // For an empty list the edge posts are null, which makes postDataSetChange skip the scroll
        // restore.
        if (this.getCount() != 0) {
            currentFirstPost = this.getItem(0);
            currentLastPost = this.getItem(getCount() - 1);
        } else {
            currentFirstPost = null;
            currentLastPost = null;
        }
    }

    @Override
    protected void postDataSetChange() {
        if(messageAdapterListener != null){
            // The listener gets the new count even when the scroll restore below is skipped.
            messageAdapterListener.dataSetChanged(this.getCount());
        }

        if (messageListView == null || this.getCount() == 0 || currentFirstPost == null || currentLastPost == null) {
            return;
        }

        MessageBoardPost firstPost = this.getItem(0);
        MessageBoardPost lastPost = this.getItem(getCount() - 1);

        // Example: with 10 posts and row 3 first visible at top -12, a change to 13 posts gives
        // delta 3 and pos 6. setSelectionFromTop(6, -12) then keeps the same rows on screen after
        // three rows were inserted above them, which holds here because the last post is
        // unchanged.
        int delta = this.getCount() - start_count;
        int top = top_offset;
        int pos = first_visible_position + delta;

        //if (the list shrank) or (it grew while the last post stayed the same) or (we're at the top of the list), keep the visible position
        if (delta < 0 || (delta > 0 && currentLastPost.getMessageBoardPostId().intValue() == lastPost.getMessageBoardPostId().intValue()) || first_visible_position < 1) {
            messageListView.setSelectionFromTop(pos, top);
        }

        // if we were at the top of the list, go back to the first post
        if (first_visible_position < 1) {
            if (currentFirstPost.getMessageBoardPostId().intValue() != firstPost.getMessageBoardPostId().intValue()) {

                //smooth scroll to the new position, position 0
                messageListView.smoothScrollToPosition(0);
            } else {
                messageListView.setSelection(0);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        MessageBoardPost currentMessage;

        TextView messageContent;
        TextView messageLikeCount;
        TextView messageLikeText;
        TextView messageSender;
        LinearLayout messageLikeContainer;
        ImageButton messageLikeButton;

        if (convertView == null) {
            // A new row is inflated and coloured once. Recycled rows reuse the holder and keep
            // those fixed colours.
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);

            messageContent = (TextView) convertView.findViewById(R.id.message_content);
            messageSender = (TextView) convertView.findViewById(R.id.message_sender);
            messageLikeCount = (TextView) convertView.findViewById(R.id.message_like_count);
            messageLikeText = (TextView) convertView.findViewById(R.id.message_like_text);
            messageLikeContainer = (LinearLayout) convertView.findViewById(R.id.message_like_container);
            messageLikeButton = (ImageButton) convertView.findViewById(R.id.message_like_button);

            viewHolder = new ViewHolder(messageContent,messageSender, messageLikeCount, messageLikeText, messageLikeContainer, messageLikeButton);

            convertView.setTag(viewHolder);

            //Style elements
            messageContent.setTextColor(qmLumiConfiguration.getPrimaryColor());
            messageLikeCount.setTextColor(qmLumiConfiguration.getPrimaryColor());
            messageSender.setTextColor(qmLumiConfiguration.getPrimaryColor());
            convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            messageContent = viewHolder.messageContent;
            messageLikeCount = viewHolder.messageLikeCount;
            messageLikeText = viewHolder.messageLikeText;
            messageLikeContainer = viewHolder.messageLikeContainer;
            messageSender = viewHolder.messageSender;
            messageLikeButton = viewHolder.messageLikeButton;
        }

        currentMessage = getItem(position);

        //Set message content
        messageContent.setText(currentMessage.getText());

        //If message is anonymous or the sender name is null or empty
        if(currentMessage.isAnonymous() || currentMessage.getSenderName()==null || currentMessage.getSenderName().equals("")){
            // Both branches set the top padding because rows are recycled. With the sender hidden
            // the content gets 16dp of top padding; with the sender shown the padding goes back to
            // 0.
            messageSender.setVisibility(View.GONE);
            messageContent.setPadding(messageContent.getPaddingLeft(), getDpInPx(context, 16), messageContent.getPaddingRight(), messageContent.getPaddingBottom());
        }
        else{
            messageSender.setText(currentMessage.getSenderName());
            messageSender.setVisibility(View.VISIBLE);
            messageContent.setPadding(messageContent.getPaddingLeft(), 0, messageContent.getPaddingRight(), messageContent.getPaddingBottom());
        }

        //Set message like count
        Integer likeCount = currentMessage.getTotalLikes();
        // A null total shows "(0)"; a total of 4 shows "(4)".
        if (likeCount != null) {
            messageLikeCount.setText("(" + likeCount.toString() + ")");
        } else {
            messageLikeCount.setText("(0)");
        }

        //Set styles for whether message is liked by user or not
        messageLikeButton.setImageResource(R.drawable.icon_lumi_like);
        // Example: a post with isLiked false whose id is in the likes set and not in the unlikes
        // set shows as selected. A post with a pending unlike always shows as unselected.
        if ((currentMessage.isLiked() || messageLikesInProgress.contains(currentMessage.getMessageBoardPostId())) && !messageUnlikesInProgress.contains(currentMessage.getMessageBoardPostId())) {
            messageLikeButton.setImageResource(R.drawable.icon_lumi_like_selected);
        }

        QMLumiConfiguration.styleImageView(messageLikeButton, qmLumiConfiguration.getPrimaryColor());

        // The listener is rebound on every call so that a recycled row acts on the post it now
        // shows.
        messageLikeButton.setOnClickListener(getMessageLikeOnClickListener(currentMessage));

        return convertView;
    }

    private View.OnClickListener getMessageLikeOnClickListener(final MessageBoardPost message) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The button stays disabled until the grow animation ends (like) or for 750 ms
                // (unlike), which blocks repeated taps.
                view.setEnabled(false);

                // Like or unlike is chosen from the liked state of the post bound to this row, not
                // from the pending sets.
                if (!message.isLiked()) {

                    Animation fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.button_grow);

                    fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            view.setEnabled(true);
                            view.clearAnimation();
                        }
                    });

                    messageLikesInProgress.add(message.getMessageBoardPostId());
                    messageListView.invalidateViews();
                    view.setAnimation(fadeAnimation);
                    // No callback is passed. The outcome returns as reactor events, which the
                    // activity turns into onPostUpdated or onMessageLikeError.
                    ReactorAPI.instance().getDiscussionManager().likePost(message.getMessageBoardPostId(), null);
                } else {
                    messageUnlikesInProgress.add(message.getMessageBoardPostId());
                    messageListView.invalidateViews();
                    ReactorAPI.instance().getDiscussionManager().unlikePost(message.getMessageBoardPostId(), null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (view != null) {
                                    view.setEnabled(true);
                                }
                            } catch (Exception e) {
                                Log.d("MessageAdapter", "View already gone, ignoring enable");
                            }
                        }
                    }, 750);
                }
            }
        };
    }

    @Override
    protected void postsListChanged() {

    }

    @Override
    public boolean isEnabled(int position) {
        //Rows themselves are not clickable; only the like button reacts
        return false;
    }

    private static class ViewHolder {

        public final TextView messageContent;
        public final TextView messageSender;
        public final TextView messageLikeCount;
        public final TextView messageLikeText;
        public final LinearLayout messageLikeContainer;
        public final ImageButton messageLikeButton;

        public ViewHolder(TextView messageContent, TextView messageSender, TextView messageLikeCount, TextView messageLikeText, LinearLayout messageLikeContainer, ImageButton messageLikeButton){
            this.messageContent = messageContent;
            this.messageSender = messageSender;
            this.messageLikeCount = messageLikeCount;
            this.messageLikeText = messageLikeText;
            this.messageLikeContainer = messageLikeContainer;
            this.messageLikeButton = messageLikeButton;

        }
    }

    /**
     * The added 0.5 rounds to the nearest pixel instead of truncating: 5dp at density 1.5 gives
     * 7.5 + 0.5 = 8.0, which becomes 8 px.
     */
    public static int getDpInPx(Context mContext, int dp) {
        //Density-independent pixels -> pixels
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
