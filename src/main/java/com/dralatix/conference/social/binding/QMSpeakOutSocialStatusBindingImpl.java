/*
 * Keeps the views of a speak-out row in step with five bound values and sends its six clicks to
 * the speak-out widget. The five values are flag visibility, speaker visibility, a speakouts
 * component, that widget and an observable social status. Each setter stores its value, ORs a bit
 * into mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits and
 * updates only the views whose masks match. The social status is also observed in slot 0, so its
 * own property changes reach onFieldChange and set narrower bits. Like and comment controls show
 * only when the component's social component enables them, and their count labels only when that
 * count is also above zero.
 */
package com.dralatix.conference.social.binding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutWidget;

public class QMSpeakOutSocialStatusBindingImpl extends QMSpeakOutSocialStatusBinding implements com.dralatix.conference13.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * The views that only have ids take slots 8 to 19 of the bindings array, after the views that
     * carry layout tags in slots 0 to 7.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.multiTextLayout, 8);
        sViewsWithIds.put(R.id.textViewsLayout, 9);
        sViewsWithIds.put(R.id.multiTextRow1, 10);
        sViewsWithIds.put(R.id.leftImage, 11);
        sViewsWithIds.put(R.id.multiTextRow2, 12);
        sViewsWithIds.put(R.id.multiTextRow3, 13);
        sViewsWithIds.put(R.id.multiTextRow4, 14);
        sViewsWithIds.put(R.id.rowRightAction, 15);
        sViewsWithIds.put(R.id.rightBadge, 16);
        sViewsWithIds.put(R.id.topRightImage, 17);
        sViewsWithIds.put(R.id.multiTextRow5, 18);
        sViewsWithIds.put(R.id.socialActions, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Each callback carries a source id that _internalCallbackOnClick switches on: 1 overflow
     * menu, 2 like button, 3 like label, 4 comment button, 5 comment label, 6 flag button.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // dirty flag bits of the bound variables and derived expressions
    private long mDirtyFlags = -1L;

    public QMSpeakOutSocialStatusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the root's views into a 20-slot array, with the tagged views first and the ids from
        // sViewsWithIds after, then hands the array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private QMSpeakOutSocialStatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots, and only slot 0, the social status, is used.
        // The casts require the layout to hold those view types at those slots, or a
        // ClassCastException results.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.commentButton.setTag(null);
        this.commentLabel.setTag(null);
        this.flagButton.setTag(null);
        this.likeButton.setTag(null);
        this.likeLabel.setTag(null);
        // Slot 1 has no public field in the base class, and this private LinearLayout only ever
        // takes speakerVisibility.
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.rightOverflowMenu.setTag(null);
        this.widgetBackground.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 1);
        mCallback6 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 6);
        mCallback5 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 5);
        mCallback4 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 4);
        mCallback3 = new com.dralatix.conference13.generated.callback.OnClickListener(this, 3);
        // Schedules the first full bind, so the views get their initial state and listeners before
        // any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is the full-refresh bit, and every mask in executeBindings includes it.
                // Assigning it therefore loses no pending work, since every view is rewritten,
                // including the flag and overflow listeners that only 0x100 installs.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit from a setter, an observed change or invalidateAll still waits
            // for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false, so the caller can tell the variable is not in this layout. Ids
        // 9 and 2 unbox an Integer, so a null there throws NullPointerException, and a wrong type
        // throws ClassCastException.
        boolean variableSet = true;
        if (9 == variableId) {
            setFlagVisibility((Integer) variable);
        }
        else if (2 == variableId) {
            setSpeakerVisibility((Integer) variable);
        }
        else if (37 == variableId) {
            setSpeakOutComponent((com.dralatix.conference.speakouts.QMSpeakoutsComponent) variable);
        }
        else if (17 == variableId) {
            setSpeakOutWidget((com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutWidget) variable);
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
    public void setFlagVisibility(int FlagVisibility) {
        // The inputs set these bits: 0x1 socialStatus, 0x2 flagVisibility, 0x4 speakerVisibility,
        // 0x8 speakOutComponent and 0x10 speakOutWidget. Observers of this binding are told of the
        // change before the rebind runs.
        this.mFlagVisibility = FlagVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setSpeakerVisibility(int SpeakerVisibility) {
        this.mSpeakerVisibility = SpeakerVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setSpeakOutComponent(@Nullable com.dralatix.conference.speakouts.QMSpeakoutsComponent SpeakOutComponent) {
        this.mSpeakOutComponent = SpeakOutComponent;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Override
    public void setSpeakOutWidget(@Nullable com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakOutWidget SpeakOutWidget) {
        // Bit 0x10 appears in no mask of executeBindings, so a new widget changes no view. It is
        // only read when a click arrives.
        this.mSpeakOutWidget = SpeakOutWidget;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setSocialStatus(@Nullable com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus) {
        // Moves the slot 0 observer from any old status to this one, so later property changes on
        // it call onFieldChange. Passing null just drops the observation.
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
        // Only slot 0 is observed, and any other slot returns false, which means no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeSocialStatus((com.dralatix.conference.social.model.QMSocialStatusObject) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSocialStatus(com.dralatix.conference.social.model.QMSocialStatusObject SocialStatus, int fieldId) {
        // Field id 0 means the whole status changed and sets the same bit as a new status. Ids 32,
        // 4 and 19 set narrower bits: 0x20 feeds only the like icon mask 0x121, 0x40 the like
        // count and label masks, and 0x80 the comment count and label masks. Returning true
        // requests a rebind, while unlisted ids return false and change nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits under the lock. A setter racing with this pass then leaves its
        // bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads every variable once, so the whole pass works on one snapshot even if a setter runs
        // meanwhile.
        int flagVisibility = mFlagVisibility;
        int speakerVisibility = mSpeakerVisibility;
        QMSpeakoutsComponent speakOutComponent = mSpeakOutComponent;
        QMSpeakOutWidget speakOutWidget = mSpeakOutWidget;
        QMSocialStatusObject socialStatus = mSocialStatus;
        boolean speakOutLikesEnabled = false;
        boolean speakOutCommentsEnabled = false;
        int likeButtonVisibility = 0;
        int commentButtonVisibility = 0;

        // 0x1c9 covers a full refresh, a new component, a new status and the two count fields. The
        // enabled flags are re-read when counts change too, because label visibility needs both
        // the flag and the count.
        if ((dirtyFlags & 0x1c9L) != 0) {
            QMSocialComponent socialComponent = null;
            // A null component leaves socialComponent null, so both features read as disabled.
            if (speakOutComponent != null) {
                // read speakOutComponent.getSocialComponent()
                socialComponent = speakOutComponent.getSocialComponent();
            }

            if ((dirtyFlags & 0x149L) != 0) {
                if (socialComponent != null) {
                    // read socialComponent.isSpeakOutLikesEnabled()
                    speakOutLikesEnabled = socialComponent.isSpeakOutLikesEnabled();
                }
                // Bits from 0x200 upward only record which branch each condition took in this
                // pass. Here 0x10000 is what later lets the like count be compared with zero.
                if(speakOutLikesEnabled)
                {
                        dirtyFlags |= 0x10000L;
                }
                else
                {
                        dirtyFlags |= 0x8000L;
                }
                // Button visibility depends only on the component, so it is worked out on a full
                // refresh or a new component (0x108), not on count changes.
                if ((dirtyFlags & 0x108L) != 0) {
                    if(speakOutLikesEnabled)
                    {
                            dirtyFlags |= 0x400000L;
                    }
                    else
                    {
                            dirtyFlags |= 0x200000L;
                    }
                    // INVISIBLE rather than GONE keeps the button's space in the row when likes
                    // are disabled.
                    likeButtonVisibility = speakOutLikesEnabled ? View.VISIBLE : View.INVISIBLE;
                }
            }

            if ((dirtyFlags & 0x189L) != 0) {
                if (socialComponent != null) {
                    // read socialComponent.isSpeakOutCommentsEnabled()
                    speakOutCommentsEnabled = socialComponent.isSpeakOutCommentsEnabled();
                }
                if ((dirtyFlags & 0x108L) != 0) {
                    if(speakOutCommentsEnabled)
                    {
                            dirtyFlags |= 0x4000L;
                    }
                    else
                    {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // 0x40000 marks comments as enabled, which later lets the comment count be tested.
                if(speakOutCommentsEnabled)
                {
                        dirtyFlags |= 0x40000L;
                }
                else
                {
                        dirtyFlags |= 0x20000L;
                }
                if ((dirtyFlags & 0x108L) != 0) {
                    commentButtonVisibility = speakOutCommentsEnabled ? View.VISIBLE : View.INVISIBLE;
                }
            }
        }
        // batch finished

        Drawable likeButtonDrawable = null;
        int socialStatusCommentCount = 0;
        String commentCountText = null;
        int socialStatusLikeCount = 0;
        String likeCountText = null;

        // 0x1e1 is a full refresh, a new status or any of the three observed status fields. Within
        // it, a single field bit recomputes only its own value below.
        if ((dirtyFlags & 0x1e1L) != 0) {

            if ((dirtyFlags & 0x121L) != 0) {
                boolean likeStatus = false;
                // A null status counts as not liked, so the plain icon is shown.
                if (socialStatus != null) {
                    // read socialStatus.getLikeStatus()
                    likeStatus = socialStatus.getLikeStatus();
                }
                if(likeStatus)
                {
                        dirtyFlags |= 0x400L;
                }
                else
                {
                        dirtyFlags |= 0x200L;
                }
                // For example, likeStatus true picks icon_like_selected and false picks icon_like.
                // Both drawables are loaded through likeButton's resources.
                likeButtonDrawable = likeStatus ? getDrawableFromResource(likeButton, R.drawable.icon_like_selected) : getDrawableFromResource(likeButton, R.drawable.icon_like);
            }

            if ((dirtyFlags & 0x181L) != 0) {
                // With a null status the text stays null and the count stays 0, so the label is
                // written empty.
                if (socialStatus != null) {
                    // read socialStatus.getCommentCount()
                    socialStatusCommentCount = socialStatus.getCommentCount();
                    commentCountText = socialStatus.getScaledCountInString(socialStatusCommentCount);
                }
            }

            if ((dirtyFlags & 0x141L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.getLikeCount()
                    socialStatusLikeCount = socialStatus.getLikeCount();
                    likeCountText = socialStatus.getScaledCountInString(socialStatusLikeCount);
                }
            }
        }
        // batch finished

        boolean likeLabelEnabled = false;
        boolean commentLabelEnabled = false;

        // This only runs for a feature found enabled in this pass. With a null status it falls
        // back to the local count, which is still 0, so the test is false.
        if ((dirtyFlags & 0x50000L) != 0) {
            if ((dirtyFlags & 0x40000L) != 0) {
                // read socialStatus.getCommentCount() > 0
                commentLabelEnabled = ((socialStatus != null) ? socialStatus.getCommentCount() : socialStatusCommentCount) > 0;
            }
            if ((dirtyFlags & 0x10000L) != 0) {
                // read socialStatus.getLikeCount() > 0
                likeLabelEnabled = ((socialStatus != null) ? socialStatus.getLikeCount() : socialStatusLikeCount) > 0;
            }
        }
        // batch finished

        int likeLabelVisibility = 0;
        // The like label needs likes enabled and a count above zero. For example, likes enabled
        // with 3 likes gives a visible, clickable label, while 0 likes or likes disabled gives
        // INVISIBLE and not clickable.
        if ((dirtyFlags & 0x149L) != 0) {
            if (!speakOutLikesEnabled) {
                likeLabelEnabled = false;
            }
            if(likeLabelEnabled)
            {
                    dirtyFlags |= 0x100000L;
            }
            else
            {
                    dirtyFlags |= 0x80000L;
            }
            likeLabelVisibility = likeLabelEnabled ? View.VISIBLE : View.INVISIBLE;
        }
        else {
            // Outside this mask the value goes unused, since the like label's visibility and click
            // state are only written under 0x149.
            likeLabelEnabled = false;
        }

        int commentLabelVisibility = 0;
        // Comments follow the same rule: with comments enabled and 2 comments the label shows and
        // takes taps, and with 0 comments it is INVISIBLE.
        if ((dirtyFlags & 0x189L) != 0) {
            if (!speakOutCommentsEnabled) {
                commentLabelEnabled = false;
            }
            if(commentLabelEnabled)
            {
                    dirtyFlags |= 0x1000L;
            }
            else
            {
                    dirtyFlags |= 0x800L;
            }
            commentLabelVisibility = commentLabelEnabled ? View.VISIBLE : View.INVISIBLE;
        }
        else {
            commentLabelEnabled = false;
        }
        // batch finished

        if ((dirtyFlags & 0x108L) != 0) {
            // setOnClick attaches the listener and then sets clickable from the flag. A disabled
            // button therefore keeps its listener but stops taking taps.
            this.commentButton.setVisibility(commentButtonVisibility);
            ViewBindingAdapter.setOnClick(this.commentButton, mCallback4, speakOutCommentsEnabled);
            this.likeButton.setVisibility(likeButtonVisibility);
            ViewBindingAdapter.setOnClick(this.likeButton, mCallback2, speakOutLikesEnabled);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // The count text is written on any status or comment-count change, even while the
            // label is hidden.
            TextViewBindingAdapter.setText(this.commentLabel, commentCountText);
        }
        if ((dirtyFlags & 0x189L) != 0) {
            this.commentLabel.setVisibility(commentLabelVisibility);
            ViewBindingAdapter.setOnClick(this.commentLabel, mCallback5, commentLabelEnabled);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // These two listeners depend on no variable, so they are installed only on a full
            // refresh. Their handlers read the widget at click time.
            this.flagButton.setOnClickListener(mCallback6);
            this.rightOverflowMenu.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            // flagVisibility and speakerVisibility are applied as given, so callers should pass
            // View.VISIBLE, INVISIBLE or GONE.
            this.flagButton.setVisibility(flagVisibility);
        }
        if ((dirtyFlags & 0x121L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.likeButton, likeButtonDrawable);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            TextViewBindingAdapter.setText(this.likeLabel, likeCountText);
        }
        if ((dirtyFlags & 0x149L) != 0) {
            this.likeLabel.setVisibility(likeLabelVisibility);
            ViewBindingAdapter.setOnClick(this.likeLabel, mCallback3, likeLabelEnabled);
        }
        if ((dirtyFlags & 0x104L) != 0) {
            this.mboundView1.setVisibility(speakerVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // With no widget set the click does nothing. Cases 2 to 5 hand over the current status,
        // which may be null. Case 1 passes the widget itself and the tapped view, and case 6
        // passes nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                QMSpeakOutWidget speakOutWidget = mSpeakOutWidget;
                if (speakOutWidget != null) {
                    speakOutWidget.onClickRightOverflowMenu(speakOutWidget, callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                QMSocialStatusObject socialStatus = mSocialStatus;
                QMSpeakOutWidget speakOutWidget = mSpeakOutWidget;
                if (speakOutWidget != null) {
                    speakOutWidget.onClickLikeButton(socialStatus);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                QMSocialStatusObject socialStatus = mSocialStatus;
                QMSpeakOutWidget speakOutWidget = mSpeakOutWidget;
                if (speakOutWidget != null) {
                    speakOutWidget.onClickLikeLabel(socialStatus);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                QMSocialStatusObject socialStatus = mSocialStatus;
                QMSpeakOutWidget speakOutWidget = mSpeakOutWidget;
                if (speakOutWidget != null) {
                    speakOutWidget.onClickCommentButton(socialStatus);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                QMSocialStatusObject socialStatus = mSocialStatus;
                QMSpeakOutWidget speakOutWidget = mSpeakOutWidget;
                if (speakOutWidget != null) {
                    speakOutWidget.onClickCommentLabel(socialStatus);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                QMSpeakOutWidget speakOutWidget = mSpeakOutWidget;
                if (speakOutWidget != null) {
                    speakOutWidget.onClickFlagButton();
                }
                break;
            }
            // Source ids outside 1 to 6 are ignored.
            default:
                break;
        }
    }
}
