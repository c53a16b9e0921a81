/*
 * Binds a popular-events card's like and comment controls to three variables: a social component
 * that says whether likes and comments are on, a social status object that holds the like state
 * and the counts, and a feed widget that receives clicks. Setters, and property changes from the
 * observed status object, set bits in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits and updates only the views whose inputs changed. Four click
 * listeners share one dispatch method, which routes each click by source id to the feed widget
 * along with the current status.
 */
package com.dralatix.conference13.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralatix.conference13.R;

public class CardItemPopularEventsBindingImpl extends CardItemPopularEventsBinding implements com.dralatix.conference13.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by ID fill array slots 5 to 11 of the array that mapBindings builds. Slots 0
        // to 4 hold the tagged views whose tags the constructor clears. The first constructor's
        // array size of 12 must cover every slot listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cardItemPopEvents, 5);
        sViewsWithIds.put(R.id.eventinfo, 6);
        sViewsWithIds.put(R.id.multiTextRow1, 7);
        sViewsWithIds.put(R.id.multiTextRow2, 8);
        sViewsWithIds.put(R.id.multiTextRow3, 9);
        sViewsWithIds.put(R.id.speakers, 10);
        sViewsWithIds.put(R.id.socialActions, 11);
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    /**
     * Each listener forwards to _internalCallbackOnClick with its own source id. mCallback17 uses
     * id 1 (like button), mCallback18 id 2 (like label), mCallback19 id 3 (comment button) and
     * mCallback20 id 4 (comment label).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    /**
     * mapBindings walks the root view and returns a 12-slot array holding each tagged or ID-listed
     * view, and the private constructor casts those views into the superclass fields.
     */
    public CardItemPopularEventsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CardItemPopularEventsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; only slot 0 is used, by the social
        // status object through updateRegistration. The array indices in these casts must stay in
        // step with the ID table and the tagged views, or a view is cast to the wrong type.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            );
        // Clears the lookup tags on the five tagged views now that they are captured, and
        // setRootTag ties the root view back to this binding.
        this.commentButton.setTag(null);
        this.commentLabel.setTag(null);
        this.likeButton.setTag(null);
        this.likeLabel.setTag(null);
        this.multiTextLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback19 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 3);
        mCallback17 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 1);
        mCallback20 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 4);
        mCallback18 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 2);
        // Marks everything dirty so that the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-refresh bit, and every mask that guards a view update in
                // executeBindings includes it, so the next pass recomputes all views.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means a setter, a status change or invalidateAll has been recorded
            // and executeBindings has not yet consumed it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids must match the ones each setter passes to notifyPropertyChanged. An unknown id
        // returns false, telling the caller that the variable does not belong to this layout. A
        // value of the wrong type fails the cast with ClassCastException.
        if (48 == variableId) {
            setFeedWidget((com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget) variable);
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
        // The widget is not read in executeBindings; click dispatch picks up the new value
        // straight from the field.
        this.mFeedWidget = FeedWidget;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    @Override
    public void setSocialComponent(@Nullable com.dralatix.conference.social.QMSocialComponent SocialComponent) {
        // Bit 0x4 drives everything that depends on whether likes or comments are on: button
        // visibility and clickability (mask 0x44), and label visibility and clickability (masks
        // 0x55 and 0x65).
        this.mSocialComponent = SocialComponent;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public void setSocialStatus(@Nullable com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus) {
        // Registers the new status as observed local field 0 so that its property changes reach
        // onFieldChange. Bit 0x1 then refreshes every view derived from the status.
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
        // Only local field 0 exists; any other id returns false, which means no rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus, int fieldId) {
        // Field id 0 signals that all properties changed, so it sets the same 0x1 bit as replacing
        // the object. The other ids set narrower bits: 0x8 feeds only the like icon (mask 0x49),
        // 0x10 the like count text and like label visibility (0x51, 0x55), and 0x20 the comment
        // count text and comment label visibility (0x61, 0x65). Unlisted ids return false and
        // cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change that arrives during this pass
        // sets fresh bits and triggers another pass instead of being lost. The local copies of the
        // three variables keep this pass consistent even if a setter runs meanwhile.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
        com.dralatix.conference.social.QMSocialComponent socialComponent = mSocialComponent;
        com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
        // These defaults apply when a source is skipped or null: enabled flags false, visibilities
        // 0 (VISIBLE), and the strings and drawable null.
        boolean socialComponentIsSessionCommentsEnabled = false;
        boolean socialComponentIsSessionLikesEnabled = false;
        int commentButtonVisibility = 0;
        int likeButtonVisibility = 0;
        android.graphics.drawable.Drawable socialStatusLikeStatusIconLikeSelectedIconLike = null;
        int commentCount = 0;
        int likeCount = 0;
        java.lang.String socialStatusCommentCountScaledCountInString = null;
        java.lang.String socialStatusLikeCountScaledCountInString = null;
        boolean commentLabelEnabled = false;
        boolean likeLabelEnabled = false;
        int commentLabelVisibility = 0;
        int likeLabelVisibility = 0;

        // This first stage reads the two enabled switches from socialComponent. A null component
        // leaves both switches false, which makes both buttons INVISIBLE and unclickable.
        if ((dirtyFlags & 0x75L) != 0) {
            if ((dirtyFlags & 0x65L) != 0) {
                if (socialComponent != null) {
                    // read socialComponent.isSessionCommentsEnabled()
                    socialComponentIsSessionCommentsEnabled = socialComponent.isSessionCommentsEnabled();
                }
                // Bits from 0x80 upward live only in this local copy and record which side of a
                // condition was taken, so that later blocks know what to compute. 0x40000
                // (comments on) later gates reading the comment count for the label.
                if((dirtyFlags & 0x65L) != 0) {
                    if(socialComponentIsSessionCommentsEnabled) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x44L) != 0) {
                    if(socialComponentIsSessionCommentsEnabled) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                if ((dirtyFlags & 0x44L) != 0) {
                    // read socialComponent.isSessionCommentsEnabled() ? View.VISIBLE : View.INVISIBLE
                    commentButtonVisibility = ((socialComponentIsSessionCommentsEnabled) ? 0 : 4);
                }
            }
            if ((dirtyFlags & 0x55L) != 0) {
                if (socialComponent != null) {
                    // read socialComponent.isSessionLikesEnabled()
                    socialComponentIsSessionLikesEnabled = socialComponent.isSessionLikesEnabled();
                }
                if((dirtyFlags & 0x44L) != 0) {
                    if(socialComponentIsSessionLikesEnabled) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // 0x4000 (likes on) gates reading the like count for the label further down.
                if((dirtyFlags & 0x55L) != 0) {
                    if(socialComponentIsSessionLikesEnabled) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if((dirtyFlags & 0x44L) != 0) {
                    // read socialComponent.isSessionLikesEnabled() ? View.VISIBLE : View.INVISIBLE
                    likeButtonVisibility = ((socialComponentIsSessionLikesEnabled) ? 0 : 4);
                }
            }
        }
        // This second stage reads from the status object. With a null status the like icon is the
        // unselected one, both counts stay 0 and both label texts are null.
        if ((dirtyFlags & 0x79L) != 0) {
            if ((dirtyFlags & 0x49L) != 0) {
                boolean socialStatusLikeStatus = false;
                if (socialStatus != null) {
                    // read socialStatus.likeStatus
                    socialStatusLikeStatus = socialStatus.getLikeStatus();
                }
                // Whatever the like state, the drawable is then resolved against likeButton:
                // icon_like_selected when liked, icon_like otherwise.
                if((dirtyFlags & 0x49L) != 0) {
                    if(socialStatusLikeStatus) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // read socialStatus.likeStatus ? @drawable/icon_like_selected : @drawable/icon_like
                socialStatusLikeStatusIconLikeSelectedIconLike = getDrawableFromResource(likeButton, socialStatusLikeStatus ? R.drawable.icon_like_selected : R.drawable.icon_like);
            }
            // Each count is handed back to the status object to be formatted as text; a null
            // status leaves the text null.
            if ((dirtyFlags & 0x61L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.commentCount
                    commentCount = socialStatus.getCommentCount();
                }
                if (socialStatus != null) {
                    // read socialStatus.commentCount.scaledCountInString
                    socialStatusCommentCountScaledCountInString = socialStatus.getScaledCountInString(commentCount);
                }
            }
            if ((dirtyFlags & 0x51L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.likeCount
                    likeCount = socialStatus.getLikeCount();
                }
                if (socialStatus != null) {
                    // read socialStatus.likeCount.scaledCountInString
                    socialStatusLikeCountScaledCountInString = socialStatus.getScaledCountInString(likeCount);
                }
            }
        }
        // Falling back to the status getters covers passes where the second stage was skipped.
        // Example: only socialComponent changes (0x4), comments are on and there are 3 comments.
        // 0x4 & 0x79 is 0, so commentCount is still 0, but 0x40000 is set, so this reads
        // getCommentCount() directly and 3 > 0 makes commentLabelEnabled true.
        if ((dirtyFlags & 0x44000L) != 0) {
            if ((dirtyFlags & 0x40000L) != 0) {
                // read socialStatus.commentCount > 0
                commentLabelEnabled = ((socialStatus != null) ? socialStatus.getCommentCount() : commentCount) > 0;
            }
            if ((dirtyFlags & 0x4000L) != 0) {
                // read socialStatus.likeCount > 0
                likeLabelEnabled = ((socialStatus != null) ? socialStatus.getLikeCount() : likeCount) > 0;
            }
        }
        // A label is enabled only if its feature is on and its count is above zero; otherwise it
        // becomes INVISIBLE and unclickable. For example, with likes on and 0 likes,
        // likeLabelEnabled is false and likeLabelVisibility is 4.
        if ((dirtyFlags & 0x55L) != 0) {
            // read socialComponent.isSessionLikesEnabled() ? socialStatus.likeCount > 0 : false
            likeLabelEnabled = (socialComponentIsSessionLikesEnabled) ? (likeLabelEnabled) : (false);
            if(likeLabelEnabled) {
                    dirtyFlags |= 0x10000L;
            }
            else {
                    dirtyFlags |= 0x8000L;
            }
            likeLabelVisibility = ((likeLabelEnabled) ? 0 : 4);
        }
        if ((dirtyFlags & 0x65L) != 0) {
            // read socialComponent.isSessionCommentsEnabled() ? socialStatus.commentCount > 0 : false
            commentLabelEnabled = (socialComponentIsSessionCommentsEnabled) ? (commentLabelEnabled) : (false);
            if(commentLabelEnabled) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
            commentLabelVisibility = ((commentLabelEnabled) ? 0 : 4);
        }
        // setOnClick attaches the shared listener and sets clickable from the flag, so a hidden
        // button also stops taking clicks. Mask 0x44 lies within both 0x65 and 0x55, so both
        // enabled flags were computed above whenever this block runs.
        if ((dirtyFlags & 0x44L) != 0) {
            this.commentButton.setVisibility(commentButtonVisibility);
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.commentButton, mCallback19, socialComponentIsSessionCommentsEnabled);
            this.likeButton.setVisibility(likeButtonVisibility);
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.likeButton, mCallback17, socialComponentIsSessionLikesEnabled);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentLabel, socialStatusCommentCountScaledCountInString);
        }
        if ((dirtyFlags & 0x65L) != 0) {
            commentLabel.setVisibility(commentLabelVisibility);
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.commentLabel, mCallback20, commentLabelEnabled);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.likeButton, socialStatusLikeStatusIconLikeSelectedIconLike);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.likeLabel, socialStatusLikeCountScaledCountInString);
        }
        if ((dirtyFlags & 0x55L) != 0) {
            likeLabel.setVisibility(likeLabelVisibility);
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.likeLabel, mCallback18, likeLabelEnabled);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The fields are copied into locals so that a concurrent setter cannot null the widget
        // between the check and the call. A null widget drops the click, while a null status is
        // still passed through to the widget.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // socialStatus
                com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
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
                // socialStatus
                com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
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
                // socialStatus
                com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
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
                // socialStatus
                com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
                // feedWidget
                com.dralatix.qmactivity.detailwidget.widget.activityfeed.QMFeedWidget feedWidget = mFeedWidget;
                // feedWidget != null
                boolean feedWidgetJavaLangObjectNull = false;

                feedWidgetJavaLangObjectNull = (feedWidget) != (null);
                if (feedWidgetJavaLangObjectNull) {
                    feedWidget.onClickCommentLabel(socialStatus);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
