/*
 * Base for activity feed cards built on the smart text block widget. It inflates the card layout,
 * finds the shared text, image, time and social views, and handles like, who-likes, comment and
 * flag actions through a social component. Subclasses supply the layout and data binding and fill
 * a presentation data mapper in setFeedWidgetData. Calls must go createView, then
 * setFeedWidgetData, then bindView, because bindView reads the stored feed item. The social
 * handlers also need a component set through setFeedWidgetData or setSocialComponent.
 */
package com.dralatix.qmactivity.detailwidget.widget.activityfeed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.activityfeed.adapter.FeedWidgetAdapter;
import com.dralatix.conference.activityfeed.model.FeedItem;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.SocialMenuHelper;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

public abstract class QMFeedWidget<T extends FeedItem> extends QMSmartTextBlockWidget {

    /**
     * Resource type name that is sent to the social component together with object ids; subclasses
     * set it.
     */
    protected String mComponentName;
    /**
     * The item being shown; null until setFeedWidgetData runs.
     */
    protected T feedItem;
    protected FeedWidgetAdapter.ActivityFeedViewHolder mViewHolder;
    protected QMSocialComponent mSocialComponent;
    protected QMSocialStatusObject mSocialStatusObject;
    protected TextView cardDisplayTime;
    protected android.widget.ImageView cardIdentifierImage;
    /**
     * Read only by onClickFlagButton, which does nothing while this is null.
     */
    protected SocialMenuHelper mSocialMenuHelper;
    protected ImageView mLikeButton;
    protected TextView mLikeLabel;
    protected ImageView mCommentButton;
    protected TextView mCommentLabel;
    protected ImageView mFlagButton;
    protected Localer mLocaler;
    protected QMQuickEvent mQMQuickEvent;
    /**
     * Null when the two-argument constructor is used.
     */
    protected FeedWidgetAdapter mFeedWidgetAdapter;

    public QMFeedWidget(Context context, QMQuickEvent quickEvent){
        this(context, quickEvent, null);
    }

    public QMFeedWidget(Context context, QMQuickEvent quickEvent, FeedWidgetAdapter feedWidgetAdapter) {
        // The context, stylesheet and picture loader all come from the quick event passed in.
        super(context, quickEvent.getQMContext(), quickEvent.getStyleSheet(), quickEvent.getQPicContext());
        mLocaler = quickEvent.getLocaler();
        mQMQuickEvent = quickEvent;
        mFeedWidgetAdapter = feedWidgetAdapter;
    }

