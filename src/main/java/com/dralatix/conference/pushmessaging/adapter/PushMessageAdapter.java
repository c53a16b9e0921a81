/*
 * Lists stored push messages in a RecyclerView and routes taps on them. The adapter keeps the
 * caller's list by reference, so sortData reorders that same list, newest timestamp first. Binding
 * picks an icon from the message type and tints it. It shows the event name only when no event is
 * current, hides empty sender and title rows, and chooses which message text forms the body. Each
 * row's root view is tagged with its message, and the shared click listener reads that tag to
 * start the message's activity or to pass an app id to a host activity that implements
 * PushMessageClickListener.
 */
package com.dralatix.conference.pushmessaging.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PushMessageAdapter extends RecyclerView.Adapter<PushMessageAdapter.PushMessageViewHolder> {

    private Fragment mListFragment;
    private QMQuickEvent mQuickEvent;
    private List<QMPushMessage> mPushMessageList;

    /**
     * Implemented by the hosting activity to handle taps that the adapter does not open itself.
     * fcmPushIntent may be null.
     */
    public interface PushMessageClickListener {
        void onPushMessageClicked(String appId, Intent fcmPushIntent);
    }

    public PushMessageAdapter(Fragment listFragment, QMQuickEvent event, List<QMPushMessage> pushMessages) {
        mListFragment = listFragment;
        mQuickEvent = event;
        mPushMessageList = pushMessages;

        // All three arguments are required, and a null one fails here with
        // IllegalArgumentException rather than later during binding.
        if (mListFragment == null || mQuickEvent == null || mPushMessageList == null) {
            throw new IllegalArgumentException("missing necessary constructor argument");
        }
    }

    /**
     * reverseOrder flips the ascending comparator below, so the message with the largest timestamp
     * ends up at index 0. The method does not notify the RecyclerView of the new order.
     */
    public void sortData() {
        Collections.sort(mPushMessageList, Collections.reverseOrder(mPushComparator));
    }

    @Override
    public int getItemCount() {
        return mPushMessageList == null ? 0 : mPushMessageList.size();
    }

    /**
     * Every row gets the stylesheet background, the one shared click listener, and registration
     * for the fragment's context menu, so a long press opens that fragment's menu.
     */
    @Override
    public PushMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item_view, parent, false);
        v.setBackgroundColor(mQuickEvent.getStyleSheet().getBackgroundColor());
        v.setOnClickListener(mItemClickListener);
        mListFragment.registerForContextMenu(v);
        return new PushMessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PushMessageViewHolder vh, int position) {
        QMPushMessage message = mPushMessageList.get(position);
        final QMStyleSheet styleSheet = mQuickEvent.getStyleSheet();
        // All nine type constants are mapped. Quick meetings reuse the session reminder icon, and
        // beacon, document, video, infobooth and check-in messages share the beacon icon.
        switch (message.getType()) {
            case QMPushMessagingComponent.TYPE_PUSH: {
                vh.iv_icon.setImageResource(R.drawable.icon_push_notification);
                break;
            }

            case QMPushMessagingComponent.TYPE_SESSION_REMINDER: {
                vh.iv_icon.setImageResource(R.drawable.icon_session_reminder);
                break;
            }

            case QMPushMessagingComponent.TYPE_IN_APP_MESSAGE: {
                vh.iv_icon.setImageResource(R.drawable.icon_in_app_message);
                break;
            }

            case QMPushMessagingComponent.TYPE_QUICK_MEETING: {
                vh.iv_icon.setImageResource(R.drawable.icon_session_reminder);
                break;

            }

            case QMPushMessagingComponent.TYPE_BEACON:
            case QMPushMessagingComponent.TYPE_DOCUMENT:
            case QMPushMessagingComponent.TYPE_VIDEO:
            case QMPushMessagingComponent.TYPE_INFOBOOTH:
            case QMPushMessagingComponent.TYPE_SESSION_CHECK_IN: {
                vh.iv_icon.setImageResource(R.drawable.icon_beacon);
                break;

            }
        }

        // With a current event the event name row is hidden, and the icon is tinted only when the
        // theme is not transparent. With none, the icon is always tinted and the row shows the
        // message's event name in the title color. mutate gives this row's drawable its own state,
        // so tinting it does not change other drawables loaded from the same resource.
        if (mQuickEvent.getQMUserManager().getMultiEventManager().getCurrentQuickEvent() != null) {
            vh.tv_event_name.setVisibility(View.GONE);
            if (!styleSheet.isThemeTransparent()) {
                BitmapDrawableUtility.styleDrawable(vh.iv_icon.getDrawable().mutate(), styleSheet.getBodyTextColor());
            }
        } else {
            BitmapDrawableUtility.styleDrawable(vh.iv_icon.getDrawable().mutate(), styleSheet.getBodyTextColor());
            vh.tv_event_name.setVisibility(View.VISIBLE);
            vh.tv_event_name.setText(message.getEventName());
            vh.tv_event_name.setTextSize(styleSheet.getCardSecondaryTextSize());
            vh.tv_event_name.setTextColor(styleSheet.getTitleColor());
        }

        // timestamp is stored in milliseconds, the helper expects seconds
        vh.tv_timestamp.setText(DateTimeExtensions.showDelayedTimeFromDateTime(mListFragment.getActivity(), Long.valueOf(message.getTimestamp()) / 1000L));
        // The conversion above uses integer division, so 90,500 ms becomes 90 s and the fraction
        // is dropped.
        vh.tv_timestamp.setTextSize(styleSheet.getCardTimeTextSize());
        vh.tv_timestamp.setTextColor(styleSheet.getBodyTextColor());

        // Sender and title are set VISIBLE again when present, because a recycled row may have
        // been hidden by an earlier message with an empty value.
        if (TextUtility.isEmpty(message.getSenderName())) {
            vh.tv_sender.setVisibility(View.GONE);
        } else {
            vh.tv_sender.setText(message.getSenderName());
            vh.tv_sender.setTextSize(styleSheet.getCardSecondaryTextSize());
            vh.tv_sender.setTextColor(styleSheet.getBodyTextColor());
            vh.tv_sender.setVisibility(View.VISIBLE);
        }

        if (TextUtility.isEmpty(message.getTitle())) {
            vh.tv_title.setVisibility(View.GONE);
        } else {
            vh.tv_title.setText(message.getTitle());
            vh.tv_title.setTextSize(styleSheet.getCardSecondaryTextSize());
            vh.tv_title.setTextColor(styleSheet.getBodyTextColor());
            vh.tv_title.setVisibility(View.VISIBLE);
        }

        // Document, video, check-in and infobooth messages show their secondary message as the
        // body. Every other type, beacon included, shows the main message.
        switch (message.getType()) {
            case QMPushMessagingComponent.TYPE_DOCUMENT:
            case QMPushMessagingComponent.TYPE_VIDEO:
            case QMPushMessagingComponent.TYPE_SESSION_CHECK_IN:
            case QMPushMessagingComponent.TYPE_INFOBOOTH:
                vh.tv_body.setText(message.getSecondaryMessage());
                break;

            default:
                vh.tv_body.setText(message.getMessage());
        }
        vh.tv_body.setTextSize(styleSheet.getCardSecondaryTextSize());
        vh.tv_body.setTextColor(styleSheet.getBodyTextColor());

        // The click listener reads this tag to find out which message was tapped.
        vh.root.setTag(message);
    }

    /**
     * One listener serves all rows. When the message yields an intent and an event is current,
     * that activity is started directly. Otherwise, if the host activity implements
     * PushMessageClickListener, the container component maps the message uuid to an app id, and
     * the listener receives that id with the intent, which may be null. If neither case holds, the
     * tap does nothing.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof QMPushMessage) {
                QMPushMessage message = (QMPushMessage) v.getTag();
                Intent intent = ActivityUtility.getIntentFromQPPushMessage(mListFragment.getActivity(), message);
                QMQuickEvent currentQuickEvent = mQuickEvent.getQMUserManager().getMultiEventManager().getCurrentQuickEvent();
                if (intent != null && currentQuickEvent != null) {
                    mListFragment.getActivity().startActivity(intent);
                } else if (mListFragment.getActivity() instanceof PushMessageClickListener) {
                    QMContainerComponent cc = (QMContainerComponent) mQuickEvent.getQMComponentsByName().get(QMContainerComponent.getComponentName());
                    String appId = cc.getAppIdFromUUID(message.getUuid());
                    ((PushMessageClickListener) mListFragment.getActivity()).onPushMessageClicked(appId, intent);
                }
            }
        }
    };

    /**
     * Orders messages ascending by timestamp using the timestamp's own compareTo. sortData uses it
     * only in reverse.
     */
    private Comparator<QMPushMessage> mPushComparator = new Comparator<QMPushMessage>() {
        @Override
        public int compare(QMPushMessage lhs, QMPushMessage rhs) {
            return lhs.getTimestamp().compareTo(rhs.getTimestamp());
        }
    };

    /**
     * Looks up each child view once, when a row is inflated, so that binding can reuse them. root
     * is the item view itself, the one that carries the tag and the click listener.
     */
    static class PushMessageViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView tv_event_name;
        TextView tv_timestamp;
        TextView tv_sender;
        TextView tv_title;
        TextView tv_body;
        ImageView iv_icon;

        private PushMessageViewHolder(View v) {
            super(v);
            root = v;
            tv_event_name = v.findViewById(R.id.tv_event_name);
            tv_timestamp = v.findViewById(R.id.tv_timestamp);
            tv_sender = v.findViewById(R.id.tv_sender);
            tv_title = v.findViewById(R.id.tv_title);
            tv_body = v.findViewById(R.id.tv_body);
            iv_icon = v.findViewById(R.id.iv_icon);
        }

    }

}
