/*
 * Turns a list of FeedItem objects into RecyclerView rows, each drawn by a QMFeedWidget subclass.
 * Each item's component type gives a view type from 0 to 5, and onCreateViewHolder uses it to
 * build the widget. Types 2, 3 and 4 inflate a data-binding layout first; the others let the
 * widget build its own view. The constructor copies the social component, context, style sheet and
 * picture context out of the QMQuickEvent. Each ActivityFeedViewHolder keeps its widget, root view
 * and binding, and bindData pushes the item and shared state into that widget.
 */
package com.dralatix.conference.activityfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMAnnouncementFeedWidget;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMEventFeedWidget;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMGalleryFeedWidget;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMLogoFeedWidget;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMSpeakOutFeedWidget;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMTwitterFeedWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public class FeedWidgetAdapter extends RecyclerView.Adapter<FeedWidgetAdapter.ActivityFeedViewHolder> {

    /**
     * The caller's list is stored as is, not copied, and getDataList hands back this same
     * instance.
     */
    private ArrayList<FeedItem> mDataList;
    private Context mContext;
    private static final String TAG = FeedWidgetAdapter.class.getName();
    private QMSocialComponent mSocialComponent;
    private QMContext mQMContext;
    private QMStyleSheet mStyleSheet;
    private QPicQMContext mQPPicQMContext;
    private QMQuickEvent mQMQuickEvent;

    public FeedWidgetAdapter(Context mContext, QMQuickEvent mQMQuickEvent, ArrayList<FeedItem> dataList) {
        this.mDataList = dataList;
        this.mContext = mContext;
        this.mQMQuickEvent = mQMQuickEvent;
        // The social component is looked up by its key in the quick event's component map and
        // cast; every holder passes it to its widget in bindData.
        this.mSocialComponent = (QMSocialComponent) mQMQuickEvent.getQMComponentsByKey().get(QMSocialComponent.getComponentKey());
        this.mQMContext = mQMQuickEvent.getQMContext();
        this.mStyleSheet = mQMQuickEvent.getStyleSheet();
        this.mQPPicQMContext = mQMQuickEvent.getQPicContext();
        // Stable ids go with getItemId, which derives each id from the row position.
        setHasStableIds(true);
    }

    public QMWidgetAction<FeedItem> getItemClickListener(FeedItem mFeedItemAction) {
        // The click handler acts on the data argument passed to click, not on mFeedItemAction, and
        // opens it with the adapter's context.
        return new QMWidgetAction<FeedItem>(mContext, mFeedItemAction) {
            @Override
            public void click(View widget, FeedItem data) throws Exception {
                data.onItemClick(FeedWidgetAdapter.this.mContext);
            }
        };
    }

    @Override
    public ActivityFeedViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        QMFeedWidget feedWidget;
        ViewDataBinding dataBinding = null;
        ActivityFeedViewHolder mActivityFeedViewHolder;
        // viewType comes from getItemViewType, which is the item's component item type; only 0 to
        // 5 build a widget.
        switch (viewType) {
            case 0:
                feedWidget = new QMAnnouncementFeedWidget(mContext, mQMQuickEvent);
                break;
            case 1:
                feedWidget = new QMTwitterFeedWidget(mContext, mQMQuickEvent);
                break;
            case 2:
                feedWidget = new QMEventFeedWidget(mContext, mQMQuickEvent);
                // The layout is inflated with attachToParent false because RecyclerView attaches
                // the row itself.
                dataBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), feedWidget.getLayout(), viewGroup, false);
                break;
            case 3:
                // The gallery and speak-out widgets also receive this adapter.
                feedWidget = new QMGalleryFeedWidget(mContext, mQMQuickEvent, this);
                dataBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), feedWidget.getLayout(), viewGroup, false);
                break;
            case 4:
                feedWidget = new QMSpeakOutFeedWidget(mContext, mQMQuickEvent, this);
                dataBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), feedWidget.getLayout(), viewGroup, false);
                break;
            case 5:
                feedWidget = new QMLogoFeedWidget(mContext, mQMQuickEvent);
                break;
            default:
                feedWidget = null;
                QL.tag(mQMContext, TAG).d("Activity feed view type is invalid !");
                break;
        }

        // With a binding, the widget draws into the bound root's multiTextLayout and the holder
        // wraps the binding root, so createView's return value is unused. Without one, the view
        // createView returns becomes the row.
        if (dataBinding != null) {
            feedWidget.createView(viewGroup, LayoutInflater.from(mContext), dataBinding.getRoot().findViewById(R.id.multiTextLayout));
            mActivityFeedViewHolder = new ActivityFeedViewHolder(dataBinding.getRoot(), dataBinding, feedWidget);
        } else {
            View activityFeedView = feedWidget.createView(viewGroup, LayoutInflater.from(mContext), null);
            mActivityFeedViewHolder = new ActivityFeedViewHolder(activityFeedView, null, feedWidget);
        }
        return mActivityFeedViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ActivityFeedViewHolder holder, int position) {
        // The view type is derived again so only types 0 to 5 are bound; any other type is just
        // logged.
        int viewType = getItemViewType(position);
        if (viewType >= 0 && viewType <= 5)
            holder.bindData(mDataList.get(position));
        else
            QL.tag(mQMContext, TAG).d("Activity feed item type is invalid !");
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value must fall in 0 to 5 to match a case in onCreateViewHolder.
        return mDataList.get(position).getComponentType().getItemType();
    }

    public ArrayList<FeedItem> getDataList() {
        return mDataList;
    }

    @Override
    public long getItemId(int position) {
        // Ids are offset by one from the position, so position 0 gets id 1 and position 4 gets id
        // 5.
        return position + 1;
    }

    public class ActivityFeedViewHolder extends RecyclerView.ViewHolder {
        private QMFeedWidget<FeedItem> feedWidget;
        private View mView;
        private ViewDataBinding binding;

        public ActivityFeedViewHolder(@NonNull View v, ViewDataBinding dataBinding, QMFeedWidget<FeedItem> feedWidget) {
            super(v);
            this.mView = v;
            this.feedWidget = feedWidget;
            this.binding = dataBinding;
        }

        public void bindData(FeedItem feedItem) {
            // The order is fixed: the item, social component and holder are set, then the binding,
            // then bindView on the row view, and styleView last.
            feedWidget.setFeedWidgetData(feedItem, mSocialComponent, this);
            feedWidget.setDataBinding(binding);
            feedWidget.bindView(mView);
            feedWidget.styleView();
        }

        public ImageView getImageView1() {
            // Delegates to the widget, so the image view is whichever one that widget type
            // exposes.
            return feedWidget.getImageView1();
        }
    }
}
