/*
 * Binds a speak-out card's like, comment and flag controls to a social status object, a social
 * component and a feed widget, and sends clicks on them to the feed widget. Each setter stores its
 * value, sets a bit in mDirtyFlags and requests a rebind, while changes reported by the observed
 * status object set finer bits through onFieldChange. executeBindings takes and clears those bits
 * under the lock, recomputes only the values whose inputs are marked, and writes them to the
 * views. The five click listeners are built once in the constructor and routed by source id
 * through _internalCallbackOnClick, which reads the widget and status current at click time.
 */
package com.dralatix.conference13.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.conference13.generated.callback.OnClickListener;
import com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget;

/**
 * Implementing OnClickListener.Listener lets each OnClickListener built in the constructor call
 * back into _internalCallbackOnClick with its own source id.
 */
public class CardItemSpeakoutsBindingImpl extends CardItemSpeakoutsBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The two ids get slots 7 and 8 of the bindings array so the constructor can pass those
        // views to the superclass, though executeBindings never writes to them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.multiTextRow2, 7);
        sViewsWithIds.put(R.id.socialActions, 8);
    }
    /**
     * Held here because it is the only mapped view without a field in the superclass, and only its
     * tag is cleared.
     */
    @NonNull
    private final LinearLayout mboundView1;
    /**
     * Source ids given in the constructor: mCallback7 is 1 (like button), mCallback8 is 2 (like
     * label), mCallback9 is 3 (comment button), mCallback10 is 4 (comment label), mCallback11 is 5
     * (flag button).
     */
    @Nullable
    private final View.OnClickListener mCallback9;
    @Nullable
    private final View.OnClickListener mCallback8;
    @Nullable
    private final View.OnClickListener mCallback7;
    @Nullable
    private final View.OnClickListener mCallback11;
    @Nullable
    private final View.OnClickListener mCallback10;

    public CardItemSpeakoutsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a nine-slot array, indices 0 to 8, that the private constructor casts
        // into the named views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CardItemSpeakoutsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches the single observed object, socialStatus, registered
        // as local field 0.
        super(bindingComponent, root, 1
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            , (ImageView) bindings[6]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[7]
            , (RelativeLayout) bindings[8]
            );
        this.commentButton.setTag(null);
        this.commentLabel.setTag(null);
        this.flagButton.setTag(null);
        this.likeButton.setTag(null);
        this.likeLabel.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.multiTextLayout.setTag(null);
        // Tags on the mapped views are cleared first, then setRootTag ties the root view to this
        // binding.
        setRootTag(root);
        // listeners
        mCallback9 = new OnClickListener(this, 3);
        mCallback8 = new OnClickListener(this, 2);
        mCallback7 = new OnClickListener(this, 1);
        mCallback11 = new OnClickListener(this, 5);
        mCallback10 = new OnClickListener(this, 4);
        // Marks everything dirty so the first executeBindings pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x80 replaces any pending bits, which is enough because every
                // top-level mask in executeBindings except 0x20800 contains 0x80. For example 0x80
                // & 0xa1 is 0x80, so the like label text is rewritten.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own bits are checked, since sIncludes is null and no child
            // bindings exist.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (9 == variableId) {
            setFlagVisibility((int) variable);
        }
        else if (48 == variableId) {
            setFeedWidget((QMFeedWidget) variable);
        }
        else if (49 == variableId) {
            setSocialComponent((QMSocialComponent) variable);
        }
        else if (16 == variableId) {
            setSocialStatus((QMSocialStatusObject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFlagVisibility(int FlagVisibility) {
        this.mFlagVisibility = FlagVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setFeedWidget(@Nullable QMFeedWidget FeedWidget) {
        this.mFeedWidget = FeedWidget;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    @Override
    public void setSocialComponent(@Nullable QMSocialComponent SocialComponent) {
        this.mSocialComponent = SocialComponent;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public void setSocialStatus(@Nullable QMSocialStatusObject SocialStatus) {
        // updateRegistration moves the observer from the previous status object to this one, so
        // later property changes on it reach onFieldChange as local field 0.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        // Field id 0 means the whole object changed and reuses the socialStatus bit, while the
        // three checked property ids set the likeStatus, likeCount and commentCount bits. Any
        // other id returns false and triggers no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // likeStatus
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // likeCount
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // commentCount
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the bits under the lock means a setter running during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int flagVisibility = mFlagVisibility;
        QMFeedWidget feedWidget = mFeedWidget;
        QMSocialComponent socialComponent = mSocialComponent;
        QMSocialStatusObject socialStatus = mSocialStatus;
        // read socialComponent.isSpeakOutLikesEnabled()
        boolean socialComponentSpeakOutLikesEnabled = false;
        // read socialComponent.isSpeakOutCommentsEnabled()
        boolean socialComponentSpeakOutCommentsEnabled = false;
        // A visibility default of 0 equals View.VISIBLE, but each computed value is written to a
        // view only under the same mask that computed it.
        int likeButtonVisibility = 0;
        int commentButtonVisibility = 0;
        Drawable likeButtonDrawable = null;
        int socialStatusGetCommentCount = 0;
        int socialStatusGetLikeCount = 0;
        String commentCountText = null;
        String likeCountText = null;
        boolean socialStatusGetCommentCountGt = false;
        boolean socialStatusGetLikeCountGt = false;
        boolean likeLabelEnabled = false;
        boolean commentLabelEnabled = false;
        int likeLabelVisibility = 0;
        int commentLabelVisibility = 0;

        // 0xe9 covers socialStatus, socialComponent, likeCount, commentCount and full
        // invalidation, the inputs the enabled flags and label visibilities depend on. A null
        // socialComponent leaves both enabled flags false.
        if ((dirtyFlags & 0xe9L) != 0) {

                if ((dirtyFlags & 0xa9L) != 0) {

                        if (socialComponent != null) {
                            socialComponentSpeakOutLikesEnabled = socialComponent.isSpeakOutLikesEnabled();
                        }
                        if((dirtyFlags & 0xa9L) != 0) {
                            if(socialComponentSpeakOutLikesEnabled) {
                                    // Setting 0x800 only when likes are enabled is what makes the
                                    // block at 328 read the like count, so a disabled like feature
                                    // never consults the count.
                                    dirtyFlags |= 0x800L;
                            }
                            else {
                                    dirtyFlags |= 0x400L;
                            }
                        }
                        if((dirtyFlags & 0x88L) != 0) {
                            if(socialComponentSpeakOutLikesEnabled) {
                                    dirtyFlags |= 0x200000L;
                            }
                            else {
                                    dirtyFlags |= 0x100000L;
                            }
                        }
                        if((dirtyFlags & 0x88L) != 0) {

                                // INVISIBLE rather than GONE keeps the button's space in the
                                // layout when likes are off.
                                likeButtonVisibility = (socialComponentSpeakOutLikesEnabled) ? (View.VISIBLE) : (View.INVISIBLE);
                        }
                }
                if ((dirtyFlags & 0xc9L) != 0) {

                        if (socialComponent != null) {
                            socialComponentSpeakOutCommentsEnabled = socialComponent.isSpeakOutCommentsEnabled();
                        }
                        if((dirtyFlags & 0x88L) != 0) {
                            if(socialComponentSpeakOutCommentsEnabled) {
                                    dirtyFlags |= 0x2000L;
                            }
                            else {
                                    dirtyFlags |= 0x1000L;
                            }
                        }
                        if((dirtyFlags & 0xc9L) != 0) {
                            if(socialComponentSpeakOutCommentsEnabled) {
                                    dirtyFlags |= 0x20000L;
                            }
                            else {
                                    dirtyFlags |= 0x10000L;
                            }
                        }
                        if((dirtyFlags & 0x88L) != 0) {

                                commentButtonVisibility = (socialComponentSpeakOutCommentsEnabled) ? (View.VISIBLE) : (View.INVISIBLE);
                        }
                }
        }
        // 0xf1 covers socialStatus, its three watched properties and full invalidation, the inputs
        // for the like icon and both count texts.
        if ((dirtyFlags & 0xf1L) != 0) {

                if ((dirtyFlags & 0x91L) != 0) {

                        // read socialStatus.getLikeStatus()
                        boolean socialStatusGetLikeStatus = false;

                        if (socialStatus != null) {
                            socialStatusGetLikeStatus = socialStatus.getLikeStatus();
                        }
                        if((dirtyFlags & 0x91L) != 0) {
                            if(socialStatusGetLikeStatus) {
                                    dirtyFlags |= 0x200L;
                            }
                            else {
                                    dirtyFlags |= 0x100L;
                            }
                        }

                        // read socialStatus.getLikeStatus() ? @drawable/icon_like_selected : @drawable/icon_like
                        likeButtonDrawable = ((socialStatusGetLikeStatus) ? (getDrawableFromResource(likeButton, R.drawable.icon_like_selected)) : (getDrawableFromResource(likeButton, R.drawable.icon_like)));
                }
                if ((dirtyFlags & 0xc1L) != 0) {

                        // With a null status the text stays null and the label is cleared;
                        // otherwise the count is formatted by getScaledCountInString.
                        if(socialStatus != null) {
                            socialStatusGetCommentCount = socialStatus.getCommentCount();
                            commentCountText = socialStatus.getScaledCountInString(socialStatusGetCommentCount);
                        }
                }
                if ((dirtyFlags & 0xa1L) != 0) {

                        if(socialStatus != null) {
                            socialStatusGetLikeCount = socialStatus.getLikeCount();
                            likeCountText = socialStatus.getScaledCountInString(socialStatusGetLikeCount);
                        }
                }
        }
        // The counts are fetched again here because the reads at 307 and 314 run only for status
        // or count changes. For example a socialComponent change alone gives 0x8 & 0xc1 == 0, yet
        // it sets 0x20000, so the comment count is read here before comparing with zero.
        if ((dirtyFlags & 0x20800L) != 0) {

                if ((dirtyFlags & 0x20000L) != 0) {

                        if ((socialStatus) != (null)) {
                            socialStatusGetCommentCount = socialStatus.getCommentCount();
                        }
                        socialStatusGetCommentCountGt = socialStatusGetCommentCount > 0;
                }
                if ((dirtyFlags & 0x800L) != 0) {

                        if ((socialStatus) != (null)) {
                            socialStatusGetLikeCount = socialStatus.getLikeCount();
                        }
                        socialStatusGetLikeCountGt = socialStatusGetLikeCount > 0;
                }
        }
        // The like label is shown and clickable only when likes are enabled and the count is above
        // zero. For example, likes enabled with a count of 0 gives false, so the label becomes
        // INVISIBLE and is not clickable.
        if ((dirtyFlags & 0xa9L) != 0) {

                // read socialComponent.isSpeakOutLikesEnabled() ? socialStatus.getLikeCount() > 0 : false
                likeLabelEnabled = (socialComponentSpeakOutLikesEnabled) ? (socialStatusGetLikeCountGt) : (false);
                if((dirtyFlags & 0xa9L) != 0) {
                    if(likeLabelEnabled) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                likeLabelVisibility = (likeLabelEnabled) ? (View.VISIBLE) : (View.INVISIBLE);
        }
        // Same rule for comments: enabled and a comment count above zero, otherwise INVISIBLE and
        // not clickable.
        if ((dirtyFlags & 0xc9L) != 0) {

                // read socialComponent.isSpeakOutCommentsEnabled() ? socialStatus.getCommentCount() > 0 : false
                commentLabelEnabled = (socialComponentSpeakOutCommentsEnabled) ? (socialStatusGetCommentCountGt) : (false);
                if((dirtyFlags & 0xc9L) != 0) {
                    if(commentLabelEnabled) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                commentLabelVisibility = (commentLabelEnabled) ? (View.VISIBLE) : (View.INVISIBLE);
        }
        // 0x88 is a socialComponent change or full invalidation. setOnClick attaches the listener
        // and sets the view's clickable state from the enabled flag, so a disabled button is both
        // hidden and unclickable.
        if ((dirtyFlags & 0x88L) != 0) {

            this.commentButton.setVisibility(commentButtonVisibility);
            ViewBindingAdapter.setOnClick(this.commentButton, mCallback9, socialComponentSpeakOutCommentsEnabled);
            this.likeButton.setVisibility(likeButtonVisibility);
            ViewBindingAdapter.setOnClick(this.likeButton, mCallback7, socialComponentSpeakOutLikesEnabled);
        }
        // The comment text changes only when the status object or its comment count changes.
        if ((dirtyFlags & 0xc1L) != 0) {

            TextViewBindingAdapter.setText(this.commentLabel, commentCountText);
        }
        if ((dirtyFlags & 0xc9L) != 0) {

            this.commentLabel.setVisibility(commentLabelVisibility);
            ViewBindingAdapter.setOnClick(this.commentLabel, mCallback10, commentLabelEnabled);
        }
        // Only invalidateAll sets 0x80, so the flag listener is attached at the full bind and
        // never re-set, as it depends on no variable.
        if ((dirtyFlags & 0x80L) != 0) {

            this.flagButton.setOnClickListener(mCallback11);
        }
        // The int given to setFlagVisibility is applied as is, so it must be one of the View
        // visibility constants.
        if ((dirtyFlags & 0x82L) != 0) {

            this.flagButton.setVisibility(flagVisibility);
        }
        // Runs for a new status object, a likeStatus change or full invalidation.
        if ((dirtyFlags & 0x91L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.likeButton, likeButtonDrawable);
        }
        // Runs for a new status object, a likeCount change or full invalidation.
        if ((dirtyFlags & 0xa1L) != 0) {

            TextViewBindingAdapter.setText(this.likeLabel, likeCountText);
        }
        // Uses the same mask as the likeLabelEnabled computation, so visibility and clickability
        // always come from the same pass.
        if ((dirtyFlags & 0xa9L) != 0) {

            this.likeLabel.setVisibility(likeLabelVisibility);
            ViewBindingAdapter.setOnClick(this.likeLabel, mCallback8, likeLabelEnabled);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                QMFeedWidget feedWidget = mFeedWidget;
                QMSocialStatusObject socialStatus = mSocialStatus;
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull = false;

                feedWidgetJavaLangObjectNull = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull) {

                    feedWidget.onClickLikeButton(socialStatus);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                QMFeedWidget feedWidget = mFeedWidget;
                QMSocialStatusObject socialStatus = mSocialStatus;
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull = false;

                feedWidgetJavaLangObjectNull = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull) {

                    feedWidget.onClickLikeLabel(socialStatus);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                QMFeedWidget feedWidget = mFeedWidget;
                QMSocialStatusObject socialStatus = mSocialStatus;
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull = false;

                feedWidgetJavaLangObjectNull = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull) {

                    feedWidget.onClickCommentButton(socialStatus);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                QMFeedWidget feedWidget = mFeedWidget;
                QMSocialStatusObject socialStatus = mSocialStatus;
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull = false;

                feedWidgetJavaLangObjectNull = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull) {

                    feedWidget.onClickCommentLabel(socialStatus);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                QMFeedWidget feedWidget = mFeedWidget;
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull = false;

                feedWidgetJavaLangObjectNull = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull) {

                    feedWidget.onClickFlagButton();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): socialStatus
        flag 1 (0x2L): flagVisibility
        flag 2 (0x4L): feedWidget
        flag 3 (0x8L): socialComponent
        flag 4 (0x10L): socialStatus.likeStatus
        flag 5 (0x20L): socialStatus.likeCount
        flag 6 (0x40L): socialStatus.commentCount
        flag 7 (0x80L): null
        flag 8 (0x100L): socialStatus.likeStatus ? @drawable/icon_like_selected : @drawable/icon_like
        flag 9 (0x200L): socialStatus.likeStatus ? @drawable/icon_like_selected : @drawable/icon_like
        flag 10 (0x400L): socialComponent.isSpeakOutLikesEnabled() ? socialStatus.likeCount > 0 : false
        flag 11 (0x800L): socialComponent.isSpeakOutLikesEnabled() ? socialStatus.likeCount > 0 : false
        flag 12 (0x1000L): socialComponent.isSpeakOutCommentsEnabled() ? View.VISIBLE : View.INVISIBLE
        flag 13 (0x2000L): socialComponent.isSpeakOutCommentsEnabled() ? View.VISIBLE : View.INVISIBLE
        flag 14 (0x4000L): like label enabled ? View.VISIBLE : View.INVISIBLE
        flag 15 (0x8000L): like label enabled ? View.VISIBLE : View.INVISIBLE
        flag 16 (0x10000L): socialComponent.isSpeakOutCommentsEnabled() ? socialStatus.commentCount > 0 : false
        flag 17 (0x20000L): socialComponent.isSpeakOutCommentsEnabled() ? socialStatus.commentCount > 0 : false
        flag 18 (0x40000L): comment label enabled ? View.VISIBLE : View.INVISIBLE
        flag 19 (0x80000L): comment label enabled ? View.VISIBLE : View.INVISIBLE
        flag 20 (0x100000L): socialComponent.isSpeakOutLikesEnabled() ? View.VISIBLE : View.INVISIBLE
        flag 21 (0x200000L): socialComponent.isSpeakOutLikesEnabled() ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
