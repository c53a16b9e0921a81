/*
 * Shows like and comment controls, with counts, for one social status object taken from the widget
 * interface at construction. createView inflates a data binding and tags the root with a holder
 * for the buttons, count labels and layouts. setupView reads the two buttons back from that tag
 * and styleView tints them, so both rely on createView having run. bindView pushes the status,
 * colours, visibility flags and localized content descriptions into the binding, and forces
 * comments off for the Exhibitors target. Click handlers reached through the binding toggle likes
 * over the network, refreshing through the interface on success, or open the who-likes and
 * comments screens.
 */
package com.dralatix.qmactivity.detailwidget.widget.social;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.binding.QMGeneralSocialStatusBinding;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference.social.widgetInterface.QMSocialWidgetInterface;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.pattern.observer.QMObservableContainer;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.BindingViewHolder;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;

public class QMSocialWidget extends QMWidget implements QMObservableContainer {

    /**
     * When false, updateLikeText names the current user with the localized "you" label in the like
     * text instead of showing only a plain count.
     */
    private Boolean isAbleToSeeWhoLikes = false;
    private Boolean isAbleToSeeComments = false;
    private ImageView mLikeBtn;
    private ImageView mCommentBtn;
    protected QMGeneralSocialStatusBinding qmSocialStatusBinding;
    private QMSocialStatusObject mSocialStatusObject;
    private QMSocialComponent qmSocialComponent;
    private QMSocialWidgetInterface widgetInterface;
    private int mTextColor;
    private int mIconColor;
    private int mBackgroundColor;
    private boolean mIsLikesEnabled;
    /**
     * bindView may overwrite this with false for the Exhibitors target, and the value stays false
     * for any later bind.
     */
    private boolean mIsCommentsEnabled;

    public QMSocialWidget(Context context, QMContext qmContext, QMStyleSheet mStyleSheet,
                          int textColor, int iconColor, int backgroundColor, QMSocialComponent qmSocialComponent,
                          QMSocialWidgetInterface widgetInterface, Boolean isAbleToSeeWhoLikes, Boolean isAbleToSeeComments,
                          boolean isLikesEnabled, boolean isCommentsEnabled) {

        super(context, qmContext, mStyleSheet);

        this.qmSocialComponent = qmSocialComponent;
        this.widgetInterface = widgetInterface;

        this.mTextColor = textColor;
        this.mIconColor = iconColor;
        this.mBackgroundColor = backgroundColor;

        this.isAbleToSeeWhoLikes = isAbleToSeeWhoLikes;
        this.isAbleToSeeComments = isAbleToSeeComments;

        this.mIsLikesEnabled = isLikesEnabled;
        this.mIsCommentsEnabled = isCommentsEnabled;

        // Captured once; likeAction, whoLikesAction and updateLikeText all read this same
        // reference.
        mSocialStatusObject = widgetInterface.getSocialStatusObject();
    }

    @Override
    public View createView(ViewGroup container, LayoutInflater inflater) {
        qmSocialStatusBinding = QMGeneralSocialStatusBinding.inflate(inflater, container, false);
        this.updateView(qmSocialStatusBinding.getRoot());
        // Falls back to the inflated view's context so the click handlers can start activities
        // even when no context was given.
        if (mContext == null) {
            mContext = mView.getContext();
        }
        ViewHolder viewHolder = createWidgetViewHolder();
        viewHolder.putParent(mView);
        if (viewHolder != null) {
            mView.setTag(viewHolder);
        }
        return qmSocialStatusBinding.getRoot();
    }


