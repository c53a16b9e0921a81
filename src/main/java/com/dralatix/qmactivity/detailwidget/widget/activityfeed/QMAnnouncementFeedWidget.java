/*
 * Shows an announcement as a feed card. The title and an optional image go through a presentation
 * data mapper. A non-empty description is rendered in a WebView using the stylesheet's subtitle
 * and link colours, and pinned items hide their display time. createView must run first to find
 * the WebView, and setFeedWidgetData must run before bindView and styleView because both read the
 * stored feed item.
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.announcements.dao.AnnouncementsFeedItem;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class QMAnnouncementFeedWidget<T extends AnnouncementsFeedItem> extends QMFeedWidget<T> {

    private WebView descriptionView;

    public QMAnnouncementFeedWidget(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
        // Announcement cards show the highlight bar, which the base createView looks up in the
        // layout.
        setShouldShowHighlightBar(true);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);

        String description = feedItem.getDescription();
        // An empty description collapses the WebView so the card keeps no space for it. The
        // VISIBLE branch restores it when a recycled view later shows an item that has a
        // description.
        if (TextUtility.isEmpty(description)) {
            descriptionView.setVisibility(View.GONE);
        }
        else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setWebViewClient(new QMWebViewClient(mContext));
            String textColorStyle = mStyleSheet.toHexString(mStyleSheet.getActivityFeedSubtitleColor());
            String linkColorStyle = mStyleSheet.toHexString(mStyleSheet.getURLLinksColor());
            TextUtility.setTextInWebView(descriptionView, description, textColorStyle, linkColorStyle);
            // The stylesheet size is cast to int, dropping any fraction, so 13.7 gives a minimum
            // font size of 13.
            descriptionView.getSettings().setMinimumFontSize((int) mStyleSheet.getCardSecondaryTextSize());
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        TextUtility.setTextColor(textView1, mStyleSheet.getActivityFeedTitleColor());
        TextUtility.setTextSize(textView1, mStyleSheet.getCardTitleTextSize());

        // Hide the time if the announcement has been pinned
        if (feedItem.getIsPinned()) {
            // Pinned items lose their time label. The VISIBLE branch brings it back when a
            // recycled card shows an unpinned item.
            TextUtility.setViewVisibility(cardDisplayTime, View.GONE);
        }
        else {
            TextUtility.setViewVisibility(cardDisplayTime, View.VISIBLE);
        }
    }

    @Override
    public View createView(ViewGroup root, LayoutInflater inflater, View convertView) {
        View view = super.createView(root, inflater, convertView);
        descriptionView = (WebView) view.findViewById(R.id.multiWebViewRow1);
        return view;
    }

    @Override
    public void setDataBinding(ViewDataBinding dataBiding) {}

    @Override
    public void setFeedWidgetData(T item, QMSocialComponent socialComponent, FeedWidgetAdapter.ActivityFeedViewHolder viewHolder) {
        super.setFeedWidgetData(item, socialComponent, viewHolder);

        QMPresentationWidgetDataMapper mapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        mapper.setTextView1Data(item.getTitle());
        String imageLink = item.getAnnouncementImageUrl();
        // An empty link is turned into null before it reaches the mapper, with the transparent row
        // background as placeholder.
        mapper.setImageView1(TextUtility.isEmpty(imageLink) ? null : imageLink,
                R.drawable.bg_list_row_transparent, "", null);

        setDataMapper(mapper);
    }

    @Override
    public int getLayout() {
        return R.layout.card_item_announcement;
    }
}
