/*
 * Shows the event logo as a one-image activity feed card, loaded from a local file path, with no
 * data binding variables.
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;

import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.activityfeed.model.LogoFeedItem;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public class QMLogoFeedWidget<T extends LogoFeedItem> extends QMFeedWidget<T> {

    public QMLogoFeedWidget(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    @Override
    public void setFeedWidgetData(final T logoItem, final QMSocialComponent socialComp, final FeedWidgetAdapter.ActivityFeedViewHolder viewHolder) {
        super.setFeedWidgetData(logoItem, socialComp, viewHolder);
        // Prefixing "file:" turns the logo's filesystem path into a file URI the image loader can
        // open.
        String logoUrl = "file:" + logoItem.getLogoPath(mContext);
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
		// A transparent row background is the placeholder, so the card shows nothing while the
		// logo loads.
		dataMapper.setImageView1(logoUrl, R.drawable.bg_list_row_transparent, "", null);
        setDataMapper(dataMapper);
    }

    @Override
    public int getLayout() {
        return R.layout.card_item_logo;
    }

    @Override
    public void setDataBinding(ViewDataBinding binding) {
        // The logo card has no binding variables, so nothing is bound.
        return;
    }
}