    @Override
    public void styleView() {
        super.styleView();
        // These two views are checked because findViewById returns null when a card layout lacks
        // the id.
        if (cardDisplayTime != null) {
            TextUtility.setTextColor(cardDisplayTime, mStyleSheet.getBodyTextColor());
            TextUtility.setTextSize(cardDisplayTime, mStyleSheet.getCardTimeTextSize());
            cardDisplayTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        if (cardIdentifierImage != null) {
            BitmapDrawableUtility.styleImageView(cardIdentifierImage, mStyleSheet.getBodyTextColor());
        }

        TextUtility.setTextColor(textView5, mStyleSheet.getBodyTextColor());

        BitmapDrawableUtility.styleImageView(mLikeButton, mStyleSheet.getBodyTextColor());
        TextUtility.setTextColor(mLikeLabel, mStyleSheet.getURLLinksColor());

        BitmapDrawableUtility.styleImageView(mCommentButton, mStyleSheet.getBodyTextColor());
        TextUtility.setTextColor(mCommentLabel, mStyleSheet.getURLLinksColor());

        BitmapDrawableUtility.styleImageView(mFlagButton, mStyleSheet.getBodyTextColor());
    }

    public View createView(ViewGroup root, LayoutInflater inflater, View convertView) {
        // remove the view from any previous parent we were inside of
        if (mView != null) {
            // An Android view can have only one parent, so a reused widget view is detached before
            // it goes into a new one; adding it while still attached would throw.
            ViewGroup viewParent = (ViewGroup) mView.getParent();
            if (viewParent != null) {
                viewParent.removeView(mView);
            }
        }

        // Lets inject all the containers up front
        if (convertView == null){
            try {
                // Inflates the subclass layout when there is no view to recycle. A failure is only
                // logged, and mView keeps whatever it held before.
                mView = inflater.inflate(getLayout(), root, false);
            }
            catch (Exception e){
                QL.with(qmContext, this).e("Nested fragment layout inflating more than once is not supported");
            }
        }
        else {
            mView = convertView;
        }

        if (mContext == null){
            // Without a supplied context, the inflated view's context is used.
            mContext = mView.getContext();
        }

        // Each lookup from here on yields null for any id that the subclass layout does not
        // contain.
        widgetBackground = (ViewGroup) mView.findViewById(R.id.widgetBackground);
        widgetLayout = (ViewGroup) mView.findViewById(R.id.multiTextLayout);
        textViewsLayout = (ViewGroup) mView.findViewById(R.id.textViewsLayout);

        textView1 = (TextView) mView.findViewById(R.id.multiTextRow1);
        textView2 = (TextView) mView.findViewById(R.id.multiTextRow2);
        textView3 = (TextView) mView.findViewById(R.id.multiTextRow3);
        textView4 = (TextView) mView.findViewById(R.id.multiTextRow4);
        textView5 = (TextView) mView.findViewById(R.id.multiTextRow5);
        rightTextView = (TextView) mView.findViewById(R.id.rightBadge);

        imageView1 = (ImageView) mView.findViewById(R.id.leftImage);

        rightMenuView = (ImageView) mView.findViewById(R.id.rightOverflowMenu);
        rightTopCornerIndicator = (ImageView) mView.findViewById(R.id.topRightImage);

        mRightActionView = mView.findViewById(R.id.rowRightAction);

        cardDisplayTime = (TextView) mView.findViewById(R.id.cardDisplayTime);
        cardIdentifierImage = (ImageView) mView.findViewById(R.id.cardIdentifierImage);

        mFlagButton = (ImageView) mView.findViewById(R.id.flagButton);
        mLikeButton = (ImageView) mView.findViewById(R.id.likeButton);
        mLikeLabel = (TextView) mView.findViewById(R.id.likeLabel);
        mCommentButton = (ImageView) mView.findViewById(R.id.commentButton);
        mCommentLabel = (TextView) mView.findViewById(R.id.commentLabel);

        mHighlightBar = mView.findViewById(R.id.highlight_bar);

        return mView;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        updateView(view);
        // The identifier image and the time both come from the stored item, so setFeedWidgetData
        // must have run first.
        setCardIdentifierImage(feedItem.getCardIdentifierImage());
        setCardDisplayTime(view, feedItem.getTimeDisplayValue(), feedItem.getDateDisplayValue());
    }

    protected void setCardDisplayTime(View view, String startTime, String date) {
        // The time and date are combined into a Unix timestamp and then into relative feed text.
        // The text is computed even when the layout has no time view.
        long timeStart = DateTimeExtensions.convertToUnixTimestamp(mContext, startTime, date);
        String displayTime = DateTimeExtensions.showDelayedTimeFromDateTimeForActivityFeed(mContext, timeStart);
        if (cardDisplayTime != null) {
            TextUtility.setText(cardDisplayTime, displayTime);
        }
    }

    private void setCardIdentifierImage(int imageRes) {
        if (cardIdentifierImage != null) {
            cardIdentifierImage.setImageResource(imageRes);
        }
    }

    /**
     * @param dataMapper Original data mapper, to be modified
     * @param url Image URL for the owner image
     * @param resId drawable resource used as placeholder
     * @param unknownName owner name; replaced by the anonymous label when empty
     */
    protected void setOwner(QMPresentationWidgetDataMapper<String> dataMapper, String url, int resId, CharSequence unknownName) {
        dataMapper.setImageView3(url, resId, "", new CropCircleTransformation());
        // unknownName must not be null, because toString is called on it. An empty name becomes
        // the localised anonymous label, or the literal "Anonymous" when there is no Localer.
        if (TextUtility.isEmpty(unknownName.toString())){
            unknownName = mLocaler != null? mLocaler.getString(L.LABEL_ANONYMOUS) : "Anonymous";
        }
        dataMapper.setTextView5Data(unknownName);
    }

    /**
     * @param dataMapper Original data mapper, to be modified
     * @param url Image URL for the owner image
     * @param drawable Drawable object used as placeholder
     * @param unknownName owner name; replaced by the anonymous label when empty
     */
    protected void setOwner(QMPresentationWidgetDataMapper<String> dataMapper, String url, Drawable drawable, CharSequence unknownName) {
        dataMapper.setImageView3(url, drawable, "", new CropCircleTransformation());
        // Applies the same empty-name rule as the resource-id overload.
        if (TextUtility.isEmpty(unknownName.toString())){
            unknownName = mLocaler != null? mLocaler.getString(L.LABEL_ANONYMOUS) : "Anonymous";
        }
        dataMapper.setTextView5Data(unknownName);
    }

    public ImageView getImageView1() {
        return imageView1;
    }

    public void setFeedWidgetData(T item, QMSocialComponent socialComponent, FeedWidgetAdapter.ActivityFeedViewHolder viewHolder) {
        feedItem = item;
        mSocialComponent = socialComponent;
        mViewHolder = viewHolder;
        // The action reads mContext at click time and passes it to the item, so each item type
        // decides what opening it does.
        QMWidgetAction<FeedItem> onItemClick = new QMWidgetAction<FeedItem>(mContext, item) {
            @Override
            public void click(View view, FeedItem it) throws Exception {
                it.onItemClick(mContext);
            }
        };
        setItemClick(onItemClick);
    }

    public void setSocialComponent(QMSocialComponent socialComponent){
        mSocialComponent = socialComponent;
    }

    public void onClickLikeButton(QMSocialStatusObject social) {
        // Acts only when online. A not-liked status sends Like and a liked one sends UnLike, so
        // the button toggles.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            mSocialComponent.whatDoYouThinkOfThisResource(mComponentName, social.getObjectId(),
                    !social.getLikeStatus() ? QMSocialNetworkHelper.SocialAction.Like : QMSocialNetworkHelper.SocialAction.UnLike, null);
        }
    }

    public void onClickLikeLabel(QMSocialStatusObject social) {
        // Opens the who-likes list unless the user's own like is the only one. A liked item with
        // count 1 does nothing, a liked item with count 3 opens it, and any not-liked item opens
        // it, even at count 0.
        if ((social.getLikeStatus() && social.getLikeCount() > 1) || (!social.getLikeStatus())) {
            Intent intent = mSocialComponent.getWhoLikesIntent(mContext, mComponentName, feedItem.getItem().getObjectId());
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }
    }
    public void onClickCommentButton(QMSocialStatusObject social) {
        // Nothing opens when the social component returns a null intent.
        Intent intent = mSocialComponent.getCommentsListViewIntent(mContext, mComponentName, feedItem.getItem().getObjectId());
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    public void onClickCommentLabel(QMSocialStatusObject social) {
        // Opens the same comments list as the comment button.
        Intent intent = mSocialComponent.getCommentsListViewIntent(mContext, mComponentName, feedItem.getItem().getObjectId());
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    public void onClickFlagButton() {
        if (mSocialMenuHelper != null) {
            mSocialMenuHelper.showReportConfirmationDialog(mContext, feedItem.getItem().getObjectId());
        }
    }

    /**
     * Layout resource that createView inflates when there is no view to recycle.
     */
    @Override
    public abstract int getLayout();

    /**
     * Subclasses attach their binding variables to the card's binding here.
     */
    public abstract void setDataBinding(ViewDataBinding dataBiding);
}
