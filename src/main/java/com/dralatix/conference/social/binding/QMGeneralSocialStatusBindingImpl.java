/*
 * Binds a social-status bar to its views: a like button with count label, a comment button with
 * count label, the two layouts holding them, and a background container. Each setter stores a
 * value, sets one bit in mDirtyFlags under the lock and requests a rebind. Changes inside the
 * observed QMSocialStatusObject arrive through onFieldChange and set their own bits.
 * executeBindings takes and clears the mask, then recomputes visibilities, the like drawable,
 * count texts and click listeners only for groups whose bits are set, and writes them to the
 * views. Bit 0x2000 is part of every mask tested there, so invalidateAll refreshes every view.
 */
package com.dralatix.conference.social.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.social.QMSocialWidget;

public class QMGeneralSocialStatusBindingImpl extends QMGeneralSocialStatusBinding  {

    /**
     * No included layouts and no id-only views, so mapBindings finds all seven views through their
     * binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // listeners
    private OnClickListenerImpl mSocialWidgetWhoLikesActionAndroidViewViewOnClickListener;
    /**
     * The three listener stubs are built on first use and kept, so later binds only re-point them
     * at the current widget through setValue.
     */
    private OnClickListenerImpl1 mSocialWidgetLikeActionAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mSocialWidgetCommentsListActionAndroidViewViewOnClickListener;
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows the mask to 0x2000.
     */
    private long mDirtyFlags = -1L;

