/*
 * Keeps the gallery thumbnail's social banner in step with three bound values: a social status, a
 * style sheet and a gallery component. Each setter stores its value, ORs a bit into mDirtyFlags
 * and asks for a rebind, and the social status is also observed, so its own property changes set
 * bits through onFieldChange. executeBindings later takes and clears those bits and reads only
 * what the set bits need. It then writes visibilities, the like icon, label colors and count
 * texts. mDirtyFlags is only read or changed while synchronized on this.
 */
package com.dralatix.conference.social.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Bits of mDirtyFlags: 0x1 social status, 0x2 gallery component, 0x4 style sheet, 0x8, 0x10 and
 * 0x20 changes reported by the observed status, 0x40 full refresh. Bits from 0x80 upward are only
 * set on the local copy inside executeBindings, to record which way a condition went.
 */
public class QMGalleryThumbnailSocialStatusBindingImpl extends QMGalleryThumbnailSocialStatusBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without a binding tag are found by id: these entries put the thumbnail at slot 7
        // and the comment icon at slot 8 of the bindings array, matching the casts in the private
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.thumbnail, 7);
        sViewsWithIds.put(R.id.commentsCountImageView, 8);
    }
    /**
     * Slot 0 of the bindings array; kept here because the base class has no handle for the root.
     */
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public QMGalleryThumbnailSocialStatusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 9-slot array, slots 0 to 8, from the inflated view tree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private QMGalleryThumbnailSocialStatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, and slot 0 is the one setSocialStatus and
        // onFieldChange use. Slot order differs from parameter order, so each cast index must
        // match that view's slot.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[7]
            );
        // Tags on the views found by tag are cleared once they are mapped; the thumbnail and
        // comment icon, found by id, are left alone.
        this.commentStatusView.setTag(null);
        this.commentsCountLabel.setTag(null);
        this.likeStatusView.setTag(null);
        this.likesCountImageView.setTag(null);
        this.likesCountLabel.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.socialStatusBanner.setTag(null);
        // Links the root view back to this binding, then invalidateAll forces the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask tested in executeBindings, so a full invalidate
                // reruns every read and every view write; it also replaces the all-ones starting
                // value.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 8, 3 and 16 are the ids each setter passes to notifyPropertyChanged; any other id
        // returns false and changes nothing. A value of the wrong type throws ClassCastException
        // at the cast.
        if (8 == variableId) {
            setGalleryComponent((QMGalleryComponent) variable);
        }
        else if (3 == variableId) {
            setStyleSheet((QMStyleSheet) variable);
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
    public void setGalleryComponent(@Nullable QMGalleryComponent GalleryComponent) {
        this.mGalleryComponent = GalleryComponent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setStyleSheet(@Nullable QMStyleSheet StyleSheet) {
        this.mStyleSheet = StyleSheet;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setSocialStatus(@Nullable QMSocialStatusObject SocialStatus) {
        // Slot 0 stops watching the previous status and starts watching the new one, or none for
        // null, so later property changes on the object reach onFieldChange.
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
        // Field id 0 means the whole object changed, so it sets the same 0x1 bit as
        // setSocialStatus and every status-based binding reruns. The other ids set narrower bits:
        // 19 gives 0x8 (comment label, comment view, banner), 4 gives 0x10 (like label, like view,
        // banner), 32 gives 0x20 (like icon only). Returning true asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 19) {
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
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Pending bits are copied and cleared under the lock, so a setter running during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start at null, 0 or false, and with a null model these defaults reach the views:
        // a null status gives null count texts and the unselected like icon.
        java.lang.String socialStatusGetScaledCountInStringSocialStatusLikeCount = null;
        com.dralatix.conference.social.QMSocialComponent socialComponent = null;
        boolean socialComponentIsPhotoCommentsEnabled = false;
        com.dralatix.conference.gallery.QMGalleryComponent galleryComponent = mGalleryComponent;
        int likeStatusViewVisibility = 0;
        com.dralatix.qmstylesheet.QMStyleSheet styleSheet = mStyleSheet;
        java.lang.String socialStatusGetScaledCountInStringSocialStatusCommentCount = null;
        boolean socialStatusGetLikeStatus = false;
        boolean socialStatusLikeCountGreaterThan0 = false;
        boolean GalleryComponentIsSocialEnabled = false;
        boolean socialStatusCommentCountGreaterThan0 = false;
        int commentStatusViewVisibility = 0;
        int socialStatusCommentCount = 0;
        boolean socialComponentIsPhotoLikesEnabled = false;
        android.graphics.drawable.Drawable likesCountImageViewDrawable = null;
        com.dralatix.conference.social.model.QMSocialStatusObject socialStatus = mSocialStatus;
        boolean socialStatusHasCommentsOrLikes = false;
        int captionTextColor = 0;
        int socialStatusLikeCount = 0;
        int socialStatusBannerVisibility = 0;


        // 0x5b covers the gallery component, everything the banner depends on (0x1, 0x8, 0x10) and
        // 0x40. Setting only the style sheet skips this block, since 0x4 & 0x5b is 0.
        if ((dirtyFlags & 0x5bL) != 0) {

                // A null gallery component leaves social, likes and comments all disabled, so the
                // banner and both status views end up hidden.
                if (galleryComponent != null) {
                    // read galleryComponent.socialComponent
                    socialComponent = galleryComponent.getSocialComponent();
                    // read galleryComponent.isSocialEnabled()
                    GalleryComponentIsSocialEnabled = galleryComponent.isSocialEnabled();
                }
                // Records social-enabled as 0x4000 or 0x2000 in the local flags; later blocks test
                // 0x4000 to decide whether counts must be read.
                if(GalleryComponentIsSocialEnabled) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }

                // Likes-enabled is read only when the like view may change; its 0x400000 bit later
                // gates the like-count read.
                if ((dirtyFlags & 0x53L) != 0) {

                        if (socialComponent != null) {
                            // read galleryComponent.socialComponent.photoLikesEnabled
                            socialComponentIsPhotoLikesEnabled = socialComponent.isPhotoLikesEnabled();
                        }
                        if(socialComponentIsPhotoLikesEnabled) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                }
                // Comments-enabled likewise; 0x100 later gates the comment-count read for the
                // comment view.
                if ((dirtyFlags & 0x4bL) != 0) {

                        if (socialComponent != null) {
                            // read galleryComponent.socialComponent.photoCommentsEnabled
                            socialComponentIsPhotoCommentsEnabled = socialComponent.isPhotoCommentsEnabled();
                        }
                        if(socialComponentIsPhotoCommentsEnabled) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                }
        }

        // Caption color stays 0 when the style sheet is null, and that 0 is still applied as the
        // text color of both labels.
        if ((dirtyFlags & 0x44L) != 0) {

                if (styleSheet != null) {
                    // read styleSheet.photoGalleryCaptionColor
                    captionTextColor = styleSheet.getPhotoGalleryCaptionColor();
                }
        }

        if ((dirtyFlags & 0x79L) != 0) {


                // A null status reads as not liked, so the plain like drawable is chosen.
                if ((dirtyFlags & 0x61L) != 0) {

                        if (socialStatus != null) {
                            // read socialStatus.likeStatus
                            socialStatusGetLikeStatus = socialStatus.getLikeStatus();
                        }
                    if((dirtyFlags & 0x61L) != 0) {
                        if(socialStatusGetLikeStatus) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }


                        // read socialStatus.likeStatus ? @drawable/like_selected_gallery : @drawable/like_gallery
                        likesCountImageViewDrawable = getDrawableFromResource(likesCountImageView, socialStatusGetLikeStatus ? R.drawable.like_selected_gallery : R.drawable.like_gallery);
                }
                // The comment count fetched here feeds the label text; getScaledCountInString is
                // skipped for a null status, leaving the text null.
                if ((dirtyFlags & 0x49L) != 0) {

                        if (socialStatus != null) {
                            // read socialStatus.commentCount
                            socialStatusCommentCount = socialStatus.getCommentCount();
                        }

                        if (socialStatus != null) {
                            // read socialStatus.getScaledCountInString(socialStatusCommentCount)
                            socialStatusGetScaledCountInStringSocialStatusCommentCount = socialStatus.getScaledCountInString(socialStatusCommentCount);
                        }
                }
                if ((dirtyFlags & 0x51L) != 0) {

                        if (socialStatus != null) {
                            // read socialStatus.likeCount
                            socialStatusLikeCount = socialStatus.getLikeCount();
                        }

                        if (socialStatus != null) {
                            // read socialStatus.getScaledCountInString(socialStatusLikeCount)
                            socialStatusGetScaledCountInStringSocialStatusLikeCount = socialStatus.getScaledCountInString(socialStatusLikeCount);
                        }
                }
        }

        // Counts for visibility are fetched only when a branch bit needs them: 0x4000 or 0x100 for
        // the comment count, 0x400000 for the like count.
        if ((dirtyFlags & 0x404100L) != 0) {


                if ((dirtyFlags & 0x4100L) != 0) {

                        if (socialStatus != null) {
                            // read socialStatus.commentCount
                            socialStatusCommentCount = socialStatus.getCommentCount();
                        }

                        // read socialStatus.commentCount > 0
                        socialStatusCommentCountGreaterThan0 = (socialStatusCommentCount) > (0);
                        // Only with social enabled is the comment result recorded, as 0x40000 for
                        // some comments or 0x20000 for none; 0x20000 then triggers the like-count
                        // read that the banner needs.
                        if((dirtyFlags & 0x4000L) != 0) {
                            if(socialStatusCommentCountGreaterThan0) {
                                    dirtyFlags |= 0x40000L;
                            }
                            else {
                                    dirtyFlags |= 0x20000L;
                            }
                        }
                }

                if ((dirtyFlags & 0x400000L) != 0) {

                        if (socialStatus != null) {
                            // read socialStatus.likeCount
                            socialStatusLikeCount = socialStatus.getLikeCount();
                        }

                        // read socialStatus.likeCount > 0
                        socialStatusLikeCountGreaterThan0 = (socialStatusLikeCount) > (0);
                }
         }

        // Example: social and likes enabled, comments disabled, 0 comments and 3 likes. Here
        // comments-enabled is false, so GONE. Next block: 3 > 0 gives VISIBLE. 0x20000 was set for
        // no comments, so the like count is read again and the banner becomes VISIBLE.
        if ((dirtyFlags & 0x4bL) != 0) {

                // comments are shown only when enabled and there is at least one comment
                boolean commentStatusViewShown = socialComponentIsPhotoCommentsEnabled && socialStatusCommentCountGreaterThan0;

            if((dirtyFlags & 0x4bL) != 0) {
                if(commentStatusViewShown) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                commentStatusViewVisibility = commentStatusViewShown ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x53L) != 0) {

                // likes are shown only when enabled and there is at least one like
                boolean likeStatusViewShown = socialComponentIsPhotoLikesEnabled && socialStatusLikeCountGreaterThan0;

            if((dirtyFlags & 0x53L) != 0) {
                if(likeStatusViewShown) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }

                // A hidden like view is INVISIBLE and keeps its layout space, while the comment
                // view and banner use GONE.
                likeStatusViewVisibility = likeStatusViewShown ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }

        // Reached with social enabled and no comments; the banner needs the like count even if
        // likes are disabled and 0x400000 skipped the earlier read.
        if ((dirtyFlags & 0x20000L) != 0) {

                if (socialStatus != null) {
                    // read socialStatus.likeCount
                    socialStatusLikeCount = socialStatus.getLikeCount();
                }

                // read socialStatus.likeCount > 0
                socialStatusLikeCountGreaterThan0 = (socialStatusLikeCount) > (0);
        }
        // Skipped when social is disabled, leaving this false, so the banner is then hidden
        // whatever the counts.
        if ((dirtyFlags & 0x4000L) != 0) {

                // read socialStatus.commentCount > 0 ? true : socialStatus.likeCount > 0
                socialStatusHasCommentsOrLikes = socialStatusCommentCountGreaterThan0 || socialStatusLikeCountGreaterThan0;
        }

        // Example: social enabled with 2 comments is true from the comment test alone, without
        // needing the like count.
        if ((dirtyFlags & 0x5bL) != 0) {

                // banner is shown only when social is enabled and there are comments or likes
                boolean socialStatusBannerShown = GalleryComponentIsSocialEnabled && socialStatusHasCommentsOrLikes;

                if(socialStatusBannerShown) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }

                socialStatusBannerVisibility = socialStatusBannerShown ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Each view write tests the same mask as the value it applies, so a value is written only
        // in a pass where it was computed.
        if ((dirtyFlags & 0x4bL) != 0) {

            this.commentStatusView.setVisibility(commentStatusViewVisibility);
        }
        if ((dirtyFlags & 0x53L) != 0) {

            this.likeStatusView.setVisibility(likeStatusViewVisibility);
        }
        if ((dirtyFlags & 0x5bL) != 0) {

            this.socialStatusBanner.setVisibility(socialStatusBannerVisibility);
        }
        // The drawable was chosen from like state whenever 0x61 is set, so it is never applied
        // stale.
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.likesCountImageView, likesCountImageViewDrawable);
        }
        // One caption color serves both count labels.
        if ((dirtyFlags & 0x44L) != 0) {

            this.commentsCountLabel.setTextColor(captionTextColor);
            this.likesCountLabel.setTextColor(captionTextColor);
        }
        // Comment label text comes from the scaled comment count and is null for a null status.
        if ((dirtyFlags & 0x49L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentsCountLabel, socialStatusGetScaledCountInStringSocialStatusCommentCount);
        }
        // Like label text comes from the scaled like count and is null for a null status.
        if ((dirtyFlags & 0x51L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.likesCountLabel, socialStatusGetScaledCountInStringSocialStatusLikeCount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
