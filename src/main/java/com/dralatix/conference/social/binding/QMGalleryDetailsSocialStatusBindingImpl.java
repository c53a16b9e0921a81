/*
 * Binds one gallery photo's social state onto a details layout: like, comment and flag buttons,
 * like and comment count labels, and clicks forwarded to a GalleryDetailsFragment. Each setter
 * stores its object, ORs a bit into mDirtyFlags and requests a rebind. The observable contentFlag
 * and socialStatus are also registered, so their property changes set bits through onFieldChange.
 * executeBindings takes and clears the bits under a lock and touches only the views whose masks
 * overlap them. invalidateAll sets 0x200, a bit contained in every mask, so the pass after
 * construction writes every view.
 */
package com.dralatix.conference.social.binding;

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

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.view.details.GalleryDetailsFragment;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMContentFlagObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

import uk.co.senab.photoview.PhotoView;

/**
 * Shared state is mDirtyFlags, guarded by synchronized(this) in every writer and in the reader.
 * The inherited m* fields hold the bound objects.
 */
public class QMGalleryDetailsSocialStatusBindingImpl extends QMGalleryDetailsSocialStatusBinding  {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array; slots 6 to 11 are found by id, and the slots
     * below 6 are filled without an id entry here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no included layouts, mapBindings has no nested binding to resolve.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slot numbers must match the indices the private constructor reads, so bindings[6] is
        // cast to LinearLayout for card_owner.
        sViewsWithIds.put(R.id.card_owner, 6);
        sViewsWithIds.put(R.id.attendee_photo, 7);
        sViewsWithIds.put(R.id.attendee_name, 8);
        sViewsWithIds.put(R.id.picture, 9);
        sViewsWithIds.put(R.id.photoCaptionTextView, 10);
        sViewsWithIds.put(R.id.socialActions, 11);
    }
    // listeners
    private OnClickListenerImpl mGalleryDetailsFragmentOnClickFlagButtonAndroidViewViewOnClickListener;
    /**
     * Cached click listeners, one per fragment handler; executeBindings creates each one on first
     * use and afterwards only swaps the fragment it calls.
     */
    private OnClickListenerImpl1 mGalleryDetailsFragmentOnClickCommentLabelAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mGalleryDetailsFragmentOnClickCommentButtonAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mGalleryDetailsFragmentOnClickLikeButtonAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mGalleryDetailsFragmentOnClickLikeLabelAndroidViewViewOnClickListener;
    /**
     * Bit set of pending work. 0x1 to 0x10 mark setter calls, 0x20 to 0x100 mark observed field
     * changes, and 0x200 means rebind everything. Starting at -1 keeps hasPendingBindings true
     * until the first pass runs.
     */
    private long mDirtyFlags = -1L;

    /**
     * 12 is the size of the bindings array, one slot for each view from index 0 to 11.
     */
    public QMGalleryDetailsSocialStatusBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the array before the private constructor runs, so the casts there see
        // views that already exist.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private QMGalleryDetailsSocialStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observable registrations this binding uses, matching local field
        // ids 0 and 1 in setContentFlag and setSocialStatus. The cast order must follow the
        // parameter order of the parent constructor.
        super(bindingComponent, root, 2,
            (TextView) bindings[8]
            , (ImageView) bindings[7]
            , (LinearLayout) bindings[6]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[10]
            , (RelativeLayout) bindings[0]
            , (PhotoView) bindings[9]
            , (RelativeLayout) bindings[11]
            );
        // The tags are cleared after the views are located, so later code never sees the lookup
        // tags on these views.
        this.commentButton.setTag(null);
        this.commentLabel.setTag(null);
        this.flagButton.setTag(null);
        this.likeButton.setTag(null);
        this.likeLabel.setTag(null);
        this.photoLayout.setTag(null);
        // Attaches this binding to the root view so it can be retrieved from the view later.
        setRootTag(root);
        // Schedules a full first pass; no view shows data until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment instead of OR is enough: 0x200 lies in every mask tested in
                // executeBindings, so any other bits it drops would be redone anyway.
                mDirtyFlags = 0x200L;
        }
        // Only schedules the work; the views change later, when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including branch bits, but those exist only on the local copy in
            // executeBindings, never in this field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a generic variable id to its typed setter. An object of the wrong type for a known id
     * fails on the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 8 is the gallery component; ids 3, 22, 5 and 16 follow below.
        if (8 == variableId) {
            setGalleryComponent((QMGalleryComponent) variable);
        }
        else if (3 == variableId) {
            setStyleSheet((QMStyleSheet) variable);
        }
        else if (22 == variableId) {
            setContentFlag((QMContentFlagObject) variable);
        }
        else if (5 == variableId) {
            setGalleryDetailsFragment((GalleryDetailsFragment) variable);
        }
        else if (16 == variableId) {
            setSocialStatus((QMSocialStatusObject) variable);
        }
        else {
            // Returning false tells the caller that this layout has no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGalleryComponent(@Nullable QMGalleryComponent GalleryComponent) {
        // The component decides whether likes and comments are enabled, so bit 0x4 feeds the
        // button visibility and clickability masks 0x204, 0x214 and 0x296.
        this.mGalleryComponent = GalleryComponent;
        synchronized(this) {
            // Setting the bit before requestRebind ensures the scheduled pass sees it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setStyleSheet(@Nullable QMStyleSheet StyleSheet) {
        // Stores the sheet without setting a dirty bit or requesting a rebind, and executeBindings
        // never reads it, so calling this changes no view.
        this.mStyleSheet = StyleSheet;
    }
    @Override
    public void setContentFlag(@Nullable QMContentFlagObject ContentFlag) {
        // Registration slot 0 moves observation from any previous flag object to this one, so
        // later changes arrive at onFieldChange with localFieldId 0.
        updateRegistration(0, ContentFlag);
        this.mContentFlag = ContentFlag;
        synchronized(this) {
            // Bit 0x1 appears only in mask 0x221, which rereads flagStatus and swaps the flag
            // drawable.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setGalleryDetailsFragment(@Nullable GalleryDetailsFragment GalleryDetailsFragment) {
        // The fragment is the click target of all five listeners, and bit 0x10 is in every
        // listener mask.
        this.mGalleryDetailsFragment = GalleryDetailsFragment;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setSocialStatus(@Nullable QMSocialStatusObject SocialStatus) {
        // Slot 1 observes the social status; its changes arrive with localFieldId 1.
        updateRegistration(1, SocialStatus);
        this.mSocialStatus = SocialStatus;
        synchronized(this) {
            // Bit 0x2 appears in every socialStatus mask, so a new object refreshes the like icon,
            // both counts and both label visibilities.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContentFlag((QMContentFlagObject) object, fieldId);
            case 1 :
                return onChangeSocialStatus((QMSocialStatusObject) object, fieldId);
        }
        // A slot other than 0 or 1 is not registered here, so nothing is rebound.
        return false;
    }
    /**
     * Field id 0 marks a change of the whole object and sets the same bit as the setter. Field 21
     * sets 0x20, which only mask 0x221 reads, so only the flag drawable updates.
     */
    private boolean onChangeContentFlag(QMContentFlagObject ContentFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // Other property ids of the flag object affect no view, so no rebind is asked for.
        return false;
    }
    /**
     * Each property id sets its own bit so that executeBindings redoes only the matching work. 32
     * sets 0x40 for the like icon (mask 0x242), 4 sets 0x80 for the like count (0x282), and 19
     * sets 0x100 for the comment count (0x302). Id 0 sets 0x2 and redoes all of them.
     */
    private boolean onChangeSocialStatus(QMSocialStatusObject SocialStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs the pending updates. It reads each bound object once, derives values only for the dirty
     * masks, then writes only the views whose masks match. Bits from 0x400 upward are ORed into
     * the local copy to record which branch was taken, and some are tested later in the same pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared in one locked step, so a change arriving during the pass
        // sets a fresh bit and is handled by the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep one pass consistent even if a setter replaces a field while views are
        // being written.
        QMGalleryComponent galleryComponent = mGalleryComponent;
        QMContentFlagObject contentFlag = mContentFlag;
        boolean contentFlagFlagStatus = false;
        GalleryDetailsFragment galleryDetailsFragment = mGalleryDetailsFragment;
        boolean galleryComponentSocialComponentIsPhotoCommentsEnabled = false;
        QMSocialStatusObject socialStatus = mSocialStatus;
        Drawable contentFlagFlagStatusDrawableIconFlagSelectedFlagButtonAndroidDrawableIconFlagFlagButton = null;
        String socialStatusCommentCountInStringSocialStatusCommentCount = null;
        int socialStatusLikeCount = 0;
        boolean galleryComponentSocialComponentIsPhotoLikesEnabled = false;
        int likeButtonVisibility = 0;
        QMSocialComponent galleryComponentSocialComponent = null;
        int commentButtonVisibility = 0;
        Drawable socialStatusLikeStatusDrawableIconLikeSelectedLikeButtonAndroidDrawableIconLikeLikeButton = null;
        String socialStatusLikeCountInStringSocialStatusLikeCount = null;
        View.OnClickListener galleryDetailsFragmentOnClickCommentLabelAndroidViewView = null;
        boolean commentLabelShown = false;
        View.OnClickListener galleryDetailsFragmentOnClickFlagButtonAndroidViewView = null;
        View.OnClickListener galleryDetailsFragmentOnClickCommentButtonAndroidViewView = null;
        int likeLabelVisibility = 0;
        View.OnClickListener galleryDetailsFragmentOnClickLikeButtonAndroidViewView = null;
        int socialStatusCommentCount = 0;
        View.OnClickListener galleryDetailsFragmentOnClickLikeLabelAndroidViewView = null;
        boolean likeLabelShown = false;
        boolean socialStatusLikeStatus = false;
        int commentLabelVisibility = 0;

        // 0x396 is the union of the component, fragment and social status masks (0x200, 0x100,
        // 0x80, 0x10, 0x4, 0x2). A flag-only change such as 0x20 skips this whole block.
        if ((dirtyFlags & 0x396L) != 0) {


                // read galleryComponent.socialComponent
                galleryComponentSocialComponent = (galleryComponent) != null ? galleryComponent.getSocialComponent() : null;

            // 0x296 covers every output that needs the likes-enabled value: like button
            // visibility, like button click, and like label visibility and click.
            if ((dirtyFlags & 0x296L) != 0) {

                // read galleryComponent.socialComponent.isPhotoLikesEnabled()
                galleryComponentSocialComponentIsPhotoLikesEnabled = (galleryComponentSocialComponent) != null ? galleryComponentSocialComponent.isPhotoLikesEnabled() : false;
                // Bit 0x800000 lets the like-count check below run only when likes are enabled.
                if (galleryComponentSocialComponentIsPhotoLikesEnabled) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
                // Button visibility depends only on the component and full invalidation, never on
                // the fragment or the counts.
                if ((dirtyFlags & 0x204L) != 0) {
                    if (galleryComponentSocialComponentIsPhotoLikesEnabled) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                    // read galleryComponent.socialComponent.isPhotoLikesEnabled() ? View.VISIBLE : View.INVISIBLE
                    likeButtonVisibility = ((galleryComponentSocialComponentIsPhotoLikesEnabled) ? (View.VISIBLE) : (View.INVISIBLE));
                }
            }
            // 0x316 is like 0x296 but with the comment count bit 0x100 in place of the like count
            // bit 0x80, since the comment label's visibility depends on comment counts.
            if ((dirtyFlags & 0x316L) != 0) {

                // read galleryComponent.socialComponent.isPhotoCommentsEnabled()
                galleryComponentSocialComponentIsPhotoCommentsEnabled = (galleryComponentSocialComponent) != null ? galleryComponentSocialComponent.isPhotoCommentsEnabled() : false;
                // Bit 0x2000 gates the comment-count check below, in the same way that 0x800000
                // gates the like-count check.
                if (galleryComponentSocialComponentIsPhotoCommentsEnabled) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
                if ((dirtyFlags & 0x204L) != 0) {
                    if (galleryComponentSocialComponentIsPhotoCommentsEnabled) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                    // read galleryComponent.socialComponent.isPhotoCommentsEnabled() ? View.VISIBLE : View.INVISIBLE
                    commentButtonVisibility = ((galleryComponentSocialComponentIsPhotoCommentsEnabled) ? (View.VISIBLE) : (View.INVISIBLE));
                }
            }
            // With a null fragment the listener stays null, so the flag button is left without a
            // click listener.
            if ((dirtyFlags & 0x210L) != 0 && galleryDetailsFragment != null) {

                // read galleryDetailsFragment::onClickFlagButton
                galleryDetailsFragmentOnClickFlagButtonAndroidViewView = (((mGalleryDetailsFragmentOnClickFlagButtonAndroidViewViewOnClickListener == null) ? (mGalleryDetailsFragmentOnClickFlagButtonAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mGalleryDetailsFragmentOnClickFlagButtonAndroidViewViewOnClickListener).setValue(galleryDetailsFragment));
            }
            // The comment label listener is rebuilt under the wider mask 0x316 because it is
            // applied together with commentLabelShown, which changes with the comment count.
            if ((dirtyFlags & 0x316L) != 0 && galleryDetailsFragment != null) {

                // read galleryDetailsFragment::onClickCommentLabel
                galleryDetailsFragmentOnClickCommentLabelAndroidViewView = (((mGalleryDetailsFragmentOnClickCommentLabelAndroidViewViewOnClickListener == null) ? (mGalleryDetailsFragmentOnClickCommentLabelAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mGalleryDetailsFragmentOnClickCommentLabelAndroidViewViewOnClickListener).setValue(galleryDetailsFragment));
            }
            // Both button listeners are applied together with the enabled flags, so their mask
            // also includes the component bit 0x4.
            if ((dirtyFlags & 0x214L) != 0 && galleryDetailsFragment != null) {

                // read galleryDetailsFragment::onClickLikeButton
                galleryDetailsFragmentOnClickLikeButtonAndroidViewView = (((mGalleryDetailsFragmentOnClickLikeButtonAndroidViewViewOnClickListener == null) ? (mGalleryDetailsFragmentOnClickLikeButtonAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mGalleryDetailsFragmentOnClickLikeButtonAndroidViewViewOnClickListener).setValue(galleryDetailsFragment));

                // read galleryDetailsFragment::onClickCommentButton
                galleryDetailsFragmentOnClickCommentButtonAndroidViewView = (((mGalleryDetailsFragmentOnClickCommentButtonAndroidViewViewOnClickListener == null) ? (mGalleryDetailsFragmentOnClickCommentButtonAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mGalleryDetailsFragmentOnClickCommentButtonAndroidViewViewOnClickListener).setValue(galleryDetailsFragment));
            }
            // Uses the like-label mask 0x296 for the same reason the comment label uses 0x316.
            if ((dirtyFlags & 0x296L) != 0 && galleryDetailsFragment != null) {

                // read galleryDetailsFragment::onClickLikeLabel
                galleryDetailsFragmentOnClickLikeLabelAndroidViewView = (((mGalleryDetailsFragmentOnClickLikeLabelAndroidViewViewOnClickListener == null) ? (mGalleryDetailsFragmentOnClickLikeLabelAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mGalleryDetailsFragmentOnClickLikeLabelAndroidViewViewOnClickListener).setValue(galleryDetailsFragment));
            }
        }
        // 0x221 covers a new flag object (0x1), a change of its property 21 (0x20) and full
        // invalidation (0x200).
        if ((dirtyFlags & 0x221L) != 0) {


                // read contentFlag.flagStatus
                contentFlagFlagStatus = (contentFlag) != null ? contentFlag.getFlagStatus() : false;
                // A null contentFlag counts as not flagged, so the plain icon_flag drawable is
                // shown.
                if(contentFlagFlagStatus) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }


                // read contentFlag.flagStatus ? @drawable/icon_flag_selected : @drawable/icon_flag
                contentFlagFlagStatusDrawableIconFlagSelectedFlagButtonAndroidDrawableIconFlagFlagButton = (contentFlagFlagStatus) ? (getDrawableFromResource(flagButton, R.drawable.icon_flag_selected)) : (getDrawableFromResource(flagButton, R.drawable.icon_flag));
        }
        // 0x3c2 is the union of the four social status masks below; each rereads only the part it
        // needs.
        if ((dirtyFlags & 0x3c2L) != 0) {

            // A null socialStatus shows the unselected icon_like drawable.
            if ((dirtyFlags & 0x242L) != 0) {

                // read socialStatus.likeStatus
                socialStatusLikeStatus = (socialStatus) != null ? socialStatus.getLikeStatus() : false;
                if(socialStatusLikeStatus) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }


                // read socialStatus.likeStatus ? @drawable/icon_like_selected : @drawable/icon_like
                socialStatusLikeStatusDrawableIconLikeSelectedLikeButtonAndroidDrawableIconLikeLikeButton = (socialStatusLikeStatus) ? (getDrawableFromResource(likeButton, R.drawable.icon_like_selected)) : (getDrawableFromResource(likeButton, R.drawable.icon_like));
            }
            // A null socialStatus leaves the count at 0 and the label text null.
            if((dirtyFlags & 0x302L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.commentCount
                    socialStatusCommentCount = socialStatus.getCommentCount();
                }


                // read socialStatus.getScaledCountInString(socialStatus.commentCount)
                socialStatusCommentCountInStringSocialStatusCommentCount = (socialStatus) != null ? socialStatus.getScaledCountInString(socialStatusCommentCount) : null;
            }
            // For example, with likeCount 1500 the label shows whatever getScaledCountInString
            // returns for 1500. The formatting is left to the status object.
            if((dirtyFlags & 0x282L) != 0) {
                if (socialStatus != null) {
                    // read socialStatus.likeCount
                    socialStatusLikeCount = socialStatus.getLikeCount();
                }


                // read socialStatus.getScaledCountInString(socialStatus.likeCount)
                socialStatusLikeCountInStringSocialStatusLikeCount = (socialStatus) != null ? socialStatus.getScaledCountInString(socialStatusLikeCount) : null;
            }

        }
        // 0x802000 joins the two enabled branch bits set above, so counts are compared only for
        // features that are enabled; otherwise the shown flags stay false.
        if ((dirtyFlags & 0x802000L) != 0) {
            if ((dirtyFlags & 0x2000L) != 0) {
                // read socialStatus.commentCount > 0
                commentLabelShown = ((socialStatus) != null ? socialStatus.getCommentCount() : socialStatusCommentCount) > (0);
            }
            if ((dirtyFlags & 0x800000L) != 0) {
                // read socialStatus.likeCount > 0
                likeLabelShown = ((socialStatus) != null ? socialStatus.getLikeCount() : socialStatusLikeCount) > (0);
            }
        }
        // A comment label is shown only with comments enabled and at least one comment. For
        // example, enabled with 0 comments gives false, and so does disabled with 5.
        if ((dirtyFlags & 0x316L) != 0) {
            // the comment label needs comments enabled and at least one comment
            if (!galleryComponentSocialComponentIsPhotoCommentsEnabled) {
                commentLabelShown = false;
            }
            // 0x306 leaves out the fragment bit, so swapping the fragment leaves the visibility
            // alone.
            if ((dirtyFlags & 0x306L) != 0) {
                if (commentLabelShown) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                commentLabelVisibility = (commentLabelShown) ? (View.VISIBLE) : (View.INVISIBLE);
            }
        }
        else {
            commentLabelShown = false;
        }
        // Same rule for likes: enabled and a like count above 0.
        if ((dirtyFlags & 0x296L) != 0) {
            // the like label needs likes enabled and at least one like
            if (!galleryComponentSocialComponentIsPhotoLikesEnabled) {
                likeLabelShown = false;
            }
            if ((dirtyFlags & 0x286L) != 0) {
                if (likeLabelShown) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
                likeLabelVisibility = (likeLabelShown) ? (View.VISIBLE) : (View.INVISIBLE);
            }
        }
        else {
            likeLabelShown = false;
        }
            // The code below writes the views, each under the same mask that produced its value
            // above, so no view gets a value this pass did not compute.
            if ((dirtyFlags & 0x204L) != 0) {

                // Hidden buttons stay INVISIBLE, so the layout does not shift when a feature is
                // turned off.
                this.commentButton.setVisibility(commentButtonVisibility);
                this.likeButton.setVisibility(likeButtonVisibility);
            }
            if ((dirtyFlags & 0x214L) != 0) {

                // The third argument sets clickability, so a disabled feature leaves its button
                // unclickable even when a listener exists.
                ViewBindingAdapter.setOnClick(this.commentButton, galleryDetailsFragmentOnClickCommentButtonAndroidViewView, galleryComponentSocialComponentIsPhotoCommentsEnabled);
                ViewBindingAdapter.setOnClick(this.likeButton, galleryDetailsFragmentOnClickLikeButtonAndroidViewView, galleryComponentSocialComponentIsPhotoLikesEnabled);
            }
            if ((dirtyFlags & 0x302L) != 0) {

                // When the socialStatus is null the text becomes null, which clears the label.
                TextViewBindingAdapter.setText(this.commentLabel, socialStatusCommentCountInStringSocialStatusCommentCount);
            }
            if ((dirtyFlags & 0x306L) != 0) {

                this.commentLabel.setVisibility(commentLabelVisibility);
            }
            if ((dirtyFlags & 0x316L) != 0) {

                // Clickable only while shown, so a hidden label with zero comments does not take
                // taps.
                ViewBindingAdapter.setOnClick(this.commentLabel, galleryDetailsFragmentOnClickCommentLabelAndroidViewView, commentLabelShown);
            }
            if ((dirtyFlags & 0x210L) != 0) {

                // Uses a plain listener without a clickability argument: the flag button is not
                // gated by any enabled setting.
                this.flagButton.setOnClickListener(galleryDetailsFragmentOnClickFlagButtonAndroidViewView);
            }
            if ((dirtyFlags & 0x221L) != 0) {

                // Drawables were resolved against the flag and like buttons above, so the
                // resources come from each view's own context.
                ImageViewBindingAdapter.setImageDrawable(this.flagButton, contentFlagFlagStatusDrawableIconFlagSelectedFlagButtonAndroidDrawableIconFlagFlagButton);
            }
            if ((dirtyFlags & 0x242L) != 0) {

                ImageViewBindingAdapter.setImageDrawable(this.likeButton, socialStatusLikeStatusDrawableIconLikeSelectedLikeButtonAndroidDrawableIconLikeLikeButton);
            }
            if ((dirtyFlags & 0x282L) != 0) {

                TextViewBindingAdapter.setText(this.likeLabel, socialStatusLikeCountInStringSocialStatusLikeCount);
            }
            if ((dirtyFlags & 0x286L) != 0) {

                this.likeLabel.setVisibility(likeLabelVisibility);
            }
            if ((dirtyFlags & 0x296L) != 0) {

                // Last write of the pass. Changes that arrived during the pass set new bits and
                // are handled by the next scheduled pass.
                ViewBindingAdapter.setOnClick(this.likeLabel, galleryDetailsFragmentOnClickLikeLabelAndroidViewView, likeLabelShown);
            }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        /**
         * The fragment whose onClickFlagButton is invoked. It is replaced on each rebind rather
         * than creating a new listener.
         */
        private GalleryDetailsFragment value;
        /**
         * Returns null for a null fragment so the caller passes no listener to the view.
         * executeBindings only calls this with a non-null fragment.
         */
        public OnClickListenerImpl setValue(GalleryDetailsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            // Forwards the clicked view unchanged to the fragment.
            this.value.onClickFlagButton(view); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, for onClickCommentLabel.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private GalleryDetailsFragment value;
        /**
         * Null in gives null out, so the comment label gets no listener.
         */
        public OnClickListenerImpl1 setValue(GalleryDetailsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onClickCommentLabel(view); 
        }
    }
    /**
     * Same pattern, for onClickLikeButton.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener{
        private GalleryDetailsFragment value;
        /**
         * Called together with OnClickListenerImpl3.setValue under mask 0x214, so both buttons
         * always point at the same fragment.
         */
        public OnClickListenerImpl2 setValue(GalleryDetailsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onClickLikeButton(view); 
        }
    }
    /**
     * Same pattern, for onClickCommentButton.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener{
        private GalleryDetailsFragment value;
        public OnClickListenerImpl3 setValue(GalleryDetailsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onClickCommentButton(view); 
        }
    }
    /**
     * Same pattern, for onClickLikeLabel; the label is clickable only while likeLabelShown is
     * true.
     */
    public static class OnClickListenerImpl4 implements View.OnClickListener{
        private GalleryDetailsFragment value;
        /**
         * Reusing this instance across passes means the like label's listener object stays the
         * same, and only the fragment it calls changes.
         */
        public OnClickListenerImpl4 setValue(GalleryDetailsFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onClickLikeLabel(view); 
        }
    }
}