    public QMGeneralSocialStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array indexes 0 to 6 match the order of the views passed to the superclass
        // constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private QMGeneralSocialStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: only socialStatus, registered as local
        // field 0 in setSocialStatus.
        super(bindingComponent, root, 1
            , (ImageView) bindings[5]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[4]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[0]
            );
        // Clears the tags mapBindings used to locate each view, so the views no longer carry
        // binding markers.
        this.commentButton.setTag(null);
        this.commentCountLabel.setTag(null);
        this.commentsLayout.setTag(null);
        this.likeButton.setTag(null);
        this.likeCountLabel.setTag(null);
        this.likesLayout.setTag(null);
        this.photoSocialActions.setTag(null);
        // Links the root view to this binding so it can be found again from the view.
        setRootTag(root);
        // Schedules the first full bind; until it runs, no view reflects any variable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough, because 0x2000 appears in every mask
                // that executeBindings checks, so no pending bit is lost.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including status-field bits from onFieldChange, means a rebind is still
            // owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a numeric variable id to its typed setter and returns false for an unknown id. A null
     * passed for an int or boolean variable throws NullPointerException on unboxing, and a wrong
     * type throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (18 == variableId) {
            setTextColor((int) variable);
        }
        else if (36 == variableId) {
            setSocialWidget((QMSocialWidget) variable);
        }
        else if (29 == variableId) {
            setIsLikesEnabled((boolean) variable);
        }
        else if (39 == variableId) {
            setBackgroundColor((int) variable);
        }
        else if (14 == variableId) {
            setIsAbleToSeeWhoLikes((boolean) variable);
        }
        else if (26 == variableId) {
            setCommentButtonContentDescription((String) variable);
        }
        else if (13 == variableId) {
            setIsAbleToSeeComments((boolean) variable);
        }
        else if (31 == variableId) {
            setIsCommentsEnabled((boolean) variable);
        }
        else if (24 == variableId) {
            setLikeButtonContentDescription((String) variable);
        }
        else if (16 == variableId) {
            setSocialStatus((QMSocialStatusObject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows this pattern: store the value, OR in its bit under the lock, notify
     * listeners of the property id, then request a rebind. Bits: 0x2 text color, 0x4 widget, 0x8
     * likes enabled, 0x10 background, 0x20 who-likes permission, 0x40 and 0x200 the two content
     * descriptions, 0x80 comments permission, 0x100 comments enabled.
     */
    public void setTextColor(int TextColor) {
        this.mTextColor = TextColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    /**
     * Bit 0x4 drives all three click listeners and the like count text, because all of them read
     * from the widget.
     */
    public void setSocialWidget(@Nullable QMSocialWidget SocialWidget) {
        this.mSocialWidget = SocialWidget;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    public void setIsLikesEnabled(boolean IsLikesEnabled) {
        this.mIsLikesEnabled = IsLikesEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    public void setBackgroundColor(int BackgroundColor) {
        this.mBackgroundColor = BackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    public void setIsAbleToSeeWhoLikes(boolean IsAbleToSeeWhoLikes) {
        this.mIsAbleToSeeWhoLikes = IsAbleToSeeWhoLikes;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    public void setCommentButtonContentDescription(@Nullable String CommentButtonContentDescription) {
        this.mCommentButtonContentDescription = CommentButtonContentDescription;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    public void setIsAbleToSeeComments(boolean IsAbleToSeeComments) {
        this.mIsAbleToSeeComments = IsAbleToSeeComments;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public void setIsCommentsEnabled(boolean IsCommentsEnabled) {
        this.mIsCommentsEnabled = IsCommentsEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public void setLikeButtonContentDescription(@Nullable String LikeButtonContentDescription) {
        this.mLikeButtonContentDescription = LikeButtonContentDescription;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    /**
     * Moves observation from the previous status object to the new one, so the new object's field
     * changes reach onFieldChange as local field 0. Bit 0x1 then refreshes every status-derived
     * view.
     */
    public void setSocialStatus(@Nullable QMSocialStatusObject SocialStatus) {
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
        // Only local field 0 (socialStatus) is observed, so any other id is ignored and causes no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a field id into a narrow bit: 0 (whole object) sets 0x1; 32 sets 0x400, which only
     * reaches the like drawable mask 0x2401; 4 sets 0x800, which reaches the like count masks
     * 0x2805 and 0x2801; 19 sets 0x1000, which reaches the comment mask 0x3001. Returning true
     * asks for a rebind, and an unknown id returns false.
     */
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and zeroed inside the lock, so a setter that runs during this pass
        // marks bits for the next pass instead of having them wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads each field once, so every view in this pass sees the same snapshot.
        int textColor = mTextColor;
        QMSocialWidget socialWidget = mSocialWidget;
        boolean isLikesEnabled = mIsLikesEnabled;
        int backgroundColor = mBackgroundColor;
        boolean isAbleToSeeWhoLikes = mIsAbleToSeeWhoLikes;
        String commentButtonContentDescription = mCommentButtonContentDescription;
        boolean isAbleToSeeComments = mIsAbleToSeeComments;
        boolean isCommentsEnabled = mIsCommentsEnabled;
        String likeButtonContentDescription = mLikeButtonContentDescription;
        QMSocialStatusObject socialStatus = mSocialStatus;
        OnClickListenerImpl mSocialWidgetWhoLikesActionAndroidViewViewOnClickListener = null;
        int likesLayoutAndroidVisibilityVisible = 0;
        OnClickListenerImpl1 mSocialWidgetLikeActionAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 mSocialWidgetCommentsListActionAndroidViewViewOnClickListener = null;

        // Union of the listener masks plus the status bits. The inner checks decide which listener
        // is actually rebuilt.
        if ((dirtyFlags & 0x28a5L) != 0) {

            if ((dirtyFlags & 0x2024L) != 0) {

                    // With no widget the local listener stays null, and the views below receive a
                    // null listener.
                    if (socialWidget != null) {
                        // read socialWidget::whoLikesAction
                        mSocialWidgetWhoLikesActionAndroidViewViewOnClickListener = this.mSocialWidgetWhoLikesActionAndroidViewViewOnClickListener;
                if (mSocialWidgetWhoLikesActionAndroidViewViewOnClickListener == null) {
                    mSocialWidgetWhoLikesActionAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    this.mSocialWidgetWhoLikesActionAndroidViewViewOnClickListener = mSocialWidgetWhoLikesActionAndroidViewViewOnClickListener;
                }
                // setValue returns the stub itself for a non-null widget, and null otherwise.
                mSocialWidgetWhoLikesActionAndroidViewViewOnClickListener = mSocialWidgetWhoLikesActionAndroidViewViewOnClickListener.setValue(socialWidget);
                    }
            }
            if ((dirtyFlags & 0x2004L) != 0) {

                    if (socialWidget != null) {
                        // read socialWidget::likeAction
                        mSocialWidgetLikeActionAndroidViewViewOnClickListener = this.mSocialWidgetLikeActionAndroidViewViewOnClickListener;
                if (mSocialWidgetLikeActionAndroidViewViewOnClickListener == null) {
                    mSocialWidgetLikeActionAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    this.mSocialWidgetLikeActionAndroidViewViewOnClickListener = mSocialWidgetLikeActionAndroidViewViewOnClickListener;
                }
                mSocialWidgetLikeActionAndroidViewViewOnClickListener = mSocialWidgetLikeActionAndroidViewViewOnClickListener.setValue(socialWidget);
                    }
            }
            if ((dirtyFlags & 0x2084L) != 0) {

                    if (socialWidget != null) {
                        // read socialWidget::commentsListAction
                        mSocialWidgetCommentsListActionAndroidViewViewOnClickListener = this.mSocialWidgetCommentsListActionAndroidViewViewOnClickListener;
                if (mSocialWidgetCommentsListActionAndroidViewViewOnClickListener == null) {
                    mSocialWidgetCommentsListActionAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                    this.mSocialWidgetCommentsListActionAndroidViewViewOnClickListener = mSocialWidgetCommentsListActionAndroidViewViewOnClickListener;
                }
                mSocialWidgetCommentsListActionAndroidViewViewOnClickListener = mSocialWidgetCommentsListActionAndroidViewViewOnClickListener.setValue(socialWidget);
                    }
            }
        }
        // VISIBLE when likes are enabled, otherwise GONE, which also removes the layout's space.
        if ((dirtyFlags & 0x2008L) != 0) {

                if((dirtyFlags & 0x2008L) != 0) {
                    if(isLikesEnabled) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }

                // read isLikesEnabled ? View.VISIBLE : View.GONE
                likesLayoutAndroidVisibilityVisible = ((isLikesEnabled) ? (View.VISIBLE) : (View.GONE));
        }
        int commentsLayoutAndroidVisibilityVisible = 0;
        if ((dirtyFlags & 0x2100L) != 0) {

                if((dirtyFlags & 0x2100L) != 0) {
                    if(isCommentsEnabled) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }

                // read isCommentsEnabled ? View.VISIBLE : View.GONE
                commentsLayoutAndroidVisibilityVisible = ((isCommentsEnabled) ? (View.VISIBLE) : (View.GONE));
        }

        boolean likeStatus = false;
        Drawable likeButtonDrawable = null;
        int commentCount = 0;
        boolean commentsAvailable = false;
        String commentCountText = null;
        int commentsAvailableAndroidVisibilityVisible = 0;
        int likeCount = 0;
        boolean likesAvailable = false;
        String likeCountText = null;
        int likesAvailableAndroidVisibilityVisible = 0;

        // Recomputed when the status object changes or its field 32 changes. A null status leaves
        // likeStatus false, so the plain like icon is shown.
        if ((dirtyFlags & 0x2401L) != 0) {

                if (socialStatus != null) {
                    // read socialStatus.likeStatus
                    likeStatus = socialStatus.getLikeStatus();
                }


                if((dirtyFlags & 0x2401L) != 0) {
                    if(likeStatus) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                // read likeStatus ? @drawable/icon_like_selected : @drawable/icon_like
                likeButtonDrawable = (likeStatus) ? (getDrawableFromResource(this.likeButton, R.drawable.icon_like_selected)) : (getDrawableFromResource(this.likeButton, R.drawable.icon_like));
        }
        // Example: commentCount 3 gives commentsAvailable true, the label VISIBLE and text from
        // getScaledCountInString(3). With a null status the count stays 0, the label is GONE and
        // its text is null.
        if ((dirtyFlags & 0x3001L) != 0) {

                if (socialStatus != null) {
                    // read socialStatus.commentCount
                    commentCount = socialStatus.getCommentCount();
                }


                // read socialStatus.commentCount > 0
                commentsAvailable = (commentCount) > (0);
                if((dirtyFlags & 0x3001L) != 0) {
                    if(commentsAvailable) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                if (socialStatus != null) {
                    // read socialStatus.getScaledCountInString(socialStatus.commentCount)
                    commentCountText = socialStatus.getScaledCountInString(commentCount);
                }


                // read commentsAvailable ? View.VISIBLE : View.GONE
                commentsAvailableAndroidVisibilityVisible = ((commentsAvailable) ? (View.VISIBLE) : (View.GONE));
        }
        // The mask includes the widget bit 0x4 because the label text comes from
        // socialWidget.updateLikeText. The visibility below uses 0x2801, so a change of widget
        // alone does not touch visibility.
        if ((dirtyFlags & 0x2805L) != 0) {

                if (socialStatus != null) {
                    // read socialStatus.likeCount
                    likeCount = socialStatus.getLikeCount();
                }


                // read socialStatus.likeCount > 0
                likesAvailable = (likeCount) > (0);
                if((dirtyFlags & 0x2801L) != 0) {
                    if(likesAvailable) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }


                // Without a widget the text stays null, even when the status holds a like count.
                if (socialWidget != null) {
                    // read socialWidget.updateLikeText(socialStatus.likeCount)
                    likeCountText = socialWidget.updateLikeText(likeCount);
                }


                // read likesAvailable ? View.VISIBLE : View.GONE
                likesAvailableAndroidVisibilityVisible = ((likesAvailable) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x2040L) != 0) {

            // Guards the content description call by build SDK level; on any level from 4 up the
            // description is applied.
            if (getBuildSdkInt() >= 4) {
                this.commentButton.setContentDescription(commentButtonContentDescription);
            }
        }
        // Both buttons depend only on the widget bit. Their listeners are null when no widget is
        // set.
        if ((dirtyFlags & 0x2004L) != 0) {

            this.commentButton.setOnClickListener(((View.OnClickListener) mSocialWidgetCommentsListActionAndroidViewViewOnClickListener));
            this.likeButton.setOnClickListener(((View.OnClickListener) mSocialWidgetLikeActionAndroidViewViewOnClickListener));
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            TextViewBindingAdapter.setText(this.commentCountLabel, commentCountText);
            this.commentCountLabel.setVisibility(commentsAvailableAndroidVisibilityVisible);
        }
        if ((dirtyFlags & 0x2002L) != 0) {

            this.commentCountLabel.setTextColor(textColor);
            this.likeCountLabel.setTextColor(textColor);
        }
        if ((dirtyFlags & 0x2084L) != 0) {

            // Sets the comments-list listener on the count label and makes the label clickable
            // only when isAbleToSeeComments is true.
            ViewBindingAdapter.setOnClick(this.commentCountLabel, mSocialWidgetCommentsListActionAndroidViewViewOnClickListener, isAbleToSeeComments);
        }
        if ((dirtyFlags & 0x2100L) != 0) {

            this.commentsLayout.setVisibility(commentsLayoutAndroidVisibilityVisible);
        }
        if ((dirtyFlags & 0x2200L) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.likeButton.setContentDescription(likeButtonContentDescription);
            }
        }
        if ((dirtyFlags & 0x2401L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.likeButton, likeButtonDrawable);
        }
        if ((dirtyFlags & 0x2805L) != 0) {

            TextViewBindingAdapter.setText(this.likeCountLabel, likeCountText);
        }
        if ((dirtyFlags & 0x2801L) != 0) {

            this.likeCountLabel.setVisibility(likesAvailableAndroidVisibilityVisible);
        }
        if ((dirtyFlags & 0x2024L) != 0) {

            // Same for the like count label: the who-likes listener is attached, and clickability
            // follows isAbleToSeeWhoLikes.
            ViewBindingAdapter.setOnClick(this.likeCountLabel, mSocialWidgetWhoLikesActionAndroidViewViewOnClickListener, isAbleToSeeWhoLikes);
        }
        if ((dirtyFlags & 0x2008L) != 0) {

            this.likesLayout.setVisibility(likesLayoutAndroidVisibilityVisible);
        }
        if ((dirtyFlags & 0x2010L) != 0) {

            // Wraps the color int in a drawable so the container's background can be set from a
            // plain color.
            ViewBindingAdapter.setBackground(this.photoSocialActions, Converters.convertColorToDrawable(backgroundColor));
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        /**
         * Holds the widget the click is forwarded to. A stub only reaches a view after setValue
         * got a non-null widget, so onClick never sees null here.
         */
        private QMSocialWidget value;
        public OnClickListenerImpl setValue(QMSocialWidget value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Passes the clicked view on to the widget's who-likes handler.
            value.whoLikesAction(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private QMSocialWidget value;
        /**
         * Same contract as the first stub: returns null for a null widget so no listener is
         * attached.
         */
        public OnClickListenerImpl1 setValue(QMSocialWidget value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards a like-button click to the widget.
            value.likeAction(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements View.OnClickListener{
        private QMSocialWidget value;
        public OnClickListenerImpl2 setValue(QMSocialWidget value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards a click on the comment button or the comment count label to the widget's
            // comments-list handler.
            value.commentsListAction(arg0); 
        }
    }
}