    @Override
    public ViewHolder createWidgetViewHolder() {
        BindingViewHolder viewHolder = new BindingViewHolder(qmSocialStatusBinding);
        viewHolder.putViewFromParent(getView(), R.id.likeButton);
        viewHolder.putViewFromParent(getView(), R.id.likeCountLabel);
        viewHolder.putViewFromParent(getView(), R.id.commentButton);
        viewHolder.putViewFromParent(getView(), R.id.commentCountLabel);
        viewHolder.putViewFromParent(getView(), R.id.photoSocialActions);
        viewHolder.putViewFromParent(getView(), R.id.likesLayout);
        viewHolder.putViewFromParent(getView(), R.id.commentsLayout);
        return viewHolder;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);
        // A missing tag is only logged; the buttons then stay null when styleView tints them.
        ViewHolder holder = (ViewHolder) getView().getTag();
        if(holder == null) {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        } else {
            mLikeBtn = (ImageView) holder.get(R.id.likeButton);
            mCommentBtn = (ImageView) holder.get(R.id.commentButton);
        }
    }

    @Override
    public void styleView() {
        super.styleView();
        // Both buttons get the same icon colour; the count labels are coloured through the
        // binding's text colour instead.
        BitmapDrawableUtility.styleImageView(mLikeBtn,mIconColor);
        BitmapDrawableUtility.styleImageView(mCommentBtn, mIconColor);
    }

    @Override
    public void bindView(View view) {
        qmSocialStatusBinding.setSocialWidget(this);
        qmSocialStatusBinding.setSocialStatus(mSocialStatusObject);
        qmSocialStatusBinding.setTextColor(mTextColor);
        qmSocialStatusBinding.setBackgroundColor(mBackgroundColor);

        qmSocialStatusBinding.setIsAbleToSeeWhoLikes(isAbleToSeeWhoLikes);
        qmSocialStatusBinding.setIsAbleToSeeComments(isAbleToSeeComments);
        qmSocialStatusBinding.setIsLikesEnabled(mIsLikesEnabled);

        // comments are not shown for exhibitors
        if (widgetInterface.getTargetComponentName().equals("Exhibitors")) {
            mIsCommentsEnabled = false;
        }

        qmSocialStatusBinding.setIsCommentsEnabled(mIsCommentsEnabled);

        qmSocialStatusBinding.setLikeButtonContentDescription(qmSocialComponent.getQMQuickEvent()
                .getLocaler().getString(L.BUTTON_LIKE));
        qmSocialStatusBinding.setCommentButtonContentDescription(qmSocialComponent.getQMQuickEvent()
                .getLocaler().getString(L.LABEL_TITLE_COMMENT));

        // notifyChange makes the binding re-evaluate every expression once, after all the setters
        // above have run.
        qmSocialStatusBinding.notifyChange();
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_social_widget;
    }

    public void likeAction(View view){
        if (ActivityUtility.isOnlineForAction(mContext)) {
            // Sends UnLike when the user already likes the item and Like otherwise. Offline,
            // nothing is sent. The callback refreshes the host view only when it reports success.
            qmSocialComponent.whatDoYouThinkOfThisResource(widgetInterface.getTargetComponentName(), mSocialStatusObject.getObjectId(),
                    (mSocialStatusObject.getLikeStatus()
                            ? QMSocialNetworkHelper.SocialAction.UnLike
                            : QMSocialNetworkHelper.SocialAction.Like), getQMCallback());
        }
    }

    public void whoLikesAction(View view) {
        // Opens the list unless the user is the only liker. For example, liked with 1 like does
        // nothing, liked with 3 likes opens the list, and not liked opens it even at zero likes.
        if ((mSocialStatusObject.getLikeStatus() && mSocialStatusObject.getLikeCount() > 1)
                || !(mSocialStatusObject.getLikeStatus())) {
            //show who likes screen
            Intent intent = qmSocialComponent.getWhoLikesIntent(mContext,
                    widgetInterface.getTargetComponentName(),
                    mSocialStatusObject.getObjectId());
            // The component may return no intent, in which case no screen is started.
            if (intent != null) {
                mContext.startActivity(intent);
            }
        }
    }

    public void commentAction(View view){
        // Builds the same intent as commentsListAction, so both views in the layout lead to the
        // comments list.
        Intent intent = qmSocialComponent.getCommentsListViewIntent(mContext,
                widgetInterface.getTargetComponentName(),
                mSocialStatusObject.getObjectId());
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    public void commentsListAction(View view){
        Intent intent = qmSocialComponent.getCommentsListViewIntent(mContext,  widgetInterface.getTargetComponentName(),
                mSocialStatusObject.getObjectId());
        if (intent != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Only a true result triggers widgetInterface.updateView; a false result leaves the view
     * unchanged, and the exception argument is never examined.
     */
    private QMCallback<Boolean> getQMCallback(){
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                if (result) {
                    widgetInterface.updateView();
                }
            }
        };
    }


    /**
     * Builds the like label. For example, when who-likes is hidden and the user likes the item: a
     * count of 5 gives the "you" label plus " + " and the scaled count of 4, and a count of 1
     * gives only the "you" label. Every other case returns the scaled count of likeCount itself.
     */
    public String updateLikeText(int likeCount) {
        if (!isAbleToSeeWhoLikes) {
            boolean doesUserLike = mSocialStatusObject.getLikeStatus();
            if (doesUserLike && likeCount > 1) {
                return L.getString(mContext, L.LABEL_GAME_YOU, mContext.getString(R.string.LABEL_GAME_YOU))
                        + " + " + mSocialStatusObject.getScaledCountInString(likeCount - 1);
            } else if (doesUserLike && likeCount == 1) {
                return L.getString(mContext, L.LABEL_GAME_YOU, mContext.getString(R.string.LABEL_GAME_YOU));
            }
        }
        return mSocialStatusObject.getScaledCountInString(likeCount);
    }



    /**
     * Returns false for every message, so this container handles no observer messages.
     */
    @Override
    public boolean handleObserverMessage(int messageId, String messageValue) {
        return false;
    }
}
