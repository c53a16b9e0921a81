/*
 * Keeps the gallery card's like, comment and flag views in step with a social status object and a
 * social component, and routes their clicks to a feed widget. Each setter stores its variable, ORs
 * a bit into mDirtyFlags and requests a rebind. Property changes inside the observed status object
 * arrive through onFieldChange and set narrower bits. executeBindings later takes and clears the
 * bits, recomputes only the values whose masks match, and touches only the views those values
 * feed. Five click listeners made in the constructor all funnel into _internalCallbackOnClick,
 * which reads the current feed widget at click time.
 */
package com.dralatix.conference13.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dralatix.conference13.R;

/**
 * Implementing the Listener interface lets each OnClickListener built in the constructor call back
 * into _internalCallbackOnClick with its own source id.
 */
public class CardItemGalleryBindingImpl extends CardItemGalleryBinding implements com.dralatix.conference13.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts are bound. sViewsWithIds maps three view ids to binding slots 7 to
        // 9, so mapBindings can place those views by id.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.leftImage, 7);
        sViewsWithIds.put(R.id.multiTextRow1, 8);
        sViewsWithIds.put(R.id.socialActions, 9);
    }
    /**
     * Bit 0x1 marks socialStatus, 0x2 feedWidget and 0x8 socialComponent. Bits 0x10, 0x20 and 0x40
     * mark the status object's like status, like count and comment count, and 0x80 marks a full
     * rebind. Bits from 0x100 up are set only on the local copy inside executeBindings, to record
     * which side of a condition was taken. The all-ones start value is replaced by 0x80 when the
     * constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public CardItemGalleryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's hierarchy into a 10-slot array. Slots 0 to 6 are the tagged
        // bound views, with slot 0 being the root, and slots 7 to 9 are the id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CardItemGalleryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves the single observable slot 0, which setSocialStatus uses. The
        // casts must match the slot order: for example, bindings[4] is commentButton and
        // bindings[0] is the root multiTextLayout.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[9]
            );
        // Only the tagged views have their tags cleared here. leftImage, multiTextRow1 and
        // socialActions were located by id and are left as they are.
        this.commentButton.setTag(null);
        this.commentLabel.setTag(null);
        this.flagButton.setTag(null);
        this.likeButton.setTag(null);
        this.likeLabel.setTag(null);
        // Slot 1 has no public field in the base class, so this binding keeps the reference
        // privately.
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.multiTextLayout.setTag(null);
        // Setting the root tag links the root view back to this binding, so
        // DataBindingUtil.getBinding can find it from that view.
        setRootTag(root);
        // listeners
        mCallback15 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 4);
        mCallback16 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 5);
        mCallback13 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 2);
        mCallback14 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 3);
        mCallback12 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 1);
        // Runs last because the first executeBindings pass (0x80) attaches mCallback15 and
        // mCallback16 and hands the other listeners to setOnClick, so all five must already exist.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x80 is part of every mask executeBindings
                // tests on mDirtyFlags, so any other pending bits would add nothing.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is still set, meaning executeBindings has not yet
            // consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids are the ones each setter passes to notifyPropertyChanged. An unknown id
        // returns false, which tells the caller the variable is not part of this layout.
        if (48 == variableId) {
            setFeedWidget((com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget) variable);
        }
        else if (33 == variableId) {
            // The value for this id must be a non-null Integer, because it is unboxed for the int
            // setter.
            setOwnerVisibility((java.lang.Integer) variable);
        }
        else if (49 == variableId) {
            setSocialComponent((com.dralatix.conference.social.QMSocialComponent) variable);
        }
        else if (16 == variableId) {
            setSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFeedWidget(@Nullable com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget FeedWidget) {
        // Only bit 0x2 is set, and no mask in executeBindings includes it, so no view is rebound.
        // Clicks still use the new widget because _internalCallbackOnClick reads mFeedWidget each
        // time.
        this.mFeedWidget = FeedWidget;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    @Override
    public void setOwnerVisibility(int OwnerVisibility) {
        // Only stores the value: no dirty bit is set, no notification is sent and no rebind is
        // requested.
        this.mOwnerVisibility = OwnerVisibility;
    }
    @Override
    public void setSocialComponent(@Nullable com.dralatix.conference.social.QMSocialComponent SocialComponent) {
        // Bit 0x8 reaches masks 0xe9, 0xa9, 0xc9 and 0x88, so both enabled flags are reread and
        // the visibility and clickability of the buttons and labels are recomputed. Counts and
        // texts are not reread, because 0xf1 lacks 0x8.
        this.mSocialComponent = SocialComponent;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public void setSocialStatus(@Nullable com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus) {
        // Moves observation in slot 0 from the previous status object to this one, so the new
        // object's property changes reach onFieldChange.
        updateRegistration(0, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Bit 0x1 refreshes the icon, the counts, the label texts and the label visibility. It
        // leaves the buttons alone, since their mask 0x88 lacks 0x1.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed slot. Returning true lets ViewDataBinding schedule a
                // rebind, and false ignores the change.
                return onChangeSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus, int fieldId) {
        // fieldId 0 means any property may have changed, so it sets the same bit as reassigning
        // the whole variable.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // like status
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // like count
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // comment count
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // Changes to any other property of the status object set no bit and trigger no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a setter that runs during this pass
            // sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int socialStatusLikeCount = 0;
        int socialStatusCommentCount = 0;
        java.lang.String socialStatusLikeCountToText = null;
        Drawable dynamicSocialStatusLikeStatusIconLikeDrawableIconLikeSelectedDrawableIconLike = null;
        boolean socialStatusLikeStatus = false;
        com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
        boolean socialStatusCommentCountInt0 = false;
        boolean photoLikesEnabled = false;
        java.lang.String socialStatusCommentCountToText = null;
        boolean socialStatusLikeCountInt0 = false;
        boolean showCommentLabel = false;
        boolean showLikeLabel = false;
        int commentLabelVisibility = 0;
        int likeLabelVisibility = 0;
        com.dralatix.conference.social.QMSocialComponent socialComponent = mSocialComponent;
        int socialComponentPhotoLikesEnabledViewVISIBLEViewINVISIBLE = 0;
        boolean photoCommentsEnabled = false;
        int socialComponentPhotoCommentsEnabledViewVISIBLEViewINVISIBLE = 0;
        com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;

        // A null component leaves both enabled flags false, which makes the like and comment
        // buttons and labels INVISIBLE wherever their masks match.
        if ((dirtyFlags & 0xe9L) != 0) {
            if ((dirtyFlags & 0xa9L) != 0) {

                if (socialComponent != null) {
                    // read socialComponent.photoLikesEnabled
                    photoLikesEnabled = socialComponent.isPhotoLikesEnabled();
                }
                // The enabled side, bit 0x20000, is what later allows the like-count comparison.
                // When likes are off, that comparison is skipped and the label is hidden anyway.
                if((dirtyFlags & 0xa9L) != 0) {
                    if(photoLikesEnabled) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                if((dirtyFlags & 0x88L) != 0) {
                    if(photoLikesEnabled) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                if((dirtyFlags & 0x88L) != 0) {
                    // read socialComponent.photoLikesEnabled ? View.VISIBLE : View.INVISIBLE
                    socialComponentPhotoLikesEnabledViewVISIBLEViewINVISIBLE = photoLikesEnabled ? View.VISIBLE : View.INVISIBLE;
                }
            }
            // The same pattern applies to comments: bit 0x8000, recorded only when comments are
            // enabled, allows the comment-count comparison later.
            if ((dirtyFlags & 0xc9L) != 0) {

                if (socialComponent != null) {
                    // read socialComponent.photoCommentsEnabled
                    photoCommentsEnabled = socialComponent.isPhotoCommentsEnabled();
                }
                if((dirtyFlags & 0xc9L) != 0) {
                    if(photoCommentsEnabled) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0x88L) != 0) {
                    if(photoCommentsEnabled) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                if((dirtyFlags & 0x88L) != 0) {
                    // read socialComponent.photoCommentsEnabled ? View.VISIBLE : View.INVISIBLE
                    socialComponentPhotoCommentsEnabledViewVISIBLEViewINVISIBLE = photoCommentsEnabled ? View.VISIBLE : View.INVISIBLE;
                }
            }
        }
        // A null status leaves both counts at 0, both texts null and likeStatus false. The like
        // button then gets the unselected icon, and the labels get null text.
        if ((dirtyFlags & 0xf1L) != 0) {
            if ((dirtyFlags & 0x91L) != 0) {

                if (socialStatus != null) {
                    // read socialStatus.likeStatus
                    socialStatusLikeStatus = socialStatus.getLikeStatus();
                }
                if((dirtyFlags & 0x91L) != 0) {
                    if(socialStatusLikeStatus) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                // read socialStatus.likeStatus ? @drawable/icon_like_selected : @drawable/icon_like
                dynamicSocialStatusLikeStatusIconLikeDrawableIconLikeSelectedDrawableIconLike = socialStatusLikeStatus ? getDrawableFromResource(likeButton, R.drawable.icon_like_selected) : getDrawableFromResource(likeButton, R.drawable.icon_like);
            }
            if ((dirtyFlags & 0xc1L) != 0) {

                if (socialStatus != null) {
                    // read socialStatus.commentCount
                    socialStatusCommentCount = socialStatus.getCommentCount();
                    // read socialStatus.getScaledCountInString(socialStatus.commentCount)
                    socialStatusCommentCountToText = socialStatus.getScaledCountInString(socialStatusCommentCount);
                }
            }
            // Example: a like-count change sets only 0x20, which matches 0xe9, 0xa9, 0xf1 and
            // 0xa1. The likes-enabled flag and the like count are reread, and the like label's
            // text, visibility and clickability are updated. The like icon (0x91) and the buttons
            // (0x88) are not touched.
            if ((dirtyFlags & 0xa1L) != 0) {

                if (socialStatus != null) {
                    // read socialStatus.likeCount
                    socialStatusLikeCount = socialStatus.getLikeCount();
                    // read socialStatus.getScaledCountInString(socialStatus.likeCount)
                    socialStatusLikeCountToText = socialStatus.getScaledCountInString(socialStatusLikeCount);
                }
            }
        }
        if ((dirtyFlags & 0x28000L) != 0) {
            // Reads the count from the object instead of the local, because the local stays 0
            // whenever the 0xf1 block did not run, for example when only the component (0x8)
            // changed.
            if ((dirtyFlags & 0x8000L) != 0) {
                // read socialStatus.commentCount > 0
                socialStatusCommentCountInt0 = (socialStatus != null ? socialStatus.getCommentCount() : socialStatusCommentCount) > 0;
            }
            if ((dirtyFlags & 0x20000L) != 0) {
                // read socialStatus.likeCount > 0
                socialStatusLikeCountInt0 = (socialStatus != null ? socialStatus.getLikeCount() : socialStatusLikeCount) > 0;
            }
        }
        if ((dirtyFlags & 0xc9L) != 0) {

                // comment label is shown only when comments are enabled and there are comments
                showCommentLabel = photoCommentsEnabled ? socialStatusCommentCountInt0 : false;
            if((dirtyFlags & 0xc9L) != 0) {
                if(showCommentLabel) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

                // INVISIBLE rather than GONE keeps the hidden label's space in the layout, so
                // neighbouring views do not shift when the count reaches 0.
                commentLabelVisibility = showCommentLabel ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 0xa9L) != 0) {

                // like label is shown only when likes are enabled and there are likes
                showLikeLabel = photoLikesEnabled ? socialStatusLikeCountInt0 : false;
            if((dirtyFlags & 0xa9L) != 0) {
                if(showLikeLabel) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }

                likeLabelVisibility = showLikeLabel ? View.VISIBLE : View.INVISIBLE;
        }

        // The buttons depend only on the component. setOnClick keeps the listener attached but
        // makes the button non-clickable when its feature is off.
        if ((dirtyFlags & 0x88L) != 0) {

            this.commentButton.setVisibility(socialComponentPhotoCommentsEnabledViewVISIBLEViewINVISIBLE);
            ViewBindingAdapter.setOnClick(this.commentButton, mCallback14, photoCommentsEnabled);
            this.likeButton.setVisibility(socialComponentPhotoLikesEnabledViewVISIBLEViewINVISIBLE);
            ViewBindingAdapter.setOnClick(this.likeButton, mCallback12, photoLikesEnabled);
        }
        // These two listeners depend on no variable, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x80L) != 0) {

            this.commentLabel.setOnClickListener(mCallback15);
            this.flagButton.setOnClickListener(mCallback16);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            TextViewBindingAdapter.setText(this.commentLabel, socialStatusCommentCountToText);
        }
        if ((dirtyFlags & 0xc9L) != 0) {

            this.commentLabel.setVisibility(commentLabelVisibility);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.likeButton, dynamicSocialStatusLikeStatusIconLikeDrawableIconLikeSelectedDrawableIconLike);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            TextViewBindingAdapter.setText(this.likeLabel, socialStatusLikeCountToText);
        }
        if ((dirtyFlags & 0xa9L) != 0) {

            this.likeLabel.setVisibility(likeLabelVisibility);
            // The like label is clickable only while it is shown. For example, with likes enabled
            // and a count of 0, it is INVISIBLE and ignores taps.
            ViewBindingAdapter.setOnClick(this.likeLabel, mCallback13, showLikeLabel);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // socialStatus
        com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
        // socialStatus
        com.dralatix.conference.social.model.QMSocialStatusObject socialStatus1 = mSocialStatus;
        // feedWidget != null
        boolean feedWidgetJavaLangObjectNull = false;
        // feedWidget
        com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
        // feedWidget
        com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget1 = mFeedWidget;
        // feedWidget
        com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget2 = mFeedWidget;
        // feedWidget
        com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget3 = mFeedWidget;


        // Each case checks the widget read at click time, so a missing widget makes the click do
        // nothing. The like and comment cases pass the current status object, which may be null.
        switch(sourceId) {
            case 1: {
                // feedWidget != null
                feedWidgetJavaLangObjectNull = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull) {


                    feedWidget.onClickLikeButton(socialStatus);
                }
                break;
            }
            case 2: {
                // feedWidget != null
                feedWidgetJavaLangObjectNull = (feedWidget1) != (null);
                if (feedWidgetJavaLangObjectNull) {


                    feedWidget1.onClickLikeLabel(socialStatus1);
                }
                break;
            }
            case 3: {
                // feedWidget != null
                feedWidgetJavaLangObjectNull = (feedWidget2) != (null);
                if (feedWidgetJavaLangObjectNull) {


                    feedWidget2.onClickCommentButton(socialStatus);
                }
                break;
            }
            case 4: {
                // feedWidget != null
                feedWidgetJavaLangObjectNull = (feedWidget3) != (null);
                if (feedWidgetJavaLangObjectNull) {


                    feedWidget3.onClickCommentLabel(socialStatus1);
                }
                break;
            }
            // The flag action takes no status argument, unlike the four like and comment actions.
            case 5: {
                // feedWidget != null
                feedWidgetJavaLangObjectNull = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull) {


                    feedWidget.onClickFlagButton();
                }
                break;
            }
        }
    }
    // Listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
}
